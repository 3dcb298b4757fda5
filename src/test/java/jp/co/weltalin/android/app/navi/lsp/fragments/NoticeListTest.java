package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import components.ComponentInitializer;
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The notices list from a finger on the map's notice button: the emergency alert first, then the server's notices, the
 * unseen ones marked; once listed, all are seen; a finger on a notice opens it.
 */
@RunWith(AppRunner.class)
public class NoticeListTest {

    private static final String NOTICES = "/cache/info/v2/notice/public";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        System.setProperty(ComponentInitializer.EMG_URL_PROPERTY, System.getProperty(WebApi.LOCAL_SERVER_PROPERTY) + "/emg.json");
        server.answer("/emg.json", "{\"EMG\":{\"Result\":{\"ObservationTime\":\"2026-12-16T09:30:00+09:00\",\"Category\":2,"
                + "\"MaxSeismicIntensity\":\"5-\",\"EpicenterAreaName\":\"Chiba\",\"UrlSmartphone\":\"http://127.0.0.1:9/q\","
                + "\"Text\":\"quake\",\"Image\":[{\"Area\":\"99\",\"Url\":\"http://127.0.0.1:9/q.png\"}]}}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(ComponentInitializer.EMG_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void noticeButtonListsTheNoticesAndMarksTheUnseen() throws Exception {
        server.answer(NOTICES, "{\"results\":[{\"id\":2,\"title\":\"New maps\",\"deliveryDate\":\"2026-12-10\"},"
                + "{\"id\":1,\"title\":\"Old maps\",\"deliveryDate\":\"2026-12-01\"}]}");
        StorageManager.write(StorageKeys.Notice.READ_ID_LIST, Arrays.asList(1)); // seen on an earlier visit
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        MutableLiveData<Integer> unseen = new ViewModelProvider(activity).get(NoticeViewModel.class).getNoticeCount();
        LocalLspServer.await("no unseen count", () -> Integer.valueOf(1).equals(unseen.getValue()) ? true : null);

        server.answer(NOTICES, new MockResponse().setResponseCode(500)); // the list shows what the map loaded
        LocalLspServer.tap(activity, LocalLspServer.<View>await("no notice button", () -> activity.findViewById(R.id.j4)).findViewById(R.id.image));
        View screen = activity.getWindow().getDecorView();
        View fresh = (View) LocalLspServer.await("not listed", () -> LocalLspServer.shownText(screen, "New maps")).getParent();
        View seen = (View) LocalLspServer.shownText(screen, "Old maps").getParent();
        assertNotNull(LocalLspServer.shownText(screen, "Chiba")); // the emergency alert heads the list
        assertTrue(fresh.findViewById(R.id.item_label).isShown());
        assertFalse(seen.findViewById(R.id.item_label).isShown());
        assertEquals(Arrays.asList(2, 1), StorageManager.read(StorageKeys.Notice.READ_ID_LIST));
        assertEquals(0, (int) unseen.getValue());

        server.answer(NOTICES, "{\"results\":[{\"id\":2,\"title\":\"New maps\",\"detail\":\"<p>More streets</p>\"}]}");
        LocalLspServer.tap(activity, fresh); // the notice opens under its title
        LocalLspServer.onTop(activity, BrowserFragment.class);
        HttpUrl asked;
        do asked = server.take(NOTICES).getRequestUrl(); while (asked.queryParameter("id") == null);
        assertEquals("2", asked.queryParameter("id"));
    }

    @Test
    public void aClosedPlaceIsListedWhenTheServerHasNoNotices() throws Exception {
        server.answer(NOTICES, "{\"results\":[]}");
        long now = System.currentTimeMillis();
        StorageManager.write(ClosedPlaceStorage.ClosedStorageList, List.of(new ClosedPlaceData("g1", "Noodle Bar", now, 1, now))); // a place found closed
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        LocalLspServer.tap(activity, LocalLspServer.<View>await("no notice button", () -> activity.findViewById(R.id.j4)).findViewById(R.id.image));
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the closed place is not listed", () -> LocalLspServer.shownText(screen, context.getString(R.string.notice_closed_place_msg_closing)));
    }

    @Test
    public void aNoticeThatFailsToLoadKeepsItsReloadButtonReloadAfterReload() throws Exception {
        server.answer(NOTICES, new MockResponse().setResponseCode(500));
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("yjmap://notice?id=2"))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())).get();
        View screen = LocalLspServer.onTop(activity, BrowserFragment.class).requireView();
        View errors = screen.findViewById(R.id.browser_error_container);
        // the first load and three reloads fail, each ending the progress; the error view with its reload button stays
        for (int reload = 0; reload < 4; reload++) {
            HttpUrl asked;
            do asked = server.take(NOTICES).getRequestUrl(); while (asked.queryParameter("id") == null);
            LocalLspServer.await("still loading", () -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE ? true : null);
            View button = errors.findViewById(R.id.reload_button);
            assertTrue(button.isShown());
            if (reload < 3) LocalLspServer.tap(activity, button);
        }
        LocalLspServer.onTop(activity, BrowserFragment.class);
    }
}
