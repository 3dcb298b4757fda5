package jp.co.weltalin.android.app.map.offline;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.work.WorkInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapExpiration;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.MockWebServer;

/** Offline map expiry: on the 10th of each month the worker tells of downloaded regions that expired, and queues the next month. */
@RunWith(AppRunner.class)
public class OfflineMapExpirationWorkerTest {

    /** The start's web API calls stay on this machine (answered "not found"). */
    private static final MockWebServer server = new MockWebServer();
    private static String previousServer;

    @BeforeClass
    public static void startServer() throws Exception {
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
        WorkDriver.goOnline();
    }

    @After
    public void tearDown() {
        WorkDriver.settle();
    }

    private static StatusBarNotification notification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if ("OFFLINE_MAP".equals(posted.getTag())) return posted;
        }
        return null;
    }

    /** From now to the next 10th at 8:00 (this month's if still ahead). */
    private static long untilTheTenth() {
        Calendar now = Calendar.getInstance();
        Calendar due = (Calendar) now.clone();
        due.set(Calendar.DAY_OF_MONTH, 10);
        due.set(Calendar.HOUR_OF_DAY, 8);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        if (due.before(now)) due.add(Calendar.MONTH, 1);
        return due.getTimeInMillis() - now.getTimeInMillis();
    }

    /** Schedules as the map screen does, lets the month pass and returns the request that the run queued. */
    private static WorkInfo runScheduledCheck() {
        OfflineMapExpirationWorker.scheduleExpirationWork();
        WorkInfo scheduled = infos("OfflineMapExpirationWorker").get(0);
        assertEquals(untilTheTenth(), scheduled.getInitialDelayMillis(), 1000);
        UUID first = scheduled.getId();
        WorkDriver.passInitialDelay(first);
        WorkInfo[] next = new WorkInfo[1];
        await(() -> {
            List<WorkInfo> infos = infos("OfflineMapExpirationWorker");
            next[0] = infos.get(infos.size() - 1);
            return !next[0].getId().equals(first);
        });
        assertNotEquals("the run queued no next month", first, next[0].getId());
        return next[0];
    }

    private static void expired(boolean expired) {
        long time = System.currentTimeMillis() + (expired ? -1000L : 86_400_000L);
        StorageManager.write(OfflineMapExpiration.INSTANCE, Map.of("kanto", (double) time));
    }

    @Test
    public void expiredRegionIsToldAndTheNextMonthQueued() {
        expired(true);
        WorkInfo next = runScheduledCheck();
        await(() -> notification() != null);
        StatusBarNotification posted = notification();
        assertNotNull("no notification", posted);
        assertEquals("オフラインマップの有効期限が近づいています", posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
        // The offline map screen is the top of the stack that the notification opens.
        Intent[] opened = shadowOf(posted.getNotification().contentIntent).getSavedIntents();
        Intent offlineMap = opened[opened.length - 1];
        assertEquals(OfflineMapActivity.class.getName(), offlineMap.getComponent().getClassName());
        assertEquals(new OfflineMapActivity.OfflineMapArguments(OfflineMapActivity.From.PUSH), offlineMap.getSerializableExtra("extras"));
        assertEquals(WorkInfo.State.ENQUEUED, next.getState());
        assertEquals(untilTheTenth(), next.getInitialDelayMillis(), 60_000);
    }

    @Test
    public void nothingIsToldWithNotificationsOffOrNothingExpired() {
        expired(true);
        StorageManager.write(StorageKeys.Setting.ALL_NOTIFICATION, false);
        assertEquals(WorkInfo.State.ENQUEUED, runScheduledCheck().getState());
        WorkDriver.settle();
        assertNull(notification());

        expired(false);
        StorageManager.write(StorageKeys.Setting.ALL_NOTIFICATION, true);
        assertEquals(WorkInfo.State.ENQUEUED, runScheduledCheck().getState());
        WorkDriver.settle();
        assertNull(notification());
    }
}
