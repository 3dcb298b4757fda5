package jp.co.weltalin.storevisit.moment.grouping

import jp.co.weltalin.storevisit.moment.common.entity.Moment
import jp.co.weltalin.storevisit.moment.common.entity.Point

/**
 * Splits a series of measurements into the moments spent at one place.
 */
interface Grouping {
    fun generateMoment(measurement: List<Point>): List<Moment>
}
