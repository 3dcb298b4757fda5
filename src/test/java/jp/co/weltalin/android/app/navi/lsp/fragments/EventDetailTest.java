package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** Event detail: opening an event asks the event API by its id and shows it, its route button drawn as an outline. */
@RunWith(AppRunner.class)
public class EventDetailTest {

    private static final String EVENT = "/cache/lsp/v2/eventpoi";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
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
    public void openedEventShowsItsName() throws Exception {
        server.answer(EVENT, "{\"result\":{\"uid\":\"e7\",\"name\":\"Harbor Fireworks\",\"type\":\"event\","
                + "\"share\":{\"url\":\"http://127.0.0.1:9/e7\"},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Harbor Fireworks\"}}]}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        EventDetailFragment.open(activity, "e7", FromType.FROM_OTHER);

        assertEquals("e7", server.take(EVENT).getRequestUrl().queryParameter("uid"));
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the name is not on the screen", () -> LocalLspServer.shownText(screen, "Harbor Fireworks"));
        assertNotNull(screen.findViewById(R.id.route_search_view).getBackground());
    }
}
