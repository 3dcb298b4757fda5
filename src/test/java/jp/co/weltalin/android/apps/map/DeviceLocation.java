package jp.co.weltalin.android.apps.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The device's location for the tests and the start: the fix that its location manager holds (PlayServices hands it
 * to the app), and the system's permission dialog, where the user allows what the app asks.
 */
public final class DeviceLocation {

    private DeviceLocation() {
    }

    /** The device has this fix now (a GPS fix, 10 m accurate). */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /**
     * The user allows what the screen asked last: the screen pauses under the system's permission dialog, the
     * permissions are granted, the answer goes to the request, and the screen resumes.
     */
    public static void allow(ActivityController<? extends Activity> screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        if (asked == null) throw new AssertionError("the app asked for no permission");
        screen.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        screen.resume();
    }

    /**
     * The map screen as the launcher opens it on a fresh install, on a device that is online and has this fix: the
     * start guide asks for the location permission, and the user allows it.
     */
    public static ActivityController<MainActivity> openMapScreenAllowingLocation(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        new SecuredStorage(context).clear();
        fix(latitude, longitude);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        LocalLspServer.online();
        screen.get().findViewById(R.id.start_guide_agree).performClick();
        allow(screen);
        return screen;
    }
}
