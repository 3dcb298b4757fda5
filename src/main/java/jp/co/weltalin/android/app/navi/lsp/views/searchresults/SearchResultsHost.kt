package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

/**
 * (検索の)結果の View を提供する親
 *
 * 検索結果の表示, Box の更新, Filter Bar の表示等, 表示や操作関連を通知する.
 */
interface SearchResultsHost {
    /**
     * Box を更新する
     */
    fun createBox(): MapViewport?

    /**
     * 結果の更新要求
     *
     * @param result   結果リスト
     * @param position フォーカスの POI インデックス
     * @param state    フォーカス時の BottomSheet の状態
     */
    fun onUpdate(result: SearchResult, position: Int, state: Int?)

    /** 検索状態の変化 */
    fun onSearching(searching: Boolean)

    /** FilterBar の表示状態の更新 */
    fun onFilterBarVisibilityChanged(visible: Boolean)

    /**
     * 戻る操作行った場合のイベント
     *
     * @param isHardKey HardKey で戻る操作をした場合
     */
    fun onBackPressed(isHardKey: Boolean = false)
}
