/*
 * Sends form-encoded POST requests to the train search path and turns the reply into a YTRouteData
 * for a YTTrainSearchListener. The Retrofit service is created lazily from RetrofitBase and shared
 * by both getTrainSearch overloads. The overloads differ only in the fields they send: "train"
 * asks about a chosen train, and "current" sends a smaller set of fields. Their response handling
 * is the same. An empty features list is turned into ApiFailException 5001 and routed through
 * onFailure, so listener.onError receives both transport failures and empty results. The
 * naviParams echoed in the reply is copied into resultInfo before the route data is built.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import android.text.TextUtils
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.CancellableCallback
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.Callback
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 列車検索クラス
 */
class YTTrainSearch(url: String = ApiConstant.apiHost(YTApiConfig.Type.TRAIN_SEARCH)) : RetrofitBase(url) {

    interface TrainSearchService {

        /**
         * コールするAPIを定義します。
         */
        @FormUrlEncoded
        @POST(URL)
        fun post(@FieldMap queries: Map<String, String?>): Call<YTNaviData>
    }

    /**
     * Created on the first getTrainSearch call and then reused by both overloads, so constructing
     * YTTrainSearch alone issues no service setup.
     */
    private val service: TrainSearchService by lazy {
        createService(TrainSearchService::class.java)
    }

    /**
     * 列車検索APIを実行します。
     *
     * @param serializeData 検索条件一意キー
     * @param orgParams 初回に設定した検索パラメータ
     * @param naviParams 検索パラメータ
     * @param result 選択した列車
     * @param routeIndex 路線情報No
     * @param routeCondition 検索条件
     * @param listener リスナー
     */
    fun getTrainSearch(serializeData: String,
                       orgParams: String,
                       naviParams: String,
                       result: YTTrainListData.Result,
                       routeIndex: Int,
                       routeCondition: YTRouteCondition,
                       listener: YTTrainSearchListener) {
        // Every field is sent as a form field; a HashMap is enough because field order does not
        // matter in a form body.
        val params: MutableMap<String, String?> = HashMap()
        params["serialize"] = serializeData
        params["orgParams"] = orgParams
        // An empty naviParams is left out entirely here, while the other overload always sends the
        // field.
        if(!TextUtils.isEmpty(naviParams)) {
            params["naviParams"] = naviParams
        }
        params["type"] = "train"
        params["routeIndex"] = routeIndex.toString()       //路线索引
        // Tests bit 2 of availAssignInstruction, so a value of 3 or 2 sends "2" and a value of 1
        // or 0 sends "1".
        if((result.availAssignInstruction and 2) == 2) {
            params["assignInst"] = "2"   //指定列車案内
        } else {
            params["assignInst"] = "1"   //指定列車案内
        }
        // The chosen train is identified only by its id; the rest of result is used just for the
        // bit test above.
        params["trainId"] = result.id
        params["weather"] = "1"              //天気実行

        params["lsinfo"] = "1" //遅延・運休の情報を取得する

        // Add congestion parameter to query url, and let it be always on (value = 1)
        params["congestion"] = "1" //混雑状況あり

        params["rendering"] = "1";        // ルートの拡張情報（道路モデル座標）

        params["device"] = "4"         //デバイス

        params["output"] = "json"                     //出力形式のタイプ

        //リクエスト発行
        val call = service.post(params)
        // enqueue runs the request asynchronously, and the listener is called from the callback
        // rather than from this method.
        call.enqueue(CancellableCallback(object : Callback<YTNaviData> {
            override fun onResponse(call: Call<YTNaviData>, response: Response<YTNaviData>) {
                val responseBody = response.body() as YTNaviData
                // A reply with no route features is reported as an error with code 5001, and the
                // reply's toString is kept in the exception for inspection.
                if (responseBody.features.isEmpty()) {
                    // データが空の場合
                    onFailure(call, ApiFailException(5001, "指定経路取得エラー", responseBody.toString()))
                } else {
                    // Copies the naviParams echoed back in the request section into resultInfo, so
                    // the route data carries the value needed for a later search.
                    responseBody.resultInfo.naviParams = responseBody.requestParam.naviParams

                    // Only the first feature becomes a route; any further features in the reply
                    // are dropped.
                    val data = responseBody.features[0]
                    val dic = responseBody.dictionary
                    val info = responseBody.resultInfo

                    val csData = YTRouteData(
                            data,
                            dic,
                            info,
                            routeCondition,
                            responseBody.rendering
                    )
                    listener.onSuccess(csData)
                }
            }

            override fun onFailure(call: Call<YTNaviData>, t: Throwable) {
                listener.onError(t)
            }

            // Cancellation is swallowed, so a cancelled request reaches neither onSuccess nor
            // onError.
            override fun onCanceled() {}
        }))
    }

    /**
     * Asks with type "current" and sends no trainId, routeIndex, assignInst, weather or congestion
     * fields; naviParams is sent even when it is empty.
     */
    fun getTrainSearch(serializeData: String,
                       orgParams: String,
                       naviParams: String,
                       routeCondition: YTRouteCondition,
                       listener: YTTrainSearchListener) {
        val params: MutableMap<String, String?> = HashMap()
        params["serialize"] = serializeData
        params["orgParams"] = orgParams
        params["naviParams"] = naviParams
        params["type"] = "current"
        params["lsinfo"] = "1" //遅延・運休の情報を取得する
        params["rendering"] = "1";        // ルートの拡張情報（道路モデル座標）
        params["device"] = "4"         //デバイス
        params["output"] = "json"                     //出力形式のタイプ

        //リクエスト発行
        val call = service.post(params)
        call.enqueue(CancellableCallback(object : Callback<YTNaviData> {
            override fun onResponse(call: Call<YTNaviData>, response: Response<YTNaviData>) {
                val responseBody = response.body() as YTNaviData
                // Handles the reply exactly as the train overload does: empty features become
                // error 5001, otherwise the first feature is returned.
                if (responseBody.features.isEmpty()) {
                    // データが空の場合
                    onFailure(call, ApiFailException(5001, "指定経路取得エラー", responseBody.toString()))
                } else {
                    responseBody.resultInfo.naviParams = responseBody.requestParam.naviParams

                    val data = responseBody.features[0]
                    val dic = responseBody.dictionary
                    val info = responseBody.resultInfo

                    val csData = YTRouteData(
                            data,
                            dic,
                            info,
                            routeCondition,
                            responseBody.rendering
                    )
                    listener.onSuccess(csData)
                }
            }

            override fun onFailure(call: Call<YTNaviData>, t: Throwable) {
                listener.onError(t)
            }

            override fun onCanceled() {}
        }))
    }

    companion object {
        // 列車検索APIのリクエストパスです
        private const val URL = "/v2/trainSearch"
    }
}
