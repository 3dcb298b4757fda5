package jp.co.weltalin.android.app.navi.lsp.map.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.StyleExtensionImpl;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.radar.ObservationSeries;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.UrlsSettingViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.maps.mapcore.MapLoader;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import observercreation.ObserverCreationViewModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rd.RainUrlSetting;

/** Rain layer on the map: switched on, it fetches the radar times and puts the observed time's tiles (and the next) on the style. */
@RunWith(AppRunner.class)
public class RainLayerObserverTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void observedTimeAndNextAreOnTheMap() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"observation\":\"1000\",\"dataList\":["
                + "{\"time\":\"0950\",\"tileset\":\"a\",\"layer\":\"l\"},{\"time\":\"1000\",\"tileset\":\"b\",\"layer\":\"l\"},"
                + "{\"time\":\"1010\",\"tileset\":\"c\",\"layer\":\"l\"},{\"time\":\"1020\",\"tileset\":\"d\",\"layer\":\"l\"}]}"));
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
}
