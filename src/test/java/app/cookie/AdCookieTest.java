package app.cookie;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The ad cookie at start: once the map screen is up, the cookie library looks the cookie up and keeps it. */
@RunWith(AppRunner.class)
public class AdCookieTest {

    private static final String LOOKUP = "/v2/acookie/lookup";
    private static final String COOKIE = "{\"response_code\":20000,\"message\":\"OK\",\"status\":1,\"expire\":4102444800,"
            + "\"acookie\":{\"name\":\"A\",\"value\":\"v1\",\"webview\":[\"A=v1; Domain=.example; Path=/\"],\"pre_id\":\"p1\"}}";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(LOOKUP, COOKIE);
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

    @Test
    public void aLookupCutOffWhileItsAnswerIsReadIsAskedAgainAtTheNextResume() throws Exception {
        server.answer(LOOKUP, new MockResponse().setBody(COOKIE).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> screen = LocalLspServer.startMapScreen(launch);
        server.take(LOOKUP);

        server.answer(LOOKUP, COOKIE);
        screen.pause().resume();
        server.take(LOOKUP);
        assertEquals("A=v1", LocalLspServer.await("no cookie stored", YJACookieLibrary::getValueWithName));
    }
}
