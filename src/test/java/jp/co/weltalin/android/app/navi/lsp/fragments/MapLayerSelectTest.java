package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapCrowdLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import mapstyle.MapStyleViewModel;

/**
 * The map's layer overlay (as the map's layer button opens it, under its title): a base-map tile switches the map
 * style; the crowd option opens the crowd layer (under its title), which the overlay then marks and for which it
 * disables the traffic map.
 */
@RunWith(AppRunner.class)
public class MapLayerSelectTest {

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

    /** The map's layer button, as the user taps it. */
    private static View openOverlay(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.layerButton).performClick();
        return shown(activity, MapLayerSelectFragment.class).requireView();
    }

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws InterruptedException {
        return LocalLspServer.await(type.getSimpleName() + " is not shown", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            }
            return null;
        });
    }

    @Test
    public void tileSwitchesTheMapStyleAndCrowdOptionOpensTheCrowdLayer() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        ViewModelProvider models = new ViewModelProvider(activity);

        View overlay = openOverlay(activity);
        assertEquals(activity.getString(R.string.fragment_map_layer_select), activity.getSupportActionBar().getTitle());
        overlay.findViewById(R.id.R3).performClick(); // the photo map's tile
        LocalLspServer.await("the style did not change",
                () -> models.get(MapStyleViewModel.class).getMapStyle().getValue() == MapStyles.PHOTO_OVERLAY ? true : null);

        overlay = openOverlay(activity);
        overlay.findViewById(R.id.m3).performClick();
        View crowd = shown(activity, MapCrowdLayerFragment.class).requireView();
        assertEquals(activity.getString(R.string.fragment_map_crowd), activity.getSupportActionBar().getTitle());
        assertEquals(MapUiType.CROWD_LAYER, models.get(MapUiViewModel.class).getUiType().getValue());
        assertEquals(View.GONE, crowd.findViewById(R.id.layerNoticeText).getVisibility());

        overlay = openOverlay(activity);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.U8).getVisibility());
        assertFalse(overlay.findViewById(R.id.U3).isEnabled());
    }
}
