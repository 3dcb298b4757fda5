package jp.co.weltalin.android.app.carnavi.map.utility

import android.location.Location
import jp.co.weltalin.android.app.carnavi.map.LatLng

/**
 * Distances between points of the navigation map.
 */
object GeoUtils {
    /** Distance in metres between the two points along the earth's surface (WGS84). */
    @JvmStatic
    fun calculateDistance(from: LatLng, to: LatLng): Double {
        val results = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return results[0].toDouble()
    }
}
