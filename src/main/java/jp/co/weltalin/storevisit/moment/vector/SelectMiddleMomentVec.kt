/*
 * Picks the point at index size/2, which is the upper middle for even counts, or null when empty.
 */
package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Point

class SelectMiddleMomentVec : MomentVecAbstract() {
    override fun choosePoint(points: List<Point>): Point? {
        return points.getOrNull(points.size / 2)
    }
}
