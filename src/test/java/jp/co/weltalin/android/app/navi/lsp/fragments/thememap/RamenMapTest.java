package jp.co.weltalin.android.app.navi.lsp.fragments.thememap;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.VideoGuide;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** The ramen map opened from the top banner closes with back, and the map screen is the plain map again. */
@RunWith(AppRunner.class)
public class RamenMapTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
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
    public void backClosesTheRamenMap() throws Exception {
        // a user past the first-run guides
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(VideoGuide.SHOWN, true);
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true);
        MainActivity activity = LocalLspServer.openMapScreen();
        ThemeMapFragment.Companion.open(activity, MapUiType.RAMEN_MAP, "topbnr", null); // as the top banner opens it
        MapUiViewModel ui = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        Fragment ramen = LocalLspServer.await("no ramen map", () -> ui.getUiType().getValue() == MapUiType.RAMEN_MAP
                ? activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ThemeMapFragment).findFirst().orElse(null) : null);

        activity.onBackPressed();
        LocalLspServer.await("the ramen map stays", () -> ramen.isAdded() ? null : ramen);
        LocalLspServer.await("the map is still the ramen map", () -> ui.getUiType().getValue() != MapUiType.RAMEN_MAP ? ui : null);
    }
}
