package jp.co.weltalin.android.haas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import data.DataManager;
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.PlayServices;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.haas.service.PredictPolygonBackgroundService;
import jp.co.weltalin.android.haas.service.SavePointBackgroundService;
import jp.co.weltalin.android.haas.service.SendPointJobService;
import jp.co.weltalin.android.haas.storevisit.common.data.sensor.ActRecognitionIntentService;
import jp.co.weltalin.android.haas.storevisit.logging.data.repository.LocalPointDataSource;
import jp.co.weltalin.android.hssens.HSmartSensor;
import jp.co.weltalin.storevisit.moment.common.entity.Point;
import oauth.Credential;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * HaaS logging from the start: the scheduler picks this app (the only one with the SDK here), whose resume starts the
 * store-visit logging (SavePointBackgroundService) and which schedules SendPointJobService; the logging stores the
 * device's surroundings and the job hands them to the sensor logger, each after the force-stop list and the user's
 * opt-in, both from the local server.
 */
@RunWith(AppRunner.class)
@Config(application = HaasLoggingTest.LocatedApp.class)
public class HaasLoggingTest {

    /** The app on a device where the user let it use the location. */
    public static class LocatedApp extends MainApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            super.onCreate();
        }
    }

    private static final String FORCE_STOP = "/force_stop/v1/force_stop_android.json";
    private static final String OPT_IN = "/optin";
    private static final String POINTS = "storevisit_point";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void startsLogTheDeviceFixesThatTheJobSends() throws Throwable {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[]}");
        server.answer(OPT_IN, "{\"optin\":true}");
        signIn();
        DeviceLocation.fix(35.68, 139.76);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(List.of(cafe()));
        visit(null); // the user opens the app at the cafe, and there again later
        visit(null);
        assertEquals("Bearer token-1", server.take(OPT_IN).getHeader("Authorization"));
        List<Point> logged = unsent();
        assertEquals(2, logged.size());
        assertEquals(139.76, logged.get(1).getGps().getLng(), 1e-9);
        assertTrue(sendPoints().contains(POINTS));
    }

    @Test
    public void activityTransitionOfPlayServicesIsTheActivityOfTheNextPoint() throws Throwable {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[]}");
        server.answer(OPT_IN, "{\"optin\":true}");
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        visit(() -> { // the user gets on a bus: Play services hands the transition to the logging
            LocalLspServer.await("no transitions asked for", () -> PlayServices.enter(DetectedActivity.IN_VEHICLE) ? true : null);
            ServiceController<ActRecognitionIntentService> recorder =
                    Robolectric.buildService(ActRecognitionIntentService.class, started(ActRecognitionIntentService.class));
            recorder.create().startCommand(0, 1);
            LocalLspServer.await("the transition was not handled", () -> shadowOf(recorder.get()).isStoppedBySelf() ? true : null);
        });
        visit(null);
        List<Point> logged = unsent();
        assertEquals(List.of("UNKNOWN", "IN_VEHICLE"), List.of(logged.get(0).getActivity(), logged.get(1).getActivity()));
    }

    @Test
    public void forceStopAnswerSendsNothing() throws Exception {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[{\"targetVersion\":\"1.10.0\","
                + "\"disableFeature\":[\"sv\"],\"disableApp\":[\"" + RuntimeEnvironment.getApplication().getPackageName() + "\"]}]}");
        server.answer(OPT_IN, "{\"optin\":true}");
        assertEquals(List.of(), runJob());
    }

    @Test
    public void optInOffSendsNothing() throws Exception {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[]}");
        server.answer(OPT_IN, "{\"optin\":false}");
        assertEquals(List.of(), runJob());
    }

    /** On a device set to German the store-visit prediction still runs where the user stands and fetches the key to send it. */
    @Test
    public void predictionRunsOnADeviceInGerman() throws Throwable {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[]}");
        server.answer(OPT_IN, "{\"optin\":true}");
        server.answer("/35.68/139.76/shape.gz", new MockResponse().setBody(gzip("[{\"gid\":\"cafe\","
                + "\"shape\":\"POLYGON((139.76 35.68,139.77 35.68,139.77 35.69,139.76 35.69,139.76 35.68))\"}]")));
        signIn();
        DeviceLocation.fix(35.685, 139.765);
        Application app = RuntimeEnvironment.getApplication();
        // the app as installed, signed (the shape cache looks for the other apps of the SDK by signature)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ServiceController<PredictPolygonBackgroundService> prediction = Robolectric.buildService(
                    PredictPolygonBackgroundService.class, started(PredictPolygonBackgroundService.class));
            prediction.create().startCommand(0, 1);
            server.take("/pubkey.json");
            screen.pause().stop().destroy();
            prediction.destroy();
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A body as the storage serves the shape files, gzipped. */
    private static Buffer gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return new Buffer().write(out.toByteArray());
    }

    /**
     * The user opens the app from the launcher; Android runs the logging that its resume starts, and the user leaves
     * the app once it stored a measurement (meanwhile, if any, happens before), and Android destroys the logging then.
     */
    private static void visit(ThrowingRunnable meanwhile) throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        int before = unsent().size();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ServiceController<SavePointBackgroundService> logging =
                Robolectric.buildService(SavePointBackgroundService.class, started(SavePointBackgroundService.class));
        logging.create().startCommand(0, 1);
        LocalLspServer.await("no measurement stored", () -> unsent().size() > before ? true : null);
        if (meanwhile != null) meanwhile.run();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the process pauses 0.7 s after its last screen
        logging.destroy();
    }

    /** The next service that the app started of this class (the others are dropped). */
    private static Intent started(Class<?> service) throws InterruptedException {
        return LocalLspServer.await(service.getSimpleName() + " not started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
            }
            return null;
        });
    }

    /** The measurements stored and not yet sent, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<Point> unsent() {
        LocalPointDataSource points = new LocalPointDataSource(RuntimeEnvironment.getApplication());
        try {
            return (List<Point>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> points.getUnsentData(0, Long.MAX_VALUE, c));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Wi-Fi network at the cafe, as a scan finds it. */
    private static ScanResult cafe() {
        ScanResult wifi = new ScanResult();
        wifi.SSID = "cafe";
        wifi.BSSID = "00:11:22:33:44:55";
        wifi.level = -60;
        wifi.frequency = 2412;
        return wifi;
    }

    /** The user signed in earlier (the sign-in library keeps the token). */
    private static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance().saveYid(app, "user-1");
        DataManager.getInstance().saveCredential(app, "user-1", new Credential("token-1", System.currentTimeMillis() / 1000 + 3600));
    }

    /**
     * Two measurements at one place, as the store-visit logging stores them once a minute, and a user who signed in
     * earlier; then the job the start scheduled runs. Returns the events sent.
     */
    private static List<String> runJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalPointDataSource points = new LocalPointDataSource(app);
        ScanResult wifi = cafe();
        Location here = new Location("fused");
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        here.setAccuracy(10f);
        long now = System.currentTimeMillis();
        for (long time : new long[] {now - 120_000, now - 60_000}) {
            here.setTime(time);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                    points.addData(List.of(wifi), null, LocationResult.create(List.of(here)), null, time, c));
        }
        signIn();
        return sendPoints();
    }

    /** The job that the start scheduled runs; returns the events that it sent. */
    private static List<String> sendPoints() throws Exception {
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(1734930003);
        assertEquals(SendPointJobService.class.getName(), job.getService().getClassName());
        int before = HSmartSensor.getInstance().getSentEvents().size();
        SendPointJobService service = Robolectric.buildService(SendPointJobService.class).create().get();
        assertTrue(service.onStartJob(parameters(job)));
        LocalLspServer.await("the job did not finish", () -> shadowOf(service).getIsJobFinished() ? true : null);
        List<String> events = HSmartSensor.getInstance().getSentEvents();
        return events.subList(before, events.size());
    }

    /** The parameters Android hands the job (their constructor is hidden): its id and extras. */
    private static JobParameters parameters(JobInfo job) throws Exception {
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) constructor = c;
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean id = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) { args[i] = id ? 0 : job.getId(); id = true; }
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == long.class) args[i] = 0L;
            else if (types[i] == PersistableBundle.class) args[i] = job.getExtras();
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }
}
