package jp.co.weltalin.android.app.navi.lsp.map.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.StyleExtensionImpl;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.radar.ObservationSeries;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.UrlsSettingViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapLoader;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import observercreation.ObserverCreationViewModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rd.RainUrlSetting;

/**
 * Rain layer on the map: switched on, it fetches the radar times and puts the observed time's tiles (and the next) on
 * the style; from the top card's rain function, the radar times come from the URL that app info gives.
 */
@RunWith(AppRunner.class)
public class RainLayerObserverTest {

    private static final String SERIES = "{\"observation\":\"1000\",\"dataList\":["
            + "{\"time\":\"0950\",\"tileset\":\"a\",\"layer\":\"l\"},{\"time\":\"1000\",\"tileset\":\"b\",\"layer\":\"l\"},"
            + "{\"time\":\"1010\",\"tileset\":\"c\",\"layer\":\"l\"},{\"time\":\"1020\",\"tileset\":\"d\",\"layer\":\"l\"}]}";
    private static LocalLspServer lsp;
    private final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startLocalServer() throws Exception {
        lsp = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopLocalServer() throws Exception {
        lsp.stop();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // app info as the start fetches it, there before the layer is switched on (its URLs restart the layer)
        LocalLspServer.startAppInfo();
        LocalLspServer.await("no app info", AppInfoModel::getAppInfo);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void observedTimeAndNextAreOnTheMap() throws Exception {
        server.enqueue(new MockResponse().setBody(SERIES));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapLoader loader = new MapLoader(activity, new MapView(activity), 0f);
        loader.onStart(); // as the map fragment's onStart does
        loader.setMapStyle(new MapStyle("normal", "mapbox://styles/test", style -> new StyleExtensionImpl.Builder(style.getUrl())));
        shadowOf(Looper.getMainLooper()).idle();
        ViewModelProvider models = new ViewModelProvider(activity);
        models.get(ObserverCreationViewModel.class).setObserver(new kotlin.Pair<>(RainLayerObserver.class, true));
        models.get(UrlsSettingViewModel.class).getData().setValue(new RainUrlSetting(server.url("/rain.json").toString()));
        ObservationSeries shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = models.get(RainStateViewModel.class).getState().getValue();
        }
        assertNotNull("no radar series reached the screen", shown);
        Style style = loader.getMapboxMap().getStyle();
        assertNull(style.findSource("vector_rain_a"));
        assertNotNull(style.findSource("vector_rain_b"));
        assertNotNull(style.findSource("vector_rain_c"));
        assertNull(style.findSource("vector_rain_d"));
    }

    @Test
    public void topCardRainFunctionShowsTheRadarFromTheAppInfoUrl() throws Exception {
        lsp.answer("/v1/info/rain", SERIES); // app info names no rain URLs: RAIN_INFO's default on this server
        MainActivity activity = LocalLspServer.openMapScreen();
        View rain = LocalLspServer.await("no rain function in the top card",
                () -> LocalLspServer.shownText(activity.findViewById(R.id.topCardFunctionsContainer), "雨雲"));
        ((View) rain.getParent()).performClick();

        lsp.take("/v1/info/rain");
        MapboxMap map = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap();
        LocalLspServer.await("no radar on the map", () -> map.getStyle().findSource("vector_rain_b"));
        assertNotNull(map.getStyle().findLayer("vector_rain_1000_l"));
        assertTrue(activity.sameAsLastFragmentOnTopView(MapRainLayerFragment.class));
    }
}
