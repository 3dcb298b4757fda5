package solvarix.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SolvaRixStorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;

/**
 * The config-scheduled local notification (step push): the app's start loads config, and a push of it that is due and
 * meant for this version (up to 1147) is posted with its title and text, its tap opening its link marked with the
 * push's id; one that needs a newer version is not.
 */
@RunWith(AppRunner.class)
public class StepPushTest {

    private static LocalLspServer server;

    private static String push(String id, int requiredVersion, String title) {
        String now = "{\"type\":\"after\",\"value\":0}";
        return "{\"id\":\"" + id + "\",\"active\":true,\"requiredVersion\":" + requiredVersion + ",\"fireDate\":{\"date\":" + now
                + ",\"hour\":" + now + ",\"min\":" + now + "},\"title\":\"" + title + "\",\"description\":\"Rain in the next hour\","
                + "\"image\":\"http://127.0.0.1:9/rain.png\",\"urlScheme\":\"yjmap://maps?layer=rain\"}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{\"type\":\"solvaRix\","
                + "\"enable\":true,\"version\":1,\"extras\":{\"info\":[" + push("p1", 1147, "Try the rain map") + ","
                + push("p2", 1148, "Newer app only") + "]}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void duePushForThisVersionIsPostedAndOneForANewerIsNot() throws Exception {
        LocalLspServer.startAppInfo(); // app info and the config after it, as a new process's start fetches them
        AppInfoModel.updateConfig(null);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification posted = LocalLspServer.await("no push", () -> shadowOf(manager).getNotification("NOTICE", 0));
        assertEquals("Try the rain map", shadowOf(posted).getContentTitle().toString());
        assertEquals("Rain in the next hour", shadowOf(posted).getContentText().toString());
        assertEquals("yjmap://maps?layer=rain&type=SolvaRixOnboarding&spid=p1",
                shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        List<PushInfoEntity> kept = LocalLspServer.await("not kept", () -> {
            List<PushInfoEntity> list = StorageManager.readValue(SolvaRixStorageKeys.INSTANCE.getSolvaRixInfoList());
            return list != null && !list.get(0).getShowPushFlag() ? list : null;
        });
        assertEquals(1, kept.size()); // shown, not again; the newer version's push not kept
        assertEquals("p1", kept.get(0).getId());
    }
}
