package jp.co.weltalin.android.transit.ytransit_sdk.route.listener

import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

/**
 * 経路結果表示画面の各種クリックリスナ
 */
interface YTRouteListListener : YTRouteDetourListener {

    /** 一覧タブクリック */
    fun onClickList(listIndex: Int, routeData: YTRouteData)

    /** 一覧ソートタブクリック */
    fun onClickSortTab(listIndex: Int)

    /**
     * 読み込み完了時の表示処理。
     * @param isEmpty それぞれの検索結果タブが空だったか
     */
    fun onNotifyCompleted(isEmpty: List<Boolean>)
}
