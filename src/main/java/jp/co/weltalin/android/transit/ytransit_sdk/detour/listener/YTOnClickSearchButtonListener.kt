package jp.co.weltalin.android.transit.ytransit_sdk.detour.listener

import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData

/**
 * 運行情報迂回利用時に主に経路検索開始ボタンをやり取りするクラス
 */
interface YTOnClickSearchButtonListener {
    /**
     * 経路検索開始ボタン押下時に呼ばれる
     * @param detourDataList 検索対象路線情報
     */
    fun onClick(detourDataList: List<YTDetourData?>)
}
