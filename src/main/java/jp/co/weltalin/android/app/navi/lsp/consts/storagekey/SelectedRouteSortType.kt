package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

/**
 * 経路候補選択のソート種別保持
 */
enum class SelectedRouteSortType(
        override val defaultValue: RouteSearchManager.RouteSortType = RouteSearchManager.RouteSortType.FAST
) : StorageKey2<RouteSearchManager.RouteSortType> {

    /**
     * 最後に選択されたソート種別
     *
     * defaultValue は [RouteSearchManager.RouteSortType.FAST]
     */
    LAST_ROUTE_SORT_TYPE
}
