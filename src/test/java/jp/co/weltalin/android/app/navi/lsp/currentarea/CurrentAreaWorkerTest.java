package jp.co.weltalin.android.app.navi.lsp.currentarea;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.ForegroundNotificationId;
import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner;
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolState;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Current area: the periodic worker logs the notification settings once a day and keeps the quick tool notification
 * in step with the config and the current place: rain there brings the rain-start notification and the quick tool's
 * rain mark; without a current place the quick tool is taken down.
 */
@RunWith(AppRunner.class)
public class CurrentAreaWorkerTest {

    private static final MockWebServer server = new MockWebServer();
    private static String previousServer;
    private static volatile String config = "";
    private static volatile String weather = "";

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/cache/v4/appinfo")) {
                    return new MockResponse().setBody("{\"Result\":[]}");
                }
                if (path.startsWith("/images/map/townmap/config/")) {
                    return new MockResponse().setBody("{\"os\":\"android\",\"functions\":[" + config + "]}");
                }
                if (path.startsWith("/cache/weather/v1/place") && !weather.isEmpty()) {
                    return new MockResponse().setBody(weather);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        previousServer = System.setProperty(WebApi.LOCAL_SERVER_PROPERTY, "http://" + server.getHostName() + ":" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (previousServer == null) System.clearProperty(WebApi.LOCAL_SERVER_PROPERTY);
        else System.setProperty(WebApi.LOCAL_SERVER_PROPERTY, previousServer);
        server.shutdown();
    }

    @Before
    public void setUp() {
        // The app's store outlives a test here (its preferences are opened once per process): start from none.
        new SecuredStorage(RuntimeEnvironment.getApplication()).clear();
        WorkDriver.resumeAppInfo();
        AppInfoModel.update(null, null, null);
        await(() -> AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.CONFIG).startsWith(server.url("/").toString()));
        WorkDriver.goOnline();
    }

    @After
    public void tearDown() {
        weather = "";
        WorkDriver.settle();
    }

    /** The config that the app downloads holds the quick tool function or none. */
    private static void loadConfig(boolean quickTool) {
        config = quickTool ? "{\"type\":\"quicktool\",\"enable\":true,\"version\":1,\"userPercent\":100}" : "";
        WorkDriver.loadConfig(() -> loaded(quickTool));
    }

    private static boolean loaded(boolean quickTool) {
        return ConfigModel.getInstance().getConfigEntity() != null
                && ConfigModel.getInstance().getConfigEntity().getFunctionEntity().size() == (quickTool ? 1 : 0);
    }

    private static Notification quickTool() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(ForegroundNotificationId.BACKGROUND.getId());
    }

    private static long lastSettingsLog() {
        return StorageManager.read(StorageKeys.QuickTool.LAST_CUSTOMLOGGER_SEND_TIME);
    }

    /** Queues the periodic work as the map screen does once the location is available and waits for its first run. */
    private static WorkInfo runPeriodicWork() {
        return runPeriodicWork(CurrentAreaWorker.Scheduler::enqueuePeriodicWork);
    }

    private static WorkInfo runPeriodicWork(Runnable queue) {
        long queued = System.currentTimeMillis();
        queue.run();
        WorkInfo[] info = new WorkInfo[1];
        await(() -> {
            info[0] = infos("CurrentAreaWorker").get(0);
            return info[0].getState() == WorkInfo.State.ENQUEUED
                    && info[0].getNextScheduleTimeMillis() >= queued + TimeUnit.MINUTES.toMillis(15);
        });
        return info[0];
    }

    @Test
    public void quickToolLeftOutOfTheConfigShowsTheSavedOneAndSettingsAreLogged() {
        loadConfig(false);
        StorageManager.write(StorageKeys.Setting.QUICK_TOOL, true);
        long start = System.currentTimeMillis();
        WorkInfo info = runPeriodicWork();
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertTrue(lastSettingsLog() >= start);
        Notification notification = quickTool();
        assertNotNull("no quick tool notification", notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void withoutACurrentPlaceTheQuickToolIsTakenDownAndSettingsWaitADay() {
        loadConfig(true);
        StorageManager.write(StorageKeys.Setting.QUICK_TOOL, true);
        QuickToolRunner.run(RuntimeEnvironment.getApplication());
        assertNotNull(quickTool());
        long logged = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
        StorageManager.write(StorageKeys.QuickTool.LAST_CUSTOMLOGGER_SEND_TIME, logged);
        runPeriodicWork();
        await(() -> quickTool() == null);
        assertNull(quickTool());
        assertEquals(logged, lastSettingsLog());
    }

    @Test
    public void rainAtTheCurrentPlaceBringsTheRainNotificationAndTheQuickToolsRainMark() {
        loadConfig(true);
        StorageManager.write(StorageKeys.Setting.QUICK_TOOL, true);
        weather = "{\"Feature\":[{\"Geometry\":{\"BoundingBox\":\"139.0,36.0 140.0,35.0\"},"
                + "\"Property\":{\"WeatherList\":{\"Weather\":[{\"RainFlag\":\"1\"}]}}}]}";
        DeviceLocation.fix(35.6812, 139.7671);
        // the user allowed the location at the app's prompt on an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        runPeriodicWork(CurrentAreaWorker::scheduleWork); // as the map screen's start does with the location available
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getNotification("WEATHER", 0) != null);
        assertNotNull("no rain-start notification", shadowOf(manager).getNotification("WEATHER", 0));
        assertNotNull(quickTool());
        assertEquals(QuickToolConst.RainStatus.NEAR, QuickToolState.loadState().getRainStatus());
    }

    @Test
    public void aFirstStartWithTheLocationAllowedInTheStartGuideQueuesTheRainAndCrimeWorkers() {
        DeviceLocation.openMapScreenAllowingLocation(35.6812, 139.7671);
        WorkDriver.settle();
        assertEquals("rain worker", 1, infos("CurrentAreaWorker").size());
        assertEquals("crime worker", 1, infos("CrimeJobService").size());
    }

    @Test
    public void withoutLocationPermissionNothingIsScheduled() {
        CurrentAreaWorker.scheduleWork();
        WorkDriver.settle();
        assertTrue(infos("CurrentAreaWorker").isEmpty());
    }
}
