/*
 * Reports location permission state and whether any location provider is on. The access* functions
 * return raw PackageManager grant codes, and the is*Granted functions compare those codes with
 * PERMISSION_GRANTED. isLocationEnabled first requires fine or coarse permission and then asks
 * LocationManager about the GPS and network providers.
 */
package jp.co.weltalin.android.haas.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

private const val TAG = "LocationUtil"

internal fun accessBackgroundLocation(context: Context): Int {
    // Below Android Q there is no separate background permission, so it is reported as granted.
    return if (hasQ()) ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) else PackageManager.PERMISSION_GRANTED
}

internal fun accessCoarseLocation(context: Context): Int {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
}

internal fun accessFineLocation(context: Context): Int {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
}

internal fun isBackgroundLocationGranted(context: Context): Boolean {
    return accessBackgroundLocation(context) == PackageManager.PERMISSION_GRANTED
}

internal fun isCoarseLocationGranted(context: Context): Boolean {
    return accessCoarseLocation(context) == PackageManager.PERMISSION_GRANTED
}

internal fun isFineLocationGranted(context: Context): Boolean {
    return accessFineLocation(context) == PackageManager.PERMISSION_GRANTED
}

internal fun isLocationEnabled(context: Context): Boolean {
    if (!isFineLocationGranted(context) && !isCoarseLocationGranted(context)) {
        SdkLog.debug(TAG, "location permission does not granted.")
        return false
    }

    // A missing service, or one that is not a LocationManager, yields false instead of an
    // exception.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
    // A provider query that throws counts as disabled, so one failing provider does not hide the
    // other.
    val isGpsEnabled = try {
        manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (e: Exception) {
        false
    }
    val isNetwork = try {
        manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } catch (e: Exception) {
        false
    }
    return isGpsEnabled || isNetwork
}
