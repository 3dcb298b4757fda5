package jp.co.weltalin.android.app.navi.lsp.worker;

import static jp.co.weltalin.android.apps.map.WorkDriver.await;
import static jp.co.weltalin.android.apps.map.WorkDriver.infos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.work.WorkInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.WorkDriver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Config download: the periodic worker that the app's start queues fetches config.json from the URL that app.info names. */
@RunWith(AppRunner.class)
public class ConfigWorkerTest {

    private static final MockWebServer server = new MockWebServer();
    private static String previousServer;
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
        config = new MockResponse().setBody("{\"os\":\"android\",\"functions\":[{\"type\":\"first\",\"enable\":true,\"version\":1}]}");
        // app.info (which the start fetches when it has none) names this server's config.json.
        WorkDriver.resumeAppInfo();
        AppInfoModel.update(null, null, null);
        String configUrl = server.url("/conf/android.json").toString();
        await(() -> configUrl.equals(AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.CONFIG)));
        configRequests.clear();
    }

    @After
    public void tearDown() {
        WorkDriver.settle();
    }

    /** Schedules as the start does, goes online, and waits until WorkManager ran the worker and set its next period. */
    private WorkInfo runScheduledWork() {
        long scheduled = System.currentTimeMillis();
        ConfigWorker.scheduleWork();
        WorkDriver.goOnline();
        WorkInfo[] info = new WorkInfo[1];
        await(() -> {
            info[0] = infos("ConfigWorker").get(0);
            return info[0].getState() == WorkInfo.State.ENQUEUED
                    && info[0].getNextScheduleTimeMillis() >= scheduled + TimeUnit.MINUTES.toMillis(30);
        });
        return info[0];
    }

    @Test
    public void workerLoadsTheConfigThatAppInfoNames() {
        config = new MockResponse().setBody("{\"os\":\"android\",\"functions\":[{\"type\":\"crime\",\"enable\":true,\"version\":7}]}");
        WorkInfo info = runScheduledWork();
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(Set.of("/conf/android.json"), Set.copyOf(configRequests));
        await(() -> ConfigModel.getInstance().getConfigEntity() != null
                && "crime".equals(ConfigModel.getInstance().getConfigEntity().getFunctionEntity().get(0).getType()));
        assertEquals(Integer.valueOf(7), ConfigModel.getInstance().getConfigEntity().getFunctionEntity().get(0).getVersion());
    }

    @Test
    public void failedDownloadDropsTheConfigAndKeepsTheSchedule() {
        WorkDriver.loadConfig(() -> ConfigModel.getInstance().getConfigEntity() != null);
        assertNotNull(ConfigModel.getInstance().getConfigEntity());
        configRequests.clear();
        config = new MockResponse().setResponseCode(500);
        WorkInfo info = runScheduledWork();
        assertFalse(configRequests.isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertNull(ConfigModel.getInstance().getConfigEntity());
    }
}
