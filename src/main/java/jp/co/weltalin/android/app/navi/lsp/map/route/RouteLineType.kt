package jp.co.weltalin.android.app.navi.lsp.map.route

/**
 * Kinds cover both travel mode (TOLL, CAR, PUBLIC, WALK) and traffic state (CONGESTION, JAM).
 */
enum class RouteLineType {
    /**
     * 有料道路
     */
    TOLL,
    /**
     * 車
     */
    CAR,
    /**
     * 電車、バス等
     */
    PUBLIC,
    /**
     * 徒歩
     */
    WALK,
    /**
     * 未選択
     */
    UNSELECTED,
    /**
     * 混雑
     */
    CONGESTION,
    /**
     * 渋滞
     */
    JAM,
    /**
     * 補助線
     */
    SUBSIDIARY,
    /**
     * その他
     */
    OTHER,
}
