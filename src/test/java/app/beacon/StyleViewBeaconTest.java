package app.beacon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Map-style view beacon: once the map screen's map is ready, the starter queues the broker worker, which WorkManager
 * runs when the device is online and which posts the event (to the local server, by the local-server setting).
 */
@RunWith(AppRunner.class)
public class StyleViewBeaconTest {

    private static final String STREAM = "/api/v1/stream";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(STREAM, "{}");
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
    public void mapReadyPostsTheMapViewEvent() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        LocalLspServer.openMapScreen();
        WorkDriver.goOnline();
        RecordedRequest request = server.take(STREAM);
        assertEquals("POST", request.getMethod());
        JSONObject event = new JSONObject(request.getBody().readUtf8()).getJSONArray("r").getJSONObject(0);
        assertEquals("mau", event.getString("d"));
        assertEquals(application.getPackageName(), event.getJSONObject("data").getString("appname"));
        assertEquals("prod", event.getJSONObject("data").getString("type"));
        WorkDriver.settle();
    }
}
