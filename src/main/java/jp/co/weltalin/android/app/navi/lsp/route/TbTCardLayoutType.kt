package jp.co.weltalin.android.app.navi.lsp.route

/**
 * Each constant picks one guidance card layout. The doc on DEFAULT shows sample card text.
 */
enum class TbTCardLayoutType {

    /** 交差点案内 */
    CROSS,
    /** 駅退出案内*/
    EXIT_STATION,
    /** 駅進入案内*/
    ENTER_STATION,
    /** 駅通過案内*/
    PASS_STATION_GATE,
    /**
     * のる	50m先 \n のり口2付近 \n 駅通過案内
     * */
    DEFAULT
}
