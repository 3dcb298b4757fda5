package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** The search screen's history: past 15 entries it offers "see all", whose screen lists the history the API gives. */
@RunWith(AppRunner.class)
public class SearchHistoryListTest {

    private static final String HISTORY = "/lsp/v2/history/get";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        StringBuilder entries = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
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
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, ""); // the map screen's search bar, as SearchLauncher opens it
        View search = LocalLspServer.onTop(activity, SearchFragment.class).requireView();
        String seeAll = activity.getString(R.string.search_history_show_all);
        View more = LocalLspServer.await("no see-all", () -> LocalLspServer.shownText(search, seeAll));
        assertNotNull("no delete-all", LocalLspServer.shownText(search, activity.getString(R.string.search_history_delete_all)));
        more.performClick();

        View list = LocalLspServer.onTop(activity, SearchHistoryListFragment.class).requireView();
        LocalLspServer.await("no history listed", () -> LocalLspServer.shownText(list, "Place 1"));
        assertNotNull("no delete-all", LocalLspServer.shownText(list, activity.getString(R.string.search_history_delete_all)));
    }
}
