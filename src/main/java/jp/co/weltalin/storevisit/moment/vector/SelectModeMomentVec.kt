/*
 * Picks the point whose scan holds the most BSSIDs that occur at least twice across all scans
 * combined, and ties go to the earliest point. With no points, maxOrNull is null, indexOf gives
 * -1, and the result is null.
 */
package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Point

class SelectModeMomentVec : MomentVecAbstract() {
    override fun choosePoint(points: List<Point>): Point? {
        val allBSSID = points.flatMap { it.wifi.map { wifi -> wifi.bssid} }
        val mode = allBSSID.distinct().map {
            with(allBSSID) {
                val count = this.filter{ bssid -> bssid == it}.count()
                Pair(it, count)
            }
        }.filter { it.second >= 2 }.map { it.first }
        val cntList = points.map { point ->
            with(point) {
                val samples = this.wifi.map { it.bssid }
                mode.intersect(samples).size
            }
        }
        return points.getOrNull(cntList.indexOf(cntList.maxOrNull()))
    }
}
