package jp.co.weltalin.android.app.navi.lsp.crime;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static jp.co.weltalin.android.apps.map.WorkDriver.localTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Anti-crime notification: the evening worker searches the crimes around home and tells of them once a day. */
@RunWith(AppRunner.class)
public class CrimeWorkerTest {

    private static final String CRIME_ON = "{\"type\":\"crime\",\"enable\":true,\"version\":1,\"userPercent\":100}";
    private static final String NEAR_HOME = "{\"results\":[{\"gid\":\"c1\",\"name\":\"n\",\"ac\":\"13\",\"prefecture\":\"Tokyo\","
            + "\"coordinates\":{\"lat\":35.69,\"lon\":139.70},\"modules\":[]}]}";
    private static final String IN_NAMBA = "{\"results\":[{\"gid\":\"c2\",\"name\":\"n\",\"ac\":\"27\",\"prefecture\":\"Osaka\","
            + "\"coordinates\":{\"lat\":34.667,\"lon\":135.50},\"modules\":[]}]}";
    private static final Set<String> OSAKA_HYOGO = new HashSet<>(Arrays.asList("27", "28"));

    private static final MockWebServer server = new MockWebServer();
    private static String previousServer;
    private static final List<RecordedRequest> searches = new CopyOnWriteArrayList<>();
    private static volatile String config = "";
    private static volatile MockResponse search;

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
                if (path.startsWith("/cache/lsp/v2/search")) {
                    searches.add(request);
                    return search;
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

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The app's store outlives a test here (its preferences are opened once per process): start from none, and
        // so do the rollout decisions that ConfigModel keeps beside it (a map screen's start drops only half of them).
        new SecuredStorage(RuntimeEnvironment.getApplication()).clear();
        for (String decisions : new String[] {"releaseStatuses", "percents"}) {
            Field field = ConfigModel.class.getDeclaredField(decisions);
            field.setAccessible(true);
            field.set(ConfigModel.getInstance(), new HashMap<>());
        }
        // app.info names no URLs here: config and search are at their default paths on this server.
        WorkDriver.resumeAppInfo();
        AppInfoModel.update(null, null, null);
        await(() -> AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.CONFIG).startsWith(server.url("/").toString()));
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("home").setLatLng(new Coordinates(35.6895, 139.6917)).build());
        searches.clear();
        WorkDriver.goOnline();
    }

    @After
    public void tearDown() {
        WorkDriver.settle();
        TimeZone.setDefault(zone);
    }

    /**
     * The config that the app downloads holds these functions. It is loaded once the app's own start-up refresh of it
     * (ConfigWorker's first run, queued as the app starts) is over, and until it stays: two downloads at once cancel
     * one, which ends the config as null, and the crime run then fails and queues nothing.
     */
    private static void loadConfig(String functions) {
        config = functions;
        await(() -> {
            WorkInfo refresh = infos("ConfigWorker").get(0);
            return refresh.getState() == WorkInfo.State.ENQUEUED
                    && refresh.getNextScheduleTimeMillis() > System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        });
        WorkDriver.loadConfig(() -> loaded(functions));
    }

    private static boolean loaded(String functions) {
        ConfigEntity loaded = ConfigModel.getInstance().getConfigEntity();
        return loaded != null && loaded.getFunctionEntity().stream()
                .allMatch(function -> functions.contains("\"" + function.getType() + "\""))
                && loaded.getFunctionEntity().size() == functions.split("\\},\\{").length;
    }

    private static Notification notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification("CRIME", 0);
    }

    /** The request queued under the worker's name after the given one (once the given one has run). */
    private static WorkInfo queuedAfter(UUID previous) {
        WorkInfo[] next = new WorkInfo[1];
        await(() -> {
            next[0] = null;
            for (WorkInfo info : infos("CrimeJobService")) {
                if (!info.getId().equals(previous) && info.getState() == WorkInfo.State.ENQUEUED) next[0] = info;
            }
            return next[0] != null;
        });
        assertNotNull("nothing queued", next[0]);
        return next[0];
    }

    private static UUID queued() {
        List<WorkInfo> infos = infos("CrimeJobService");
        return infos.get(infos.size() - 1).getId();
    }

    /** The area codes (ac) that a search asked for. */
    private static Set<String> areas(HttpUrl search) {
        return new HashSet<>(Arrays.asList(search.queryParameter("ac").split(",")));
    }

    private static long untilEvening(int days) {
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DATE, days);
        evening.set(Calendar.HOUR_OF_DAY, 20);
        evening.set(Calendar.MINUTE, 0);
        evening.set(Calendar.SECOND, 0);
        return evening.getTimeInMillis() - System.currentTimeMillis();
    }

    @Test
    public void eveningRunTellsOfCrimesNearHomeAndWaitsForTomorrow() throws Exception {
        loadConfig(CRIME_ON);
        // a returning user (an earlier start stored the app's version) who allowed the location, whose home is in Namba
        // (Osaka, outside the prefectural capital's geohash cell), in Kobe (Hyogo) at 19:30
        Application context = RuntimeEnvironment.getApplication();
        AppVersionChecker.storeVersionCode(context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("home").setLatLng(new Coordinates(34.6654, 135.5013)).build());
        DeviceLocation.fix(34.69, 135.195);
        localTime(19, 30);
        LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        WorkDriver.goOnline(); // the screens' online() leaves WorkManager's network unvalidated
        UUID first = queued();
        assertEquals(untilEvening(0), infos("CrimeJobService").get(0).getInitialDelayMillis(), 60_000);

        search = new MockResponse().setBody(IN_NAMBA);
        localTime(20, 30);
        WorkDriver.passInitialDelay(first);
        await(() -> notification() != null);
        Notification notification = notification();
        assertNotNull("no notification", notification);
        HttpUrl url = searches.get(0).getRequestUrl();
        assertEquals("crime", url.queryParameter("mode"));
        assertEquals(OSAKA_HYOGO, areas(url));
        assertEquals("自宅周辺の防犯情報があります", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("home", shadowOf(notification.contentIntent).getSavedIntent().getData().getQueryParameter("areatype"));
        assertTrue(new CrimeConfig(ConfigModel.getInstance()).isNotifiedToday());
        assertEquals(untilEvening(1), queuedAfter(first).getInitialDelayMillis(), 60_000);

        // the tap opens the anti-crime layer, which searches the crimes of the told areas (the home's and the device's)
        search = new MockResponse().setBody("{\"results\":[]}");
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("27", tap.getData().getQueryParameter("homeac"));
        int before = searches.size();
        LocalLspServer.onTop(LocalLspServer.startMapScreen(tap).get(), MapAntiCrimeLayerFragment.class);
        await(() -> searches.size() > before);
        assertEquals(OSAKA_HYOGO, areas(searches.get(before).getRequestUrl()));
    }

    @Test
    public void noCrimesFoundEndsTheDayWithoutRetry() {
        localTime(20, 30);
        loadConfig(CRIME_ON);
        search = new MockResponse().setBody("{\"results\":[]}");
        CrimeWorker.scheduleNextRun();
        WorkInfo next = queuedAfter(queued());
        assertEquals(1, searches.size());
        assertNull(notification());
        assertTrue(new CrimeConfig(ConfigModel.getInstance()).isNotifiedToday());
        assertEquals(untilEvening(1), next.getInitialDelayMillis(), 60_000);
    }

    @Test
    public void failedSearchRetriesEveryTenMinutesFiveTimesThenWaitsForTheEvening() {
        localTime(20, 30);
        loadConfig(CRIME_ON);
        search = new MockResponse().setResponseCode(500);
        CrimeWorker.scheduleNextRun();
        WorkInfo next = queuedAfter(queued());
        for (int retry = 1; retry <= 5; retry++) {
            assertEquals("retry " + retry, TimeUnit.MINUTES.toMillis(10), next.getInitialDelayMillis());
            WorkDriver.passInitialDelay(next.getId());
            next = queuedAfter(next.getId());
        }
        assertEquals(6, searches.size());
        assertEquals(untilEvening(1), next.getInitialDelayMillis(), 60_000);
        assertNull(notification());
        assertFalse(new CrimeConfig(ConfigModel.getInstance()).isNotifiedToday());
    }

    @Test
    public void withoutTheCrimeConfigTheRunFailsAndNothingIsQueued() {
        localTime(20, 30);
        loadConfig("{\"type\":\"quicktool\",\"enable\":true,\"version\":1,\"userPercent\":100}");
        search = new MockResponse().setBody(NEAR_HOME);
        CrimeWorker.scheduleNextRun();
        await(() -> infos("CrimeJobService").get(0).getState().isFinished());
        List<WorkInfo> infos = infos("CrimeJobService");
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.FAILED, infos.get(0).getState());
        assertTrue(searches.isEmpty());
    }

    @Test
    public void crimesOnlyElsewhereInThePrefectureAreToldOnlyWithThePrefectureConfig() {
        localTime(20, 30);
        loadConfig(CRIME_ON);
        // About 34 km west of home, in the same prefecture (area code 13).
        search = new MockResponse().setBody(NEAR_HOME.replace("139.70", "139.32"));
        CrimeWorker.scheduleNextRun();
        WorkInfo next = queuedAfter(queued());
        assertNull(notification());
        assertTrue(new CrimeConfig(ConfigModel.getInstance()).isNotifiedToday());

        loadConfig(CRIME_ON + ",{\"type\":\"crimePrefPost\",\"enable\":true,\"version\":1,\"userPercent\":100}");
        WorkDriver.passInitialDelay(next.getId());
        await(() -> notification() != null);
        Notification notification = notification();
        assertNotNull("no notification", notification);
        assertEquals("Tokyoの防犯情報があります", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("pref", shadowOf(notification.contentIntent).getSavedIntent().getData().getQueryParameter("areatype"));
    }

    @Test
    public void scheduleWaitsForTheEveningUnlessItIsEveningAndNothingWasToldToday() {
        loadConfig(CRIME_ON);
        localTime(19, 30);
        CrimeWorker.scheduleNextRun();
        assertEquals(untilEvening(0), infos("CrimeJobService").get(0).getInitialDelayMillis(), 60_000);

        UUID evening = queued();
        localTime(20, 30);
        new CrimeConfig(ConfigModel.getInstance()).saveNotificationDate(new Date());
        CrimeWorker.scheduleNextRun();
        WorkInfo next = queuedAfter(evening);
        assertEquals(untilEvening(1), next.getInitialDelayMillis(), 60_000);
        assertTrue(searches.isEmpty());
    }
}
