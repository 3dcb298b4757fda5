package jp.co.weltalin.android.app.navi.lsp.map.observers;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.map.floor.FloorNavigationViewModel;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import mapstyle.MapStyleViewModel;

/**
 * Indoor floors: on a map style with a building's indoor layers, zoomed in on the building, the floor selector lists its
 * floors from the top, and a tapped floor is the one the indoor layers show; once the user drags the building off the
 * screen, the selector goes.
 */
@RunWith(AppRunner.class)
public class IndoorFloorsTest {

    private static final double LON = 139.7671;
    private static final double LAT = 35.6812;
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

    /** One floor plan of the building, about 90 m across. */
    private static Feature floor(int id, String level) {
        double d = 0.0005;
        Feature plan = Feature.fromGeometry(Polygon.fromLngLats(Arrays.asList(Arrays.asList(Point.fromLngLat(LON - d, LAT - d),
                Point.fromLngLat(LON + d, LAT - d), Point.fromLngLat(LON + d, LAT + d), Point.fromLngLat(LON - d, LAT + d),
                Point.fromLngLat(LON - d, LAT - d)))));
        plan.addNumberProperty("facility_id", 100);
        plan.addNumberProperty("floor_id", id);
        plan.addStringProperty("floor_level", level);
        return plan;
    }

    /** The indoor source and layers, as the style server's map styles hold them (the stand-in fetches no style). */
    private static void addIndoorLayers(Style style) {
        SourceUtils.addSource(style, new GeoJsonSource.Builder("indoor")
                .featureCollection(FeatureCollection.fromFeatures(Arrays.asList(floor(3, "3F"), floor(1, "1F"), floor(-1, "B1"))))
                .build());
        Expression firstFloor = Expression.eq(Expression.get("floor_id"), Expression.literal(1L));
        for (Layer layer : new Layer[] {new FillLayer("i-indoor-background", "indoor"), new FillLayer("i-indoor-fill", "indoor")
                .filter(firstFloor), new LineLayer("i-indoor-line", "indoor").filter(firstFloor),
                new SymbolLayer("i-indoor-label", "indoor").filter(firstFloor)}) {
            LayerUtils.addLayer(style, layer.minZoom(16.0).visibility(Visibility.NONE));
        }
        style.findLayer("i-indoor-background").visibility(Visibility.VISIBLE);
    }

    @Test
    public void tappedFloorOfTheBuildingInViewIsShown() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        MapboxMap map = activity.getMapViewFragment().getMapStyleLoader().getMapboxMap();
        map.addOnStyleLoadedListener(loaded -> addIndoorLayers(map.getStyle()));
        // the photo map, as the layer button's overlay switches to it
        activity.findViewById(R.id.layerButton).performClick();
        LocalLspServer.<View>await("no layer overlay", () -> activity.findViewById(R.id.R3)).performClick();
        LocalLspServer.await("the style did not change", () -> new ViewModelProvider(activity).get(MapStyleViewModel.class)
                .getMapStyle().getValue() == MapStyles.PHOTO_OVERLAY ? true : null);
        activity.onBackPressed();

        // zoomed in on the building, which fills the screen
        map.setCamera(new CameraOptions.Builder().center(Point.fromLngLat(LON, LAT)).zoom(19.0).build());
        ListView floors = activity.findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.floor_selector_list);
        LocalLspServer.await("no floors listed", () -> LocalLspServer.shownText(floors, "B1"));
        assertEquals(3, floors.getCount());
        assertEquals("3F", ((app.indoor.FloorItem) floors.getItemAtPosition(0)).getFloorName());

        View basement = LocalLspServer.shownText(floors, "B1");
        int row = floors.getPositionForView(basement);
        floors.performItemClick(basement, row, floors.getItemIdAtPosition(row));
        FillLayer plans = (FillLayer) map.getStyle().findLayer("i-indoor-fill");
        LocalLspServer.await("the basement is not shown", () -> plans.getVisibility() == Visibility.VISIBLE
                && Expression.evaluate(plans.getFilter(), floor(-1, "B1"), 19.0) == Boolean.TRUE ? true : null);
        assertEquals(Integer.valueOf(-1), new ViewModelProvider(activity).get(FloorNavigationViewModel.class).getSelectedFloor().getValue());

        // the user drags the map three screen widths to the left, away from the building
        View mapView = activity.findViewById(R.id.mapView);
        for (int drag = 0; drag < 3; drag++) {
            long down = SystemClock.uptimeMillis();
            float y = mapView.getHeight() / 2f;
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, mapView.getWidth() - 10, y, 0));
            for (int step = 1; step <= 10; step++) {
                float x = mapView.getWidth() - 10 - step * (mapView.getWidth() - 20) / 10f;
                mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                SystemClock.sleep(16);
            }
            mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        }
        LocalLspServer.await("the floors are still shown", () -> floors.isShown()
                || activity.findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.floor_selector_button).isShown() ? null : true);
    }
}
