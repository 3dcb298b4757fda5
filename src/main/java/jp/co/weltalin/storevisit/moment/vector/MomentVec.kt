package jp.co.weltalin.storevisit.moment.vector

import jp.co.weltalin.storevisit.moment.common.entity.Moment
import jp.co.weltalin.storevisit.moment.common.entity.Point

/**
 * Chooses the measurement that stands for a moment.
 */
interface MomentVec {
    fun getRepPoint(moment: Moment): Point?
}
