package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Moment
import jp.co.weltalin.storevisit.moment.common.entity.Point

// MomentVecAbstract has MomentVec's apply;
// MomentVecAbstract need choosePoint() from classes that inherit it.

abstract class MomentVecAbstract : MomentVec {
    /**
     * Passes moment.points unchanged; implementations return null for an empty list.
     */
    override fun getRepPoint(moment: Moment): Point? = choosePoint(moment.points)
    internal abstract fun choosePoint(points: List<Point>): Point?
}
