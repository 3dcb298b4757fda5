package jp.co.weltalin.android.haas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.PersistableBundle;

import com.google.android.gms.location.LocationResult;

import java.lang.reflect.Constructor;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import data.DataManager;
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.haas.service.SendPointJobService;
import jp.co.weltalin.android.haas.storevisit.logging.data.repository.LocalPointDataSource;
import jp.co.weltalin.android.hssens.HSmartSensor;
import oauth.Credential;

/**
 * HaaS logging from the start: the scheduler picks this app (the only one with the SDK here), which schedules
 * SendPointJobService; the job hands the points the store-visit logging stored to the sensor logger, after the
 * force-stop list and the user's opt-in, both from the local server.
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
    public void startSchedulesTheJobThatSendsTheLoggedPoints() throws Exception {
        server.answer(FORCE_STOP, "{\"enableMinVersion\":\"1.0.0\",\"disable\":[]}");
        server.answer(OPT_IN, "{\"optin\":true}");
        assertTrue(runJob().contains(POINTS));
        assertEquals("Bearer token-1", server.take(OPT_IN).getHeader("Authorization"));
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

    /**
     * Two measurements at one place, as the store-visit logging stores them once a minute, and a user who signed in
     * earlier (the sign-in library keeps the token); then the job the start scheduled runs. Returns the events sent.
     */
    private static List<String> runJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1734930003);
        assertEquals(SendPointJobService.class.getName(), job.getService().getClassName());
        LocalPointDataSource points = new LocalPointDataSource(app);
        ScanResult wifi = new ScanResult();
        wifi.SSID = "cafe";
        wifi.BSSID = "00:11:22:33:44:55";
        wifi.level = -60;
        wifi.frequency = 2412;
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
        DataManager.getInstance().saveYid(app, "user-1");
        DataManager.getInstance().saveCredential(app, "user-1", new Credential("token-1", now / 1000 + 3600));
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
