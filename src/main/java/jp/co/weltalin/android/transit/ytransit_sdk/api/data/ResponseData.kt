package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * 乗換案内リクエスト基底レスポンスデータ
 */
data class ResponseData(
        // 実行結果情報
        @SerializedName(alternate = ["ResultInfo"], value = "resultInfo")
        val resultInfo: ResultInfo?) {
    /**
     * 乗換案内リクエスト処理結果情報
     */
    data class ResultInfo(
            // ステータス本文
            @JsonAdapter(StatusCodeTypeAdapter::class)
            @SerializedName(alternate = ["Status"], value = "status")
            val status: Int,
            // 条件に合う取得可能件数
            @SerializedName(alternate = ["Count"], value = "count")
            val count: Int,
            // 条件に合う全ての件数
            @SerializedName(alternate = ["Total"], value = "total")
            val total: Int,
            // 取得開始件数
            @SerializedName(alternate = ["Start"], value = "start")
            val start: Int,
            // 応答速度(秒単位)
            @SerializedName(alternate = ["Latency"], value = "latency")
            val latency: String,
            // ステータス概要
            @SerializedName(alternate = ["Description"], value = "description")
            val description: String,
            // ステータス詳細
            @SerializedName(alternate = ["Message"], value = "message")
            val message: String,
            // 情報の著作権情報
            @SerializedName(alternate = ["Copyright"], value = "copyright")
            val copyright: String,
            // ユーザメッセージ(主に情報提供の可否状態ステータス用に使用)
            @SerializedName(alternate = ["UserMessage"], value = "userMessage")
            val userMessage: String?)
}
