package jp.co.weltalin.android.app.navi.lsp.pickuptheme;

import static org.junit.Assert.assertNull;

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

/** Pickup themes of the top card: the theme config's valid pickups become rows of their themes, the others none. */
@RunWith(AppRunner.class)
public class TopPickupThemeTest {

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
    public void validPickupShowsItsRowBesideAnInvalidOne() throws Exception {
        server.answer("/theme/config.json", "{\"os\":\"android\",\"functions\":[{\"type\":\"pickup\",\"extras\":{\"pickups\":["
                + "{\"title\":\"Autumn walks\",\"minVersion\":\"1\",\"themeMapList\":[{\"id\":\"t1\",\"title\":\"Maple trails\"}]},"
                + "{\"title\":\"Expired\",\"minVersion\":\"1\",\"endTime\":\"20200101000000\",\"themeMapList\":[{\"id\":\"t2\",\"title\":\"Old\"}]}]}}]}");
        MainActivity activity = LocalLspServer.openMapScreen();

        server.take("/theme/config.json");
        View pickups = activity.findViewById(R.id.pickup_theme_container);
        LocalLspServer.await("the pickup row is not shown", () -> LocalLspServer.shownText(pickups, "Maple trails"));
        LocalLspServer.await("the row has no title", () -> LocalLspServer.shownText(pickups, "Autumn walks"));
        assertNull(LocalLspServer.shownText(pickups, "Expired"));
    }

    @Test
    public void pickupWithoutThemesLeavesTheRowOfTheNextOne() throws Exception {
        server.answer("/theme/config.json", "{\"os\":\"android\",\"functions\":[{\"type\":\"pickup\",\"extras\":{\"pickups\":["
                + "{\"title\":\"Empty\",\"minVersion\":\"1\"},"
                + "{\"title\":\"Autumn walks\",\"minVersion\":\"1\",\"themeMapList\":[{\"id\":\"t1\",\"title\":\"Maple trails\"}]}]}}]}");
        MainActivity activity = LocalLspServer.openMapScreen();

        server.take("/theme/config.json");
        View pickups = activity.findViewById(R.id.pickup_theme_container);
        LocalLspServer.await("the pickup row is not shown", () -> LocalLspServer.shownText(pickups, "Maple trails"));
    }
}
