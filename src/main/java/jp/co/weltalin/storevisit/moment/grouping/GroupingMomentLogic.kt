/*
 * Splits an ordered list of scan points into moments, which are runs of consecutive points with
 * similar Wi-Fi scans. generateMoment removes non-global BSSIDs from each point and scores every
 * adjacent pair with calcSim. It then passes the scores to buildMoments, which groups the points
 * and keeps only the groups that are long enough.
 */
package jp.co.weltalin.storevisit.moment.grouping

import jp.co.weltalin.storevisit.moment.common.entity.Moment
import jp.co.weltalin.storevisit.moment.common.entity.Point
import jp.co.weltalin.storevisit.moment.common.entity.Wifi
import jp.co.weltalin.storevisit.moment.common.entity.WifiSetObject
import jp.co.weltalin.storevisit.moment.common.function.divOrZero
import jp.co.weltalin.storevisit.moment.common.function.filterGlobalAddress
import jp.co.weltalin.storevisit.moment.common.function.intersect
import jp.co.weltalin.storevisit.moment.common.function.tweakRssi

class GroupingMomentLogic : Grouping {
    enum class ActivityType(val activity: String) {
        WALKING("WALKING"),
        RUNNING("RUNNING"),
        IN_VEHICLE("IN_VEHICLE"),
        ON_BICYCLE("ON_BICYCLE"),
        STILL("STILL"),
        ON_FOOT("ON_FOOT"),
        UNKNOWN("UNKNOWN")
    }

    companion object {
        const val lenThreshold = 2
        private const val simThreshold = 0.38
        private const val withInRssi: Double = 11.0

        /**
         * simList[i] compares points i and i+1, so a run grows while scores stay at or above
         * simThreshold. A run broken mid-list is kept only with 3 or more points, but the final
         * run needs just 2. For example, scores [0.5, 0.2, 0.6, 0.7] drop [p0,p1] and make
         * [p2,p3,p4] the only moment.
         */
        private fun buildMoments(filteredMeasurement: List<Point>, simList: List<Double>): List<Moment?> {
            var existPoints = mutableListOf(filteredMeasurement.first())
            return simList.mapIndexed{ index, elem ->
                val res = if (simThreshold <= elem) {
                    existPoints.add(filteredMeasurement[index + 1])
                    null
                } else {
                    // if previous moments are not satisfied length threshold, make new moments.
                    if (lenThreshold >= existPoints.size) {
                        existPoints = mutableListOf(filteredMeasurement[index + 1])
                        null
                    } else {
                        val momentInstance = Moment(existPoints)
                        existPoints = mutableListOf(filteredMeasurement[index + 1])
                        momentInstance
                    }
                }
                // if the last index, make a moment.
                if ((index == simList.lastIndex) && (lenThreshold <= existPoints.size)) {
                    Moment(existPoints)
                } else {
                    res
                }
            }
        }
    }

    /**
     * Computes 2*|matched|/(|A|+|B|), where an AP in A matches if B has the same BSSID with
     * shifted RSSI within withInRssi. For example, 2 matches between scans of 3 and 3 APs give 4/6
     * ≈ 0.67. Two empty scans give 0.0.
     */
    internal fun calcSim(wifiListA: List<Wifi>, wifiListB: List<Wifi>): Double {
        val wifiSetA = wifiListA.map { WifiSetObject(it.bssid, tweakRssi(it.rssi)) }
        val wifiSetB = wifiListB.map { WifiSetObject(it.bssid, tweakRssi(it.rssi)) }
        return divOrZero(wifiSetA.intersect(wifiSetB, withInRssi).size * 2, wifiSetA.size + wifiSetB.size)
    }

    override fun generateMoment(measurement: List<Point>): List<Moment> {
        // This check is also true for an empty list, which therefore returns here.
        if (measurement.all { it.activity == ActivityType.IN_VEHICLE.activity || it.activity == ActivityType.ON_BICYCLE.activity }) {
            return emptyList()
        }
        // apply changes the caller's Point objects, so their wifi lists stay filtered after this
        // call.
        val filteredMeasurement = measurement.map { it.apply { it.wifi = it.wifi.filterGlobalAddress() } }
        if (filteredMeasurement.isEmpty()) {
            return emptyList()
        }
        // similarity between each point and the next one
        val calcSimList = filteredMeasurement
            .filterIndexed { index, _ -> index + 1 != filteredMeasurement.size }
            .mapIndexed { iterIdx, _ -> calcSim(filteredMeasurement[iterIdx].wifi, filteredMeasurement[iterIdx + 1].wifi) }
        return buildMoments(filteredMeasurement, calcSimList).filterNotNull()
    }
}
