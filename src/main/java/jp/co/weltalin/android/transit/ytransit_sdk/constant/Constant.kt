/*
 * Integer constants shared across the SDK; the TRAFFIC values are distinct single bits, so several
 * route types can be combined in one Int.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.constant

/**
 * 定数宣言クラス
 *
 */
object Constant {
    const val DIA_ADJUST_CURRENT_POS = 10000
    const val DIA_ADJUST_CURRENT_SCROLL_POS = 1000

    const val ERR_NO_DATA = 5001

    // 路線種別
    const val TRAFFIC_TRAIN = 1 shl 0       // 列車
    const val TRAFFIC_FLIGHT = 1 shl 1      // 飛行機
    const val TRAFFIC_SHUTTLE_BUS = 1 shl 2 // シャトルバス
    const val TRAFFIC_BUS = 1 shl 5         // バス
    const val TRAFFIC_FAST_BUS = 1 shl 6    // 高速バス
}
