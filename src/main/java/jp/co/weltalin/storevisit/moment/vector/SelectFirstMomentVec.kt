/*
 * Uses a moment's first point as its representative, or null when empty.
 */
package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Point

class SelectFirstMomentVec : MomentVecAbstract() {
    override fun choosePoint(points: List<Point>): Point? {
        return points.firstOrNull()
    }
}
