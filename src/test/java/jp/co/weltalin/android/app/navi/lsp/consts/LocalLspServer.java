package jp.co.weltalin.android.app.navi.lsp.consts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Rect;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.VideoGuide;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The web APIs on a local MockWebServer, put in place by the local-server settings (lsp.api.server ...): each path answers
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
        for (String setting : SETTINGS) {
            previous.put(setting, System.getProperty(setting, ""));
            System.setProperty(setting, url.substring(0, url.length() - 1));
        }
        return this;
    }

    /** The map app's, the transit and the promoted-pins web APIs (README's local-server settings). */
    private static final String[] SETTINGS = {WebApi.LOCAL_SERVER_PROPERTY, "ytransit.api.host", "promoted.server"};
    private final Map<String, String> previous = new ConcurrentHashMap<>();

    /** Puts the settings back as they were (surefire's point at this machine too). */
    public void stop() throws IOException {
        previous.forEach((setting, value) -> {
            if (value.isEmpty()) System.clearProperty(setting); else System.setProperty(setting, value);
        });
        server.shutdown();
    }

    /**
     * App info as a new process's start fetches it. The JVM keeps AppInfoModel from earlier tests, where an update
     * still running when its test ended stays "updating" and stops every later one: dropped here, as a new process
     * would not have it. Call in @Before.
     */
    public static void startAppInfo() {
        if (AppInfoModel.getAppInfo() == null) {
            AppInfoModel.setUpdating(false);
            AppInfoModel.ensureAppInfo();
        }
    }

    /** The map screen as the launcher opens it, on a device that is online. */
    public static MainActivity openMapScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        online();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The map screen as a link or a notification's tap starts it, on a device past the first-run screens, online. */
    public static ActivityController<MainActivity> startMapScreen(Intent intent) {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(VideoGuide.SHOWN, true);
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true);
        StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false);
        online();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The screen on top of the map screen once it is of this class (up to 5 s). */
    public static <T extends Fragment> T onTop(MainActivity activity, Class<T> screen) throws InterruptedException {
        return await(screen.getSimpleName() + " is not on top", () -> screen.isInstance(activity.getLastFragmentOfManager())
                ? screen.cast(activity.getLastFragmentOfManager()) : null);
    }

    /** Where the view is in the window. */
    public static Rect at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger on the middle of the view, down and up through the activity's (or a dialog's) window; the main looper runs what it posted. */
    public static void tap(Window.Callback screen, View view) {
        Rect r = at(view);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down at one point, moved to another and up, through the activity's window. */
    public static void drag(Window.Callback screen, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    x0 + (x1 - x0) * step / 6, y0 + (y1 - y0) * step / 6, 0));
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The text view under root that shows this text, or null. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under root (root included) of this class, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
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

    /** How many requests to this path came since the last take or count (the others are dropped). */
    public int count(String path) {
        int n = 0;
        for (RecordedRequest r; (r = requests.poll()) != null; ) if (r.getRequestUrl().encodedPath().equals(path)) n++;
        return n;
    }

    /** Runs the main looper, its clock going on with the real one, until the value is there (up to 5 s). */
    public static <T> T await(String what, Supplier<T> value) throws InterruptedException {
        T v = null;
        // 5 s of the app's clock; then, on a busy machine, up to 10 s more of waiting for its threads
        for (int i = 0; i < 1500 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 500 ? 10 : 0)); // frames and delayed posts too
            v = value.get();
            if (v == null) Thread.sleep(10);
        }
        assertNotNull(what, v);
        return v;
    }
}
