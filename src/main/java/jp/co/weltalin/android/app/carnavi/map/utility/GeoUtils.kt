package jp.co.weltalin.android.app.carnavi.map.utility

import android.location.Location
import jp.co.weltalin.android.app.carnavi.map.LatLng

/**
 * Distance and direction between two positions on the earth, as the navigation code measures
 * them: metres, and degrees clockwise from north.
 */
object GeoUtils {
    /** Distance in metres between the two positions. */
    @JvmStatic
    fun calculateDistance(from: LatLng, to: LatLng): Double {
        val results = FloatArray(2)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return results[0].toDouble()
    }

    /** Initial bearing from the first position to the second, 0 (north) to below 360 degrees. */
    @JvmStatic
    fun calculateBearing(from: LatLng, to: LatLng): Double {
        val results = FloatArray(2)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return (results[1].toDouble() + 360.0) % 360.0
    }
}
