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
import com.mapbox.maps.extension.style.sources.generated.RasterSource;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.UrlsSettingViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.maps.mapcore.MapLoader;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import observercreation.ObserverCreationViewModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import settings.UrlsSetting;
import weather.Observation;

/** Traffic-jam layer on the map: switched on, it fetches the time line and shows the observed time's raster tiles (the next one ready, transparent). */
@RunWith(AppRunner.class)
public class JamLayerObserverTest {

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
    public void observedTimeTilesAreOnTheMap() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Observation\":\"202612161000\","
                + "\"Timelist\":[\"202612160950\",\"202612161000\",\"202612161010\"],\"Statuslist\":[0,0,0]}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapLoader loader = new MapLoader(activity, new MapView(activity), 0f);
        loader.onStart(); // as the map fragment's onStart does
        loader.setMapStyle(new MapStyle("normal", "mapbox://styles/test", style -> new StyleExtensionImpl.Builder(style.getUrl())));
        shadowOf(Looper.getMainLooper()).idle();
        ViewModelProvider models = new ViewModelProvider(activity);
        models.get(ObserverCreationViewModel.class).setObserver(new kotlin.Pair<>(JamLayerObserver.class, true));
        models.get(UrlsSettingViewModel.class).getData().setValue(
                new UrlsSetting("http://localhost/jam/tile", server.url("/jam/timeline.json").toString()));
        Observation shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = models.get(JamStateViewModel.class).getState().getValue();
        }
        assertNotNull("no jam time line reached the screen", shown);
        Style style = loader.getMapboxMap().getStyle();
        RasterSource now = (RasterSource) style.findSource("jam_202612161000");
        assertEquals(Collections.singletonList("http://localhost/jam/tile?x={x}&y={y}&z={z}&date=202612161000"), now.getTiles());
        assertNotNull(style.findSource("jam_202612161010"));
        assertNull(style.findSource("jam_202612160950"));
    }
}
