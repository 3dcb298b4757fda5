package jp.co.weltalin.android.app.navi.lsp.consts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The lsp web APIs on a local MockWebServer, put in place by WebApi's lsp.api.server setting: each path answers
 * what a test gives it (app info answers an empty list, so every URL is WebApi's default on this server), any
 * other path 404; every request is kept. Start it in @BeforeClass, before the application starts.
 */
public final class LocalLspServer extends Dispatcher {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    public LocalLspServer start() throws IOException {
        answer("/cache/v4/appinfo", "{}");
        server.setDispatcher(this);
        server.start();
        String url = server.url("/").toString();
        System.setProperty(WebApi.LOCAL_SERVER_PROPERTY, url.substring(0, url.length() - 1));
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty(WebApi.LOCAL_SERVER_PROPERTY);
        server.shutdown();
    }

    /** The device is online (Robolectric's default network has no internet capability), as the screens check. */
    public static void online() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    public void answer(String path, String json) {
        answer(path, new MockResponse().setBody(json));
    }

    public void answer(String path, MockResponse response) {
        answers.put(path, response);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
        return answer != null ? answer : new MockResponse().setResponseCode(404);
    }

    /** The next request to this path, running the main looper meanwhile (requests to other paths are dropped). */
    public RecordedRequest take(String path) throws InterruptedException {
        return await("no request to " + path, () -> {
            for (RecordedRequest r; (r = requests.poll()) != null; ) {
                if (r.getRequestUrl().encodedPath().equals(path)) return r;
            }
            return null;
        });
    }

    /** Runs the main looper until the value is there (up to 5 s). */
    public static <T> T await(String what, Supplier<T> value) throws InterruptedException {
        T v = null;
        for (int i = 0; i < 500 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            v = value.get();
            if (v == null) Thread.sleep(10);
        }
        assertNotNull(what, v);
        return v;
    }
}
