/*
 * Logs an "indrpos" event for an indoor position only when its floor, floor plan id or precision-7
 * geohash differs from the last logged one. A single deduplicator keeps those last values in a
 * map, and the same map is passed to the logger as the event's parameters.
 */
package app.location

import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils

object IndoorLocationReporter {

    private class PositionDeduplicator {
        private val mValues = HashMap<String, String>()

        fun getValues(): HashMap<String, String> {
            return mValues
        }

        fun updateIfChanged(location: IndoorLocation): Boolean {
            // A location without a floor plan id or floor level returns false and leaves the
            // stored values untouched.
            val floorPlanId = location.floorPlanId ?: return false

            val floorLevel = location.floorLevel
            if (floorLevel != null) {
                val floor = floorLevel.toString()
                val geoHash = GeoHashUtils.encode(
                    location.location.latitude,
                    location.location.longitude,
                    7
                )
                if (floor != mValues["iafloor"] || floorPlanId != mValues["iafpid"] || geoHash != mValues["iageoh"]) {
                    mValues["iafloor"] = floor
                    mValues["iafpid"] = floorPlanId
                    mValues["iageoh"] = geoHash
                    return true
                }
            }
            return false
        }
    }

    private val deduplicator = PositionDeduplicator()

    fun reportLocation(indoorLocation: IndoorLocation) {
        if (deduplicator.updateIfChanged(indoorLocation)) {
            // getValues returns the stored map itself, so the event carries the values just
            // written.
            CustomLoggerManager.getMapTopCustomLogger().logEvent(
                "indrpos",
                deduplicator.getValues()
            )
        }
    }

}
