package jp.co.weltalin.android.app.map.offline;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.work.WorkInfo;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapDownloadRunning;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.MockWebServer;

/** Offline map download: the home sheet's download button queues the worker, which saves the style and the home area. */
@RunWith(AppRunner.class)
public class OfflineMapDownloadWorkerTest {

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

    @Test
    public void downloadSavesTheHomeAreaOnce() {
        Coordinates home = new Coordinates(35.6895, 139.6917);
        OfflineMapBottomSheetDownloadStateViewModel sheet = new OfflineMapBottomSheetDownloadStateViewModel(
                PlaceType.HOME, new Place.Builder().setName("home").setLatLng(home).build());
        assertEquals("dl", OfflineMapDownloadHistory2.INSTANCE.getDownloadStatus(home));
        sheet.enqueueDownload();
        // A second tap while the download is queued starts no second one.
        sheet.enqueueDownload();
        String name = OfflineMapKeyFactory.INSTANCE.createKey(home);
        await(() -> infos(name).get(0).getState().isFinished());

        List<WorkInfo> downloads = infos(name);
        assertEquals(1, downloads.size());
        assertEquals(WorkInfo.State.SUCCEEDED, downloads.get(0).getState());
        assertEquals("redl", OfflineMapDownloadHistory2.INSTANCE.getDownloadStatus(home));
        assertNotNull(OfflineMapModel.INSTANCE.getTileRegionExpiry(home));
        assertFalse(StorageManager.<Boolean>readValue(OfflineMapDownloadRunning.INSTANCE));
    }
}
