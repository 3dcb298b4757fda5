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
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.sources.generated.RasterSource;

import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamCountViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.UrlsSettingViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapLoader;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import observercreation.ObserverCreationViewModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import settings.UrlsSetting;
import weather.Observation;

/**
 * Traffic-jam layer on the map: switched on, it fetches the time line and shows the observed time's raster tiles (the
 * next one ready, transparent); in the crowd layer of the map screen, the time line comes from the URL that app info
 * gives, and the hot-spot markers take the jam style once the time line is there.
 */
@RunWith(AppRunner.class)
public class JamLayerObserverTest {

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

    @Test
    public void crowdLayerOfTheMapScreenShowsTheJamAndItsMarkers() throws Exception {
        // app info names no jam URLs: JAM_INFO's and JAM_TILE's defaults on this server
        lsp.answer("/cache/weather/v1/info", "{\"Observation\":\"202612161000\","
                + "\"Timelist\":[\"202612160950\",\"202612161000\"],\"Statuslist\":[0,0]}");
        lsp.answer("/information_layer/jam_poi/info.json", "{\"time\":\"20261216100000\",\"tileset\":\"t.jam\",\"layer\":\"jam_poi\"}");
        MainActivity activity = LocalLspServer.openMapScreen();
        Style style = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap().getStyle();
        // the marker styles that the map's style holds
        LayerUtils.addLayer(style, new SymbolLayer("yj_jam_poi", "composite").iconImage("jam"));
        LayerUtils.addLayer(style, new SymbolLayer("yj_jam_poi_default", "composite").iconImage("poi"));
        ViewModelProvider models = new ViewModelProvider(activity);
        models.get(MapUiViewModel.class).getUiType().setValue(MapUiType.CROWD_LAYER); // as the crowd layer screen does

        assertEquals("jam", lsp.take("/cache/weather/v1/info").getRequestUrl().queryParameter("type"));
        Observation shown = LocalLspServer.await("no jam time line", () -> models.get(JamStateViewModel.class).getState().getValue());
        RasterSource now = (RasterSource) style.findSource("jam_202612161000");
        assertEquals(Collections.singletonList(WebApi.AppInfo.JAM_TILE.getDefaultUrl() + "&x={x}&y={y}&z={z}&date=202612161000"),
                now.getTiles());
        assertNotNull(style.findLayer("jam_202612161000"));
        models.get(JamCountViewModel.class).getCount().setValue(shown.getMaxIndexLimit()); // the time line at its newest
        LocalLspServer.await("the hot-spot markers have no jam style", () -> {
            SymbolLayer markers = (SymbolLayer) style.findLayer("app-jam-marker-tappable");
            return markers != null && Expression.literal("jam").equals(markers.getIconImageAsExpression()) ? markers : null;
        });
    }
}
