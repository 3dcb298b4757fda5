package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** The top card's function row lists the config's functions meant for this app's version (the manifest's code), no newer. */
@RunWith(AppRunner.class)
public class TopCardFunctionsTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{"
                + "\"type\":\"topCardFunctions\",\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{\"functions\":["
                + "{\"id\":\"genre\",\"version\":\"1\",\"title\":\"Genres\"},"
                + "{\"id\":\"rain\",\"version\":\"1147\",\"title\":\"Rain radar\"},"
                + "{\"id\":\"crime\",\"version\":\"1148\",\"title\":\"Crime map\"}]}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** App info and the config after it, as a new process's start fetches them (an earlier test's may be kept). */
    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
        AppInfoModel.updateConfig(null);
    }

    @Test
    public void functionsUpToThisVersionAreListed() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("genres not listed", () -> LocalLspServer.shownText(screen, "Genres"));
        LocalLspServer.await("rain radar not listed", () -> LocalLspServer.shownText(screen, "Rain radar"));
        assertNull(LocalLspServer.shownText(screen, "Crime map"));
    }
}
