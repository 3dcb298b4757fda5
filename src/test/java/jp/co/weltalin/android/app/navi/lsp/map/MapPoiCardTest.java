package jp.co.weltalin.android.app.navi.lsp.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteLoginDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * A tap on a place of the map opens its place card (its name, the food / cafe / parking chips around it), which fetches
 * the place once; a long press then turns the card to the address there. By finger, the card's 保存 asks a signed-out
 * user to sign in and its back closes the card.
 */
@RunWith(AppRunner.class)
public class MapPoiCardTest {

    private static final String POI = "/lsp/v2/poi";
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

    private static MapView map(View view) {
        if (view instanceof MapView) return (MapView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapView found = map(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The finger down on the map at this place and up after the given time. */
    private static void touch(MapView map, Point place, long heldMillis) {
        ScreenCoordinate at = map.getMapboxMap().pixelForCoordinate(place);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) at.getX(), (float) at.getY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) at.getX(), (float) at.getY(), 0));
    }

    private static void place(String json) {
        server.answer(POI, "{\"result\":{" + json + ",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{}}]}}");
    }

    @Test
    public void tappedPlaceOpensItsCardAndALongPressTheAddress() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        MapView map = map(activity.getWindow().getDecorView());
        // the base map's places, as its style draws them (the renderer stand-in draws no remote tiles)
        Point tower = Point.fromLngLat(139.76, 35.68);
        Feature poi = Feature.fromGeometry(tower, null, "g5");
        poi.addStringProperty("gid", "g5");
        Style style = map.getMapboxMap().getStyle();
        SourceUtils.addSource(style, new GeoJsonSource.Builder("places").feature(poi).build());
        LayerUtils.addLayer(style, new SymbolLayer("poi-tappable", "places").visibility(Visibility.VISIBLE));
        map.getMapboxMap().setCamera(new CameraOptions.Builder().center(tower).zoom(16.0).build());
        place("\"gid\":\"g5\",\"name\":\"Tower Five\",\"type\":\"gourmet\"");

        touch(map, tower, 50);
        assertEquals("g5", server.take(POI).getRequestUrl().queryParameter("gid"));
        PoiCardFragment card = LocalLspServer.onTop(activity, PoiCardFragment.class);
        LocalLspServer.await("the card does not show the place", () -> LocalLspServer.shownText(card.requireView(), "Tower Five"));
        LocalLspServer.await("no chips around the place", () -> card.requireView().findViewById(R.id.poiActionChipCafe).isShown() ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the card's height animates
        assertEquals(0, server.count(POI)); // the place is fetched once

        place("\"name\":\"Marunouchi 1\",\"type\":\"address\",\"address\":\"Marunouchi 1\"");
        touch(map, Point.fromLngLat(139.761, 35.681), 1000);
        LocalLspServer.await("the card does not show the address", () -> LocalLspServer.shownText(card.requireView(), "Marunouchi 1"));

        // a finger on the card's 保存 asks a signed-out user to sign in; one on back closes the card
        LocalLspServer.tap(activity, card.requireView().findViewById(R.id.favorite_button));
        LocalLspServer.await("保存 asks for no sign-in", () -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavoriteLoginDialogFragment).findFirst().orElse(null));
        LocalLspServer.tap(activity, card.requireView().findViewById(R.id.back));
        LocalLspServer.await("back leaves the card open", () -> card.isResumed() ? null : card);
    }
}
