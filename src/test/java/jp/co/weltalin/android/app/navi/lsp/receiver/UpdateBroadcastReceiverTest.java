package jp.co.weltalin.android.app.navi.lsp.receiver;

import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import androidx.work.WorkInfo;

import jp.co.weltalin.android.app.navi.lsp.consts.ForegroundNotificationId;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.MockWebServer;

/** App update: the system's package-replaced broadcast reschedules the evening crime check and takes the quick tool down. */
@RunWith(AppRunner.class)
public class UpdateBroadcastReceiverTest {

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

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        WorkDriver.settle();
        TimeZone.setDefault(zone);
    }

    @Test
    public void packageReplacedReschedulesTheCrimeCheckAndTakesTheQuickToolDown() {
        Application application = RuntimeEnvironment.getApplication();
        new SecuredStorage(application).clear();
        WorkDriver.goOnline();
        WorkDriver.localTime(10, 0);
        QuickToolRunner.run(application);
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(ForegroundNotificationId.BACKGROUND.getId()));

        application.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(application.getPackageName()));
        WorkDriver.settle();

        assertNull(shadowOf(notifications).getNotification(ForegroundNotificationId.BACKGROUND.getId()));
        List<WorkInfo> crime = infos("CrimeJobService");
        assertEquals(1, crime.size());
        assertEquals(TimeUnit.HOURS.toMillis(10), crime.get(0).getInitialDelayMillis(), 60_000);
        // No location permission on this device: the current area is not scheduled.
        assertTrue(infos("CurrentAreaWorker").isEmpty());
    }
}
