/*
 * Receives the outcome of a route search: success delivers a YTNaviData to onSuccess, and failure
 * reaches onError as one ErrorCause value. YTTrainSearchListener instead hands over a Throwable.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.listener

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData

/**
 * 経路探索から経路を取得する際のコールバックインタフェースです。
 */
interface YTNaviSearchListener {
    /**
     * Failures are reduced to this fixed set, and OTHER covers any cause outside the named ones.
     */
    enum class ErrorCause {
        /**
         * 経路が見つからない
         */
        ROUTE_NOT_FOUND,
        /**
         * レスポンスが無い
         */
        NO_RESPONSE,

        /**
         * 開始駅の特定に失敗
         */
        NEAREST_FROM_STATION_IDENTIFY_FAILED,

        /**
         * 終了駅の特定に失敗
         */
        NEAREST_TO_STATION_IDENTIFY_FAILED,

        /**
         * 出発駅と到着駅が同じ
         */
        FROM_AND_TO_POINTS_SAME,

        /**
         * 時刻表の出力に失敗
         */
        NOT_EXIST_TIME_TABLE,

        /**
         * ネットワーク問題
         */
        NETWORK_PROBLEM,

        /**
         * タイムアウト発生
         */
        TIME_OUT,

        /**
         * その他
         */
        OTHER
    }

    /**
     * 経路取得に成功した際に呼び出されます。
     *
     * @param data 経路データ
     */
    fun onSuccess(data: YTNaviData)

    /**
     * 経路取得に失敗した際に呼び出されます。
     *
     * @param cause エラーの原因
     */
    fun onError(cause: ErrorCause)
}
