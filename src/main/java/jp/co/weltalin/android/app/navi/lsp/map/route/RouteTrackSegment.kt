package jp.co.weltalin.android.app.navi.lsp.map.route

import jp.co.weltalin.android.navikit.core.NKLatLng

/**
 * 経路表示の区画情報。
 *
 * [consumeFlag] は NAVIGATION 以外のモードで初回呼び出し時のみ true を返す。
 */
class RouteTrackSegment(
    val mode: RouteMode,
    val fromLandmarkLatLng: NKLatLng? = null,
    val trackLatLng: NKLatLng? = null,
    val edgeId: Int = -1,
) {
    /**
     * In NAVIGATION mode this starts false, so consumeFlag never returns true there.
     */
    private var pending: Boolean = mode != RouteMode.NAVIGATION

    /**
     * A new segment of the same place, whose flag is pending again.
     */
    fun copy() = RouteTrackSegment(mode, fromLandmarkLatLng, trackLatLng, edgeId)

    fun consumeFlag(): Boolean {
        return if (pending) {
            pending = false
            true
        } else {
            false
        }
    }
}
