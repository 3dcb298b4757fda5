package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

/**
 * (検索の)結果に関する UI 操作
 */
interface SearchResultsView : SearchResultNavigator {
    /**
     * 地図上の POI カードを表示する
     *
     * @param position 表示する Card の位置
     * @param requestBottomSheetStatus フォーカス時の BottomSheet の状態
     */
    fun openPoiCard(position: Int, requestBottomSheetStatus: Int? = null)
    /**
     * BottomSheet の状態を変更する
     *
     * @param slideState BottomSheet の状態
     */
    fun changeSlideState(slideState: Int)
    /**
     * ViewBeacon を投稿する (PV_LID)
     */
    fun doViewBeaconWithPvRequest()
    /**
     * POI詳細へ遷移する
     *
     * @param result 遷移対象の検索結果
     */
    fun openOneMatch(result: SearchResult)
}
