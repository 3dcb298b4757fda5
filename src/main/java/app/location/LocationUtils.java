/*
 * Static helpers for location permission checks, straight-line distance in whole meters, and a
 * guess at whether the app runs on a physical device, based on its ABI list.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * 位置情報取得に利用する関数群
 *
 */
public final class LocationUtils {
    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> getSupportedAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    static int distanceMeters(double latA, double lonA, double latB, double lonB) {
        float distance[] = new float[1];
        Location.distanceBetween(latA, lonA, latB, lonB, distance);
        // The float result is truncated; e.g. 12.9 m becomes 12.
        return (int) distance[0];
    }

    public static boolean isPhysicalDevice() {
        final List<String> abis = getSupportedAbis();
        if ( abis.isEmpty() ) {
            return false;
        }
        final String mainAbi = abis.get(0);
        if ( mainAbi.isEmpty() ) {
            // ABIの一覧があるのに先頭が空の場合は信用できない
            return false;
        }
        // The substring test also matches "x86_64".
        if ( mainAbi.contains("x86") ) {
            // x86はemulatorの可能性が高いため物理端末とはみなさない
            return false;
        }
        return true;
    }
}
