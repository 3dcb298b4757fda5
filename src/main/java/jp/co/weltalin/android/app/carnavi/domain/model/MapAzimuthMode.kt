package jp.co.weltalin.android.app.carnavi.domain.model

/**
 * 地図の方位モード
 */
enum class MapAzimuthMode {
    /** 進行方向を上向きに固定 */
    HEADING_UP,
    /** 北を上向きに固定 */
    NORTH_UP,
    /** 自由な方位 */
    FREE
}
