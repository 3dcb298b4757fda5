package jp.co.weltalin.android.app.navi.lsp.worker;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static jp.co.weltalin.android.apps.map.WorkDriver.localTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;

import java.util.List;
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

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceLastCheckTime;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStartSetEventStorage;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage;
import jp.co.weltalin.android.app.navi.lsp.fragments.NoticeFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Closed places: in the afternoon the periodic worker asks whether the places the user reported are closed now. */
@RunWith(AppRunner.class)
public class ClosedPlaceCheckWorkerTest {

    private static final MockWebServer server = new MockWebServer();
    private static String previousServer;
    private static final List<RecordedRequest> searches = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/cache/v4/appinfo")) {
                    return new MockResponse().setBody("{\"Result\":[]}");
                }
                if (request.getPath().startsWith("/cache/lsp/v2/search")) {
                    searches.add(request);
                    return new MockResponse().setBody("{\"results\":[{\"gid\":\"g1\",\"name\":\"shop\",\"modules\":[],"
                            + "\"supplements\":{\"poiStatus\":1}}]}");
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
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // app.info names no URLs here: the search is at its default path on this server.
        WorkDriver.resumeAppInfo();
        AppInfoModel.update(null, null, null);
        await(() -> AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.SEARCH).startsWith(server.url("/").toString()));
        // The app's store outlives a test here (its preferences are opened once per process): start from none.
        new SecuredStorage(RuntimeEnvironment.getApplication()).clear();
        searches.clear();
        WorkDriver.goOnline();
    }

    @After
    public void tearDown() {
        WorkDriver.settle();
        TimeZone.setDefault(zone);
    }

    private static Notification notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification("CLOSED_PLACE", 0);
    }

    private static ClosedPlaceData reported(String gid, long createTime, int poiStatus) {
        return new ClosedPlaceData(gid, "shop", createTime, poiStatus, Long.MIN_VALUE);
    }

    private static List<? extends ClosedPlaceData> stored() {
        return StorageManager.readValue(ClosedPlaceStorage.ClosedStorageList);
    }

    /** Schedules as the map screen does, lets the first 15 minutes pass and waits until WorkManager runs the check. */
    private static void runScheduledCheck() {
        ClosedPlaceCheckWorker.scheduleWork();
        WorkDriver.passInitialDelay(infos("ClosedPlaceCheckWorker").get(0).getId());
        // the run ends: its period starts again from now
        await(() -> infos("ClosedPlaceCheckWorker").get(0).getNextScheduleTimeMillis()
                > System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10));
        WorkDriver.settle();
    }

    @Test
    public void afternoonCheckTellsOfAReportedPlaceThatClosed() throws Exception {
        localTime(16, 0);
        StorageManager.write(ClosedPlaceStorage.ClosedStorageList, List.of(
                reported("g1", now - TimeUnit.DAYS.toMillis(1), Integer.MIN_VALUE),
                reported("g2", now - TimeUnit.DAYS.toMillis(1), 2)));
        runScheduledCheck();
        await(() -> notification() != null);
        Notification notification = notification();
        assertNotNull("no notification", notification);
        assertEquals("閉業した施設があります", notification.extras.getString(Notification.EXTRA_TITLE));
        // Only the place not yet confirmed (g2 is already known to be suspended) is searched.
        assertEquals(1, searches.size());
        assertEquals("g1", searches.get(0).getRequestUrl().queryParameter("gid"));
        assertEquals(1, stored().get(0).getPoiStatus());
        assertTrue(StorageManager.readValue(ClosedPlaceLastCheckTime.INSTANCE) >= now);

        // the tap opens the notices and marks the notification as opened
        LocalLspServer.onTop(LocalLspServer.startMapScreen(shadowOf(notification.contentIntent).getSavedIntent()).get(),
                NoticeFragment.class);
        assertTrue(ClosedPlaceStartSetEventStorage.INSTANCE.getFirstOpenClosedPlaceNotificationTime() > 0);
    }

    @Test
    public void outsideTheAfternoonNothingIsChecked() {
        localTime(18, 0);
        StorageManager.write(ClosedPlaceStorage.ClosedStorageList, List.of(reported("g1", now, Integer.MIN_VALUE)));
        runScheduledCheck();
        assertTrue(searches.isEmpty());
        assertNull(notification());
    }

    @Test
    public void aCheckWithinADayWaitsButPlacesReportedOverNinetyDaysAgoAreDropped() {
        localTime(16, 0);
        StorageManager.write(ClosedPlaceLastCheckTime.INSTANCE, now - TimeUnit.HOURS.toMillis(1));
        StorageManager.write(ClosedPlaceStorage.ClosedStorageList, List.of(
                reported("old", now - TimeUnit.DAYS.toMillis(91), Integer.MIN_VALUE),
                reported("g1", now - TimeUnit.DAYS.toMillis(89), Integer.MIN_VALUE)));
        runScheduledCheck();
        assertTrue(searches.isEmpty());
        assertNull(notification());
        List<? extends ClosedPlaceData> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("g1", stored.get(0).getGid());
    }

    @Test
    public void theSettingDecidesTheSchedule() {
        StorageManager.write(StorageKeys.Setting.CLOSED_PLACE, false);
        ClosedPlaceCheckWorker.scheduleWork();
        WorkDriver.settle();
        assertTrue(infos("ClosedPlaceCheckWorker").isEmpty());

        StorageManager.write(StorageKeys.Setting.CLOSED_PLACE, true);
        ClosedPlaceCheckWorker.scheduleWork();
        WorkInfo scheduled = infos("ClosedPlaceCheckWorker").get(0);
        assertEquals(TimeUnit.MINUTES.toMillis(15), scheduled.getInitialDelayMillis());
        assertEquals(TimeUnit.MINUTES.toMillis(15), scheduled.getPeriodicityInfo().getRepeatIntervalMillis());
        ClosedPlaceCheckWorker.cancelWork();
        await(() -> infos("ClosedPlaceCheckWorker").get(0).getState() == WorkInfo.State.CANCELLED);
        assertEquals(WorkInfo.State.CANCELLED, infos("ClosedPlaceCheckWorker").get(0).getState());
    }
}
