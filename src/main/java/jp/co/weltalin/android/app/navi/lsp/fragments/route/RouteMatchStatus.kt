/*
 * Wraps one route-match result for a section and derives from it a display location and a set of
 * boolean flags. The constructor copies the source fix into a new Location and runs updateFlags.
 * updateFlags clears every flag and sorts the fix into low accuracy, floor mismatch or same floor;
 * only on the same floor does it set the match, deviation and distance flags. setFloor is the only
 * input that reruns updateFlags. The arrived, announced and dismissed marks are set only by
 * callers, and any rerun clears them.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.location.Location
import android.os.Bundle
import geo.AccuracyThresholds
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult

/**
 * Current match state against a [NKSectionData].
 * Holds the match result, display-friendly location mapping, and flags
 * describing whether the fix maps cleanly onto the section (floor + accuracy).
 */
class RouteMatchStatus(
    private val routeMatchResult: NKRouteMatchResult,
    private val sectionData: NKSectionData,
    private val goalLatLng: Coordinates,
    private var floor: Int?
) {
    // Derived convenience fields
    private val matchLatLng: Coordinates?
    private val matchLocation: Location
    /**
     * Taken from the result's distanceForGoal; farFromGoal is decided from the result's distance
     * field instead.
     */
    private val distanceForGoal: Double

    // Derived flags
    private var sameFloor = false
    private var matched = false
    private var snapToMatch = false
    private var deviated = false
    private var floorMismatch = false
    private var lowAccuracy = false
    private var farFromGoal = false
    private var nearMatch = false
    /**
     * These three are set only through the mark methods, and resetFlags clears them together with
     * the derived flags.
     */
    private var announced = false
    private var dismissed = false
    private var arrived = false

    init {
        val latLng = routeMatchResult.matchLatlng
        matchLatLng = if (latLng != null) {
            Coordinates(latLng.latitude, latLng.longitude)
        } else {
            null
        }
        // A new Location is built and filled field by field, and the extras Bundle is copied.
        // Later coordinate changes therefore don't touch the result's srcLocation.
        matchLocation = Location(routeMatchResult.srcLocation.provider)
        matchLocation.time = routeMatchResult.srcLocation.time
        matchLocation.elapsedRealtimeNanos = routeMatchResult.srcLocation.elapsedRealtimeNanos
        matchLocation.latitude = routeMatchResult.srcLocation.latitude
        matchLocation.longitude = routeMatchResult.srcLocation.longitude
        matchLocation.altitude = routeMatchResult.srcLocation.altitude
        matchLocation.speed = routeMatchResult.srcLocation.speed
        matchLocation.accuracy = routeMatchResult.srcLocation.accuracy
        matchLocation.verticalAccuracyMeters = routeMatchResult.srcLocation.verticalAccuracyMeters
        matchLocation.speedAccuracyMetersPerSecond = routeMatchResult.srcLocation.speedAccuracyMetersPerSecond
        val extras = routeMatchResult.srcLocation.extras
        if (extras != null) {
            val bundle = Bundle(extras)
            matchLocation.extras = bundle
        }

        distanceForGoal = routeMatchResult.distanceForGoal.toDouble()

        updateFlags()
    }

    private fun updateFlags() {
        resetFlags()

        // Only accuracy kind 1 reaches the floor check. Any other kind sets lowAccuracy and leaves
        // sameFloor false, so no match or distance flag is set. For an indoor section, a null
        // floor or one equal to either end landmark's level counts as the same floor: with
        // landmarks on levels 1 and 3, floor 2 is a mismatch and floor 3 is not. For an outdoor
        // section any known floor is a mismatch.
        if (routeMatchResult.accuracyKind == 1) {
            if (sectionData.isIndoor) {
                val floor = floor
                if (floor != null && floor != sectionData.fromLandmark.indoorIdFloorLevel) {
                    if (floor != sectionData.toLandmark.indoorIdFloorLevel) {
                        floorMismatch = true
                    } else {
                        sameFloor = true
                    }
                } else {
                    sameFloor = true
                }
            } else {
                if (floor != null) {
                    floorMismatch = true
                } else {
                    sameFloor = true
                }
            }
        } else {
            lowAccuracy = true
        }

        if (sameFloor) {
            // match status codes reported by NKRouteMatchResult
            when (routeMatchResult.status) {
                // Only these statuses move the location onto the matched point. Status 8 counts as
                // matched without snapping, and any other value leaves both flags false.
                0, 6 -> {
                    matched = true
                    snapToMatch = true
                }

                2 -> deviated = true
                8 -> matched = true
            }
            if (routeMatchResult.distance >= 50) {
                farFromGoal = true
            }

            // This is the straight-line distance in metres from the raw fix, not the matched
            // point, to the goal; 30 m or less sets nearMatch.
            val distance =
                distanceBetween(
                    routeMatchResult.srcLocation.latitude,
                    routeMatchResult.srcLocation.longitude,
                    goalLatLng.latitude,
                    goalLatLng.longitude
                )
            if (distance <= 30f) {
                nearMatch = true
            }
        }

        // Both branches write the coordinates, so a rerun after setFloor moves the location back
        // to the raw fix when snapping no longer applies.
        if (snapToMatch && matchLatLng != null) {
            matchLocation.latitude = matchLatLng.latitude
            matchLocation.longitude = matchLatLng.longitude
        } else {
            matchLocation.latitude = routeMatchResult.srcLocation.latitude
            matchLocation.longitude = routeMatchResult.srcLocation.longitude
        }
    }

    private fun resetFlags() {
        sameFloor = false
        matched = false
        snapToMatch = false
        deviated = false
        floorMismatch = false
        lowAccuracy = false
        farFromGoal = false
        nearMatch = false
        announced = false
        dismissed = false
        arrived = false
    }

    fun isSnapToMatch(): Boolean = snapToMatch

    fun isLowAccuracy(): Boolean = lowAccuracy

    fun isFloorMismatch(): Boolean = floorMismatch

    fun getFloor(): Int? = floor

    /**
     * An equal value returns early, so the flags and the caller-set marks survive. A different
     * value reruns updateFlags and clears the marks.
     */
    fun setFloor(floor: Int?) {
        if (floor == this.floor) {
            return
        }

        this.floor = floor
        updateFlags()
    }

    fun getMatchResult(): NKRouteMatchResult = routeMatchResult

    fun getSectionData(): NKSectionData = sectionData

    fun getMatchLocation(): Location = matchLocation

    fun getMatchLatLng(): Coordinates? = matchLatLng

    fun getDistanceForGoal(): Double = distanceForGoal

    fun isMatched(): Boolean = matched

    fun isFarFromGoal(): Boolean = farFromGoal

    fun isDeviated(): Boolean = deviated

    fun isNearMatch(): Boolean = nearMatch

    fun isAnnounced(): Boolean = announced

    fun isDismissed(): Boolean = dismissed

    fun isArrived(): Boolean = arrived

    fun markArrived() {
        arrived = true
    }

    fun markAnnounced() {
        announced = true
    }

    fun markDismissed() {
        dismissed = true
    }

    /**
     * @return true if [location] has the match result's accuracy kind and the source location lies within 1 m of it
     */
    fun matchesLocation(location: Location): Boolean {
        // Compares against the raw source fix, not the snapped location. For example, a point 0.5
        // m away with the same accuracy kind matches, and one 2 m away doesn't.
        val matchLocation = routeMatchResult.srcLocation
        // The accuracy kind is computed from location and compared with the match result's.
        val sameAccuracy = accuracyKindOf(location) == routeMatchResult.accuracyKind
        val sameLatLng =
            distanceBetween(
                matchLocation.latitude,
                matchLocation.longitude,
                location.latitude,
                location.longitude
            ) < 1f
        return sameAccuracy && sameLatLng
    }

    companion object {
        /**
         * Sorts by horizontal accuracy: 1 below the good threshold, 2 below the bad threshold,
         * otherwise 3.
         */
        private fun accuracyKindOf(location: Location): Int =
            if (location.accuracy < AccuracyThresholds.accuracyGood()) {
                1
            } else if (location.accuracy < AccuracyThresholds.accuracyBad()) {
                2
            } else {
                3
            }

        /**
         * Location.distanceBetween writes the distance in metres to results[0]; the other slots
         * take bearings and are ignored here.
         */
        private fun distanceBetween(lat: Double, lon: Double, lat2: Double, lon2: Double): Float {
            val results = FloatArray(3)
            Location.distanceBetween(lat, lon, lat2, lon2, results)
            return results[0]
        }
    }

}
