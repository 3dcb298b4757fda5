package jp.co.weltalin.android.app.navi.lsp.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Config download: the periodic worker that the app's start queues fetches config.json from the URL that app.info names. */
@RunWith(AppRunner.class)
public class ConfigWorkerTest {

    private static final MockWebServer server = new MockWebServer();
    private static final List<String> configRequests = new CopyOnWriteArrayList<>();
    private static volatile MockResponse config;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/cache/v4/appinfo")) {
                    return new MockResponse().setBody("{\"Result\":[{\"Category\":\"app_url\",\"Urls\":[{\"Type\":\"config_android\",\"Url\":\""
                            + server.url("/conf/android.json") + "\"}]}]}");
                }
                if (path.startsWith("/conf/")) {
                    configRequests.add(path);
                    return config;
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(WebApi.LOCAL_SERVER_PROPERTY, "http://" + server.getHostName() + ":" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(WebApi.LOCAL_SERVER_PROPERTY);
        server.shutdown();
    }

    private WorkManager workManager;

    @Before
    public void setUp() throws Exception {
        config = new MockResponse().setBody("{\"os\":\"android\",\"functions\":[{\"type\":\"first\",\"enable\":true,\"version\":1}]}");
        workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // app.info (which the start fetches when it has none) names this server's config.json.
        AppInfoModel.update(null, null, null);
        String configUrl = server.url("/conf/android.json").toString();
        await(() -> configUrl.equals(AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.CONFIG)));
        workManager.cancelAllWork();
        idle();
        configRequests.clear();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) idle();
    }

    /** The device comes online: WorkManager's network tracker (on its own context) hears of a validated network. */
    private void goOnline() {
        Context context = ((WorkManagerImpl) workManager).getApplicationContext();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }

    private WorkInfo runScheduledWork() throws Exception {
        long scheduled = System.currentTimeMillis();
        ConfigWorker.scheduleWork();
        goOnline();
        WorkInfo[] info = new WorkInfo[1];
        await(() -> {
            try {
                info[0] = workManager.getWorkInfosForUniqueWork("ConfigWorker").get().get(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return info[0].getState() == WorkInfo.State.ENQUEUED
                    && info[0].getNextScheduleTimeMillis() >= scheduled + TimeUnit.MINUTES.toMillis(30);
        });
        return info[0];
    }

    @Test
    public void workerLoadsTheConfigThatAppInfoNames() throws Exception {
        config = new MockResponse().setBody("{\"os\":\"android\",\"functions\":[{\"type\":\"crime\",\"enable\":true,\"version\":7}]}");
        WorkInfo info = runScheduledWork();
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(Set.of("/conf/android.json"), Set.copyOf(configRequests));
        await(() -> ConfigModel.getInstance().getConfigEntity() != null
                && "crime".equals(ConfigModel.getInstance().getConfigEntity().getFunctionEntity().get(0).getType()));
        ConfigEntity loaded = ConfigModel.getInstance().getConfigEntity();
        assertEquals(Integer.valueOf(7), loaded.getFunctionEntity().get(0).getVersion());
    }

    @Test
    public void failedDownloadDropsTheConfigAndKeepsTheSchedule() throws Exception {
        await(() -> ConfigModel.getInstance().getConfigEntity() != null);
        config = new MockResponse().setResponseCode(500);
        WorkInfo info = runScheduledWork();
        assertFalse(configRequests.isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertNull(ConfigModel.getInstance().getConfigEntity());
    }
}
