package app.geo

import android.location.Location

object GeoUtils {

    /**
     * This returns true when the distance is 30 metres or less, inclusive. The order of the two
     * points does not change the result.
     */
    fun isWithinRange(toLat: Double, toLng: Double, fromLat: Double, fromLng: Double): Boolean {
        val results = floatArrayOf(0f, 0f, 0f, 0f)
        // The distance in metres goes into results[0].
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, results)
        return results[0] <= 30
    }
}
