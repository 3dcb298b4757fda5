package jp.co.weltalin.android.transit.ytransit_sdk.util

/**
 * 経路の時刻計算
 */
object RouteMath {

    /**
     * start から end まで (両端を含む) の範囲
     */
    fun <T : Comparable<T>> range(start: T, end: T): ClosedRange<T> = start..end
}
