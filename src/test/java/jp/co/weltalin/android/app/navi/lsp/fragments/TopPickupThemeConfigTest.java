package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ThemeConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.ThemeConfigFileViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** Pickup themes on the top card: their config file is fetched (theme_config_url, on the local server) and read. */
@RunWith(AppRunner.class)
public class TopPickupThemeConfigTest {

    private static final String CONFIG = "/theme/config.json";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(CONFIG, "{\"os\":\"android\",\"functions\":[]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    @Test
    public void topCardFetchesThePickupConfig() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        server.take(CONFIG);
        ThemeConfigFileViewModel config = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(ThemeConfigFileViewModel.class);
        ThemeConfigEntity entity = LocalLspServer.await("config not read", () -> config.getConfigLiveData().getValue());
        assertEquals("android", entity.getOs());
    }
}
