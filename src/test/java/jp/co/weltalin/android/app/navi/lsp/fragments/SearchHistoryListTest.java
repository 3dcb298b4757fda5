package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.MockResponse;

/**
 * The search screen's history: past 15 entries it offers "see all", whose screen lists the history the API gives; the
 * search field above it takes a finger; delete-all empties it.
 */
@RunWith(AppRunner.class)
public class SearchHistoryListTest {

    private static final String HISTORY = "/lsp/v2/history/get";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    /** The history API lists this many entries. */
    private static void historyOf(int count) {
        StringBuilder entries = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            entries.append(i > 1 ? "," : "").append("{\"date\":1765000000,\"keyword\":\"Place ").append(i)
                    .append("\",\"tag\":[\"search\"],\"type\":\"search\"}");
        }
        server.answer(HISTORY, "{\"status\":200,\"response\":[" + entries + "]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    @Test
    public void seeAllListsTheHistory() throws Exception {
        historyOf(16);
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, ""); // the map screen's search bar, as SearchLauncher opens it
        View search = LocalLspServer.onTop(activity, SearchFragment.class).requireView();
        String seeAll = activity.getString(R.string.search_history_show_all);
        View more = LocalLspServer.await("no see-all", () -> LocalLspServer.shownText(search, seeAll));
        assertNotNull("no delete-all", LocalLspServer.shownText(search, activity.getString(R.string.search_history_delete_all)));
        View field = search.findViewById(R.id.search_input);
        Dialog shown = ShadowDialog.getLatestDialog();
        LocalLspServer.tap(activity, field); // the history lay over the field: a finger on it asked to delete the history
        assertTrue("the field does not take the keyboard", field.isFocused());
        assertSame("a dialog opened", shown, ShadowDialog.getLatestDialog());
        LocalLspServer.tap(activity, more);

        View list = LocalLspServer.onTop(activity, SearchHistoryListFragment.class).requireView();
        LocalLspServer.await("no history listed", () -> LocalLspServer.shownText(list, "Place 1"));
        assertNotNull("no delete-all", LocalLspServer.shownText(list, activity.getString(R.string.search_history_delete_all)));
    }

    /** Five entries (see-all is for more than 15): no see-all; delete-all, confirmed, empties the history and hides with it. */
    @Test
    public void deleteAllHidesTheHistory() throws Exception {
        historyOf(5);
        server.answer("/lsp/v2/history/delete", "{\"status\":200}");
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, "");
        View search = LocalLspServer.onTop(activity, SearchFragment.class).requireView();
        LocalLspServer.await("no history", () -> LocalLspServer.shownText(search, "Place 5"));
        assertNull("see-all with 5 entries", LocalLspServer.shownText(search, activity.getString(R.string.search_history_show_all)));
        String deleteAll = activity.getString(R.string.search_history_delete_all);
        Dialog shown = ShadowDialog.getLatestDialog();
        LocalLspServer.tap(activity, LocalLspServer.shownText(search, deleteAll));

        Dialog confirm = LocalLspServer.await("no confirmation", () -> ShadowDialog.getLatestDialog() != shown ? ShadowDialog.getLatestDialog() : null);
        Rect ok = LocalLspServer.at(confirm.findViewById(android.R.id.button1));
        long now = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ok.exactCenterX(), ok.exactCenterY(), 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, ok.exactCenterX(), ok.exactCenterY(), 0));
        server.take("/lsp/v2/history/delete");
        LocalLspServer.await("delete-all still shown", () -> LocalLspServer.shownText(search, deleteAll) == null ? search : null);
        assertNull("history still shown", LocalLspServer.shownText(search, "Place 1"));
    }

    /** Delete-all on the see-all screen that the server fails: the network error shows. */
    @Test
    public void failedDeleteAllShowsTheError() throws Exception {
        historyOf(16);
        server.answer("/lsp/v2/history/delete", new MockResponse().setResponseCode(500));
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, "");
        View search = LocalLspServer.onTop(activity, SearchFragment.class).requireView();
        String seeAll = activity.getString(R.string.search_history_show_all);
        LocalLspServer.tap(activity, LocalLspServer.await("no see-all", () -> LocalLspServer.shownText(search, seeAll)));
        View list = LocalLspServer.onTop(activity, SearchHistoryListFragment.class).requireView();
        LocalLspServer.await("no history listed", () -> LocalLspServer.shownText(list, "Place 1"));
        Dialog shown = ShadowDialog.getLatestDialog();
        LocalLspServer.tap(activity, LocalLspServer.shownText(list, activity.getString(R.string.search_history_delete_all)));

        AlertDialog confirm = (AlertDialog) LocalLspServer.await("no confirmation", () -> ShadowDialog.getLatestDialog() != shown ? ShadowDialog.getLatestDialog() : null);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.take("/lsp/v2/history/delete");
        AlertDialog error = (AlertDialog) LocalLspServer.await("no error shown", () -> ShadowDialog.getLatestDialog() != confirm ? ShadowDialog.getLatestDialog() : null);
        assertEquals(activity.getString(R.string.common_error_message), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
