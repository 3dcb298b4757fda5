package jp.co.weltalin.android.app.navi.lsp.map.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.mapbox.geojson.Feature;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** Anti-crime layer from the top card: the crimes around come from the search API and each gets its pin, with or without an icon. */
@RunWith(AppRunner.class)
public class AntiCrimeLayerObserverTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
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
    public void crimesWithAndWithoutIconsGetTheirPins() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"c1\",\"name\":\"Theft\",\"coordinates\":{\"lat\":0.001,\"lon\":0.001},"
                + "\"icon\":{\"crimeName\":\"icn_pin_theft\"},\"crime\":{\"postdate\":\"2026-01-05T10:00\"},\"modules\":[]},"
                + "{\"gid\":\"c2\",\"name\":\"Suspicious person\",\"coordinates\":{\"lat\":0.002,\"lon\":0.002},\"modules\":[]}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        View crime = LocalLspServer.await("no crime function in the top card",
                () -> LocalLspServer.shownText(activity.findViewById(R.id.topCardFunctionsContainer), "防犯"));
        ((View) crime.getParent()).performClick();

        assertEquals("crime", server.take(SEARCH).getRequestUrl().queryParameter("mode"));
        MapboxMap map = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap();
        List<Feature> pins = LocalLspServer.await("no crime pins", () -> {
            GeoJsonSource source = (GeoJsonSource) map.getStyle().findSource("app-anticrime-source");
            return source != null && !source.getFeatures().isEmpty() ? source.getFeatures() : null;
        });
        Style style = map.getStyle();
        assertEquals(2, pins.size());
        String icon = "app-" + R.drawable.icn_pin_theft;
        assertEquals(icon, pins.get(0).getStringProperty("icon"));
        assertNotNull(style.getStyleImage(icon));
        assertEquals("app-0", pins.get(1).getStringProperty("icon")); // no icon: a pin without an image
        assertNull(style.getStyleImage("app-0"));
    }
}
