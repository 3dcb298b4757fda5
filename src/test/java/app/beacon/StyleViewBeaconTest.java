package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Map-ready beacon: the starter queues the broker worker, which WorkManager runs and which posts the event. */
@RunWith(AppRunner.class)
public class StyleViewBeaconTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void workerPostsTheMapViewEvent() throws Exception {
        server.enqueue(new MockResponse());
        Application application = RuntimeEnvironment.getApplication();
        // A device has an id and is online: WorkManager's network constraint asks for a validated network.
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        new BeaconStarter(application, server.url("/api/v1/stream").toString(), false).start();
        RecordedRequest request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the worker sent nothing", request);
        assertEquals("POST", request.getMethod());
        JSONObject event = new JSONObject(request.getBody().readUtf8()).getJSONArray("r").getJSONObject(0);
        assertEquals("mau", event.getString("d"));
        assertEquals(application.getPackageName(), event.getJSONObject("data").getString("appname"));
        assertEquals("prod", event.getJSONObject("data").getString("type"));
    }
}
