package app.geo

import android.location.Location
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.geojson.Point
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement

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

    /**
     * Great-circle distance between two points in kilometres.
     */
    fun distance(from: Point, to: Point): Double =
        TurfMeasurement.distance(from, to, TurfConstants.UNIT_KILOMETERS)

    /**
     * The properties of a map feature as plain values: strings, numbers and booleans as such,
     * nested arrays and objects as their JSON text; JSON nulls are left out.
     */
    fun propertiesToMap(properties: JsonObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for ((key, value) in properties.entrySet()) {
            toValue(value)?.let { map[key] = it }
        }
        return map
    }

    private fun toValue(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonPrimitive -> element.asJsonPrimitive.let {
            when {
                it.isBoolean -> it.asBoolean
                it.isNumber -> it.asNumber
                else -> it.asString
            }
        }
        else -> element.toString()
    }
}
