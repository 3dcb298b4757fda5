package jp.co.weltalin.android.transit.ytransit_sdk.api.listener

import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

/**
 * 列車の経路検索から経路情報を取得する際のコールバックインタフェースです。
 */
interface YTTrainSearchListener {
    /**
     * 経路取得に成功した際に呼び出されます。
     *
     * @param data 経路データ
     */
    fun onSuccess(data: YTRouteData)

    /**
     * 経路取得に失敗した際に呼び出されます。
     *
     * @param throwable エラーの原因
     */
    fun onError(throwable: Throwable)
}
