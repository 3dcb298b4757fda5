package jp.co.weltalin.android.app.navi.lsp.map.ui.location;

import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The map screen's here button on a device with a location (allowed at the app's own prompt): it centres the map on
 * the device's fix; a map twisted away from north turns back with the north button and with a tap on the compass.
 */
@RunWith(AppRunner.class)
public class HereButtonTest {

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

    /** A touch of one or two fingers, opposite each other at this angle about the view's centre. */
    private static void touch(View view, long down, int action, int fingers, double degrees) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (float) (view.getWidth() / 2.0 + 100 * Math.cos(Math.toRadians(degrees + 180 * i)));
            coords[i].y = (float) (view.getHeight() / 2.0 + 100 * Math.sin(Math.toRadians(degrees + 180 * i)));
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0));
        SystemClock.sleep(16);
    }

    /** Two fingers twist the map by this angle about its centre. */
    private static void twist(View map, double degrees) {
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(map, down, MotionEvent.ACTION_DOWN, 1, 0);
        touch(map, down, MotionEvent.ACTION_POINTER_DOWN | second, 2, 0);
        for (int step = 1; step <= 10; step++) touch(map, down, MotionEvent.ACTION_MOVE, 2, degrees * step / 10);
        touch(map, down, MotionEvent.ACTION_POINTER_UP | second, 2, degrees);
        touch(map, down, MotionEvent.ACTION_UP, 1, degrees);
        assertNotEquals(0.0, ((MapView) map).getMapboxMap().getCameraState().getBearing(), 1.0);
    }

    private static Boolean north(MapboxMap map) {
        return map.getCameraState().getBearing() == 0 ? true : null;
    }

    @Test
    public void hereButtonCentresTheMapOnTheFixAndNorthAndCompassTurnItBack() throws Exception {
        MainActivity activity = DeviceLocation.openMapScreenAllowingLocation(35.6812, 139.7671).get();
        MapView mapView = LocalLspServer.find(activity.getWindow().getDecorView(), MapView.class);
        MapboxMap map = mapView.getMapboxMap();

        activity.findViewById(R.id.sightButton).performClick();
        LocalLspServer.await("the map is not on the device's fix", () -> Math.abs(map.getCameraState().getCenter().latitude() - 35.6812) < 1e-6
                && Math.abs(map.getCameraState().getCenter().longitude() - 139.7671) < 1e-6 ? true : null);

        twist(mapView, 45);
        activity.findViewById(R.id.naviWholeRouteButton).performClick(); // the north button
        LocalLspServer.await("the north button left the map turned", () -> north(map));

        twist(mapView, 90);
        ImageView compass = LocalLspServer.find(mapView, ImageView.class); // under the screen's own compass button
        float x = compass.getLeft() + compass.getWidth() / 2f;
        float y = compass.getTop() + compass.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        LocalLspServer.await("the compass left the map turned", () -> north(map));
    }
}
