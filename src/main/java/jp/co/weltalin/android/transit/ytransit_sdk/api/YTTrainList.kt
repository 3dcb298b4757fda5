/*
 * Builds form-encoded POST bodies for a train list around a route, in one of two forms. The first
 * is a window of trains on both sides; the second extends the list on one side only. Both go
 * through a Retrofit service created on first use. In the one-sided call, results is always the
 * count on the requested side plus one, for example 10 + 1 = 11.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase

import retrofit2.Call

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 列車運行状況APIのリクエスト
 */
class YTTrainList(url: String = ApiConstant.apiHost(YTApiConfig.Type.TRAIN_LIST)) : RetrofitBase(url) {

    companion object {
        const val BEFORE_COUNT = 10
        const val AFTER_COUNT = 10

        private const val URL = "v2/trainList"
    }

    /**
     * The service is created once on first access and shared by both request methods.
     */
    private val service: TrainListService by lazy {
        this.createService(TrainListService::class.java) as TrainListService
    }

    /**
     * 運行状況取得(上下方向に１０本ずつ)
     */
    fun getTrainList(
        serialize: String,
        orgParams: String,
        routeIndex: String,
        isCongestion: Boolean
    ): Call<YTTrainListData> {
        // A LinkedHashMap keeps insertion order, so the form fields are sent in the order they are
        // written here.
        val postParam = LinkedHashMap<String, String>()
        postParam["serialize"] = serialize
        postParam["orgParams"] = orgParams
        postParam["routeIndex"] = routeIndex
        // "21" equals BEFORE_COUNT + AFTER_COUNT + 1 only while both constants are 10. It is a
        // literal and does not follow changes to them.
        postParam["results"] = "21"
        postParam["isAllocation"] = "true"
        postParam["beforeCount"] = BEFORE_COUNT.toString()
        postParam["afterCount"] = AFTER_COUNT.toString()
        // When isCongestion is false, the field is left out rather than sent as "false".
        if (isCongestion) {
            postParam["isCongestion"] = "true"
        }
        return service.post(postParam)
    }

    /**
     * 出発駅または到着駅の側で追加パラメータを取得する
     */
    fun getAdditionalTrainList(
        serialize: String,
        orgParams: String,
        routeIndex: String,
        startRailId: String,
        isTop: Boolean,
        isCongestion: Boolean
    ): Call<YTTrainListData> {
        val postParam = LinkedHashMap<String, String>()
        postParam["serialize"] = serialize
        postParam["orgParams"] = orgParams
        postParam["routeIndex"] = routeIndex
        postParam["isAllocation"] = "true"
        postParam["startRailId"] = startRailId

        // isTop asks only for earlier trains: beforeCount is 10, afterCount is 0 and results is
        // 11. Otherwise the same numbers apply in the other direction.
        if (isTop) {
            postParam["beforeCount"] = BEFORE_COUNT.toString()
            postParam["afterCount"] = "0"
            postParam["results"] = (BEFORE_COUNT + 1).toString()
        } else {
            postParam["beforeCount"] = "0"
            postParam["afterCount"] = AFTER_COUNT.toString()
            postParam["results"] = (AFTER_COUNT + 1).toString()
        }

        if (isCongestion) {
            postParam["isCongestion"] = "true"
        }
        // The Call is returned unexecuted, so the caller decides when to run it and on which
        // thread.
        return service.post(postParam)
    }

    /**
     * 利用するAPI Interface定義
     */
    interface TrainListService {
        /**
         * 列車詳細リクエスト
         * @param paramMap POSTパラメータ
         */
        @POST("v2/trainList")
        @FormUrlEncoded
        fun post(@FieldMap paramMap: Map<String, String>): Call<YTTrainListData>
    }
}
