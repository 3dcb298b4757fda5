package jp.co.weltalin.android.transit.ytransit_sdk.detour.data

/**
 * 迂回経路の検索条件データ
 */
data class YTDetourData (
    /**
     * 路線名
     */
    var railName: String,
    /**
     * 路線コード
     */
    var rawCode: String
)
