/*
 * Reuses the last point as the representative. Its Wi-Fi list is replaced with one entry per
 * BSSID, holding the RSSI averaged over all points and truncated to Int. Its GPS is replaced with
 * the most accurate fix, or null if there is none.
 */
package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Point
import jp.co.weltalin.storevisit.moment.common.entity.Wifi

class AverageMomentVec: MomentVecAbstract() {
    override fun choosePoint(points: List<Point>): Point? {
        val point = points.lastOrNull() ?: return null
        point.wifi = points.flatMap { it.wifi }
                .groupBy { it.bssid }
                .map {
                    with(it.value) {
                        Wifi(first().ssid, first().bssid, it.value.map { it.rssi }.average().toInt(), first().frequency)
                    }
                }
        point.gps = points.mapNotNull { it.gps }.minByOrNull { it.accuracy }
        return point
    }
}
