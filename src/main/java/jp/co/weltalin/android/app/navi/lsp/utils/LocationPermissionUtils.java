/*
 * Static checks for whether location can be used: the runtime grants, the background grant, Play
 * services availability, and whether the GPS or network provider is on. isLocationAvailable
 * combines the permission, provider and Play services checks and needs all three to pass.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class LocationPermissionUtils {

    public static boolean hasLocationPermission(Context context) {
        // Either a fine or a coarse grant is enough; background access is checked separately.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBackgroundPermission(Context context) {
        // Below API 29 there is no separate background permission, so the foreground grant stands
        // in for it. From API 29 only the background grant counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasLocationPermission(context);
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        // Any result other than SUCCESS counts as unavailable, including states the user could
        // resolve by updating or enabling Play services.
        return errorCode == ConnectionResult.SUCCESS;
    }

    public static boolean isLocationAvailable(Context context) {
        // Short-circuits: the provider and Play services checks run only when the earlier checks
        // pass.
        return hasLocationPermission(context)
                && isAnyProviderEnabled(context)
                && isPlayServicesAvailable(context);
    }

    private static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    private static boolean isNetworkEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isProviderEnabled(Context context, String name) {
        LocationManager manager = (LocationManager)
                context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is treated as a disabled provider rather than failing.
        return manager != null && manager.isProviderEnabled(name);
    }

    private static boolean isAnyProviderEnabled(Context context) {
        return isGpsEnabled(context) || isNetworkEnabled(context);
    }
}
