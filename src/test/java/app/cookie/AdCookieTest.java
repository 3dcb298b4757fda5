package app.cookie;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;

/** The ad cookie at start: once the map screen is up, the cookie library looks the cookie up and keeps it. */
@RunWith(AppRunner.class)
public class AdCookieTest {

    private static final String LOOKUP = "/v2/acookie/lookup";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(LOOKUP, "{\"response_code\":20000,\"message\":\"OK\",\"status\":1,\"expire\":4102444800,"
                + "\"acookie\":{\"name\":\"A\",\"value\":\"v1\",\"webview\":[\"A=v1; Domain=.example; Path=/\"],\"pre_id\":\"p1\"}}");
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
    public void startLooksUpAndStoresTheCookie() throws Exception {
        LocalLspServer.openMapScreen();
        server.take(LOOKUP);
        assertEquals("A=v1", LocalLspServer.await("no cookie stored", YJACookieLibrary::getValueWithName));
    }
}
