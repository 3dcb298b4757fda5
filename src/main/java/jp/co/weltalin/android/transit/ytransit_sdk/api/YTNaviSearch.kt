/*
 * Builds the query map for a route navigation search and sends it as a GET to a fixed path through
 * a Retrofit service that is created on first use. It accepts two input shapes. A YTRouteCondition
 * request is enqueued here, and its outcome is turned into one listener call. A ConditionData
 * request comes back as an unexecuted Call for the caller to run. Free-text values are URL-encoded
 * by the builders themselves, because the service declares both the path and the query map as
 * already encoded, so Retrofit adds no escaping of its own.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.ConditionData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTNaviSearchListener
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.Callback
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiConnectionException
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import jp.co.weltalin.android.transit.ytransit_sdk.util.TextUtil

import retrofit2.Call
import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * ルート検索結果ナビゲーションのAPI情報
 */
class YTNaviSearch(url: String = ApiConstant.apiHost(YTApiConfig.Type.NAVI_SEARCH)) : RetrofitBase(url) {

    companion object {
        private const val URL_NON_AUTH = "/v3/naviSearch"
    }

    /**
     * The service is built once on first access and then reused by every request made through this
     * instance.
     */
    private val nonAuthService by lazy {
        this.createService(NaviSearchService::class.java) as NaviSearchService
    }

    /**
     * Retrofitリクエスト用Map
     */
    private fun createSearchConditionParams(routeCondition: YTRouteCondition): HashMap<String, String> {
        // A HashMap is used, so the order of the query parameters in the URL is not fixed.
        val params = HashMap<String, String>()
        params["output"] = "json"
        routeCondition.run {
            // 出発地緯度経度
            if (start.isEnabledCode) {
                // fcode and fromgid are checked independently, so a start point may send both,
                // one, or neither.
                params["fcode"] = start.code
            }
            // 出発地緯度経度
            if (start.isEnabledGid) {
                params["fromgid"] = start.gid
            }
            // 出発地名称
            try {
                // The name is always sent, even when empty. UTF-8 is a charset every Java platform
                // must support, so in practice this catch is not reached.
                params["from"] = URLEncoder.encode(from, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // 出発地ガイドポイント
            val fguidepoint = TextUtil.join(routeCondition.start.guidePoints, ",")
            fguidepoint?.let {
                try {
                    // The joined list is encoded as one string, so the separating commas go out as
                    // %2C.
                    params["fguidepoint"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            // 到着地緯度経度
            if (goal.isEnabledCode) {
                // The goal side mirrors the start side: tcode and togid are added only when their
                // own flags allow.
                params["tcode"] = goal.code
            }
            // 到着地緯度経度
            if (goal.isEnabledGid) {
                params["togid"] = goal.gid
            }
            // 到着地名称
            try {
                params["to"] = URLEncoder.encode(to, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // 到着地ガイドポイント
            val tguidepoint = TextUtil.join(goal.guidePoints, ",")
            tguidepoint?.let {
                try {
                    params["tguidepoint"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            // 経由地
            via?.let {
                try {
                    // via is added only when non-null, and it is encoded before being put in the
                    // map.
                    params["via"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }

            // 検索タイプ
            if (searchCondition.type == 99) {
                // マイルート対応
                params["type"] = "1"
            } else {
                // Any type other than 99 is sent as its own number, for example 3 becomes "3". The
                // 99 case was rewritten to "1" just above.
                params["type"] = searchCondition.type.toString()
            }

            // This test uses the raw type, so 99 is sent as type "1" with weather "1", while only
            // 5 turns weather off.
            if (searchCondition.type == 5) {
                // 車の場合は天気情報を付与しない
                params["weather"] = "0"
            } else {
                // 天気情報を取得する
                params["weather"] = "1"
            }

            // 日付パラメータ生成
            params["date"] = dateTime.text
            // 並び順・内容
            params["s"] = searchCondition.sort.toString()
            // 歩行速度
            params["ws"] = searchCondition.walkSpeed.toString()
            // 選択シート
            params["expkind"] = searchCondition.seatKind.toString()
            // 所有チケット
            if (!TextUtils.isEmpty(searchCondition.ticket))
                // The key is skipped when TextUtils.isEmpty holds, so an empty ticket and a
                // missing ticket give the same query.
                params["ticket"] = searchCondition.ticket
            // パス種別
            if (!TextUtils.isEmpty(searchCondition.passtype))
                params["passtype"] = searchCondition.passtype
            // mapマーカタイプ
            ptnText?.let {
                // ptn is not passed through URLEncoder, so its text reaches the URL exactly as
                // given.
                params["ptn"] = it
            }

            // 全角カナを使う
            prial?.let {
                // prial is a nullable flag: null leaves the key out, true sends "1" and false
                // sends "0".
                params["prial"] = if (it) "1" else "0"
            }

            // 経由路線名
            TextUtil.join(irName, ",")?.let {
                try {
                    // This follows the same pattern as the guide points: the names are joined with
                    // commas, encoded as a whole, and left out when the join yields null.
                    params["irname"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }

            // 経由路線ID
            TextUtil.join(irId, ",")?.let {
                try {
                    params["irid"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }

            // 経由区間名
            TextUtil.join(irSection, ",")?.let {
                try {
                    params["irsection"] = URLEncoder.encode(it, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }

            // 結果数
            params["results"] = responseParam.results.toString()
            // リアルタイム運行情報利用
            if (responseParam.rtmIrrCng != 0)
                // A value of 0 leaves the key out, so 0 and an absent key produce the same
                // request.
                params["rtm_irr_cng"] = responseParam.rtmIrrCng.toString()

            // 表示開始位置
            if (startDisplayIndex != 1)
                // The default of 1 is not sent. For example, 1 adds no key, while 11 adds
                // start=11.
                params["start"] = startDisplayIndex.toString()

            // 固定パラメータ
            params["weburl"] = "1"
            // These values are added to every request from this builder, whatever the condition
            // holds.
            params["split"] = "1"
            params["detail"] = "full"
            params["lsinfo"] = "1"
            params["qp"] = "1"

            // serialize and routesection are sent through toString() without any encoding.
            params["serialize"] = responseParam.serialize.toString()
            params["routesection"] = responseParam.routesection.toString()

            // 渋滞を使う
            params["congestion"] = "1"
            // 運賃を分割打ちにするか否か
            params["divied"] = "1"
            params["device"] = "4"
            // ログを収集する
            params["log"] = "1"
            // walk=0 is set only in this builder; the ConditionData builder below does not add it.
            params["walk"] = "0"
        }
        return params
    }

    /**
     * ナビゲーション取得リクエスト
     * @param routeCondition ルート条件
     */
    private fun getNaviSearch(
        routeCondition: YTRouteCondition
    ): Call<YTNaviData> {
        // A new map and a new Call are made on each invocation. Nothing is sent until the Call is
        // enqueued or executed.
        return nonAuthService.get(URL_NON_AUTH, createSearchConditionParams(routeCondition))
    }

    /**
     * ナビゲーション取得
     * @param routeCondition ルート条件
     * @param listener 受け取りリスナー
     */
    fun getNaviSearch(
        routeCondition: YTRouteCondition,
        listener: YTNaviSearchListener
    ) {
        // Each callback ends in exactly one listener call. onSuccess is called only for a non-null
        // body; every other outcome goes to onError.
        getNaviSearch(routeCondition).enqueue(object : Callback<YTNaviData> {
            override fun onFailure(call: Call<YTNaviData>, t: Throwable) {
                // エラー発生
                val errorCause = t.cause
                // Classification looks at t.cause, not at t itself. When the cause is neither of
                // the two API exception types, the result is OTHER.
                val cause: YTNaviSearchListener.ErrorCause
                if (errorCause is ApiConnectionException) {
                    // ネットワークエラー
                    cause = YTNaviSearchListener.ErrorCause.NETWORK_PROBLEM
                    listener.onError(cause)
                } else if (errorCause is ApiFailException) {
                    // リクエスト失敗
                    // エラーコードを切り分ける
                    val code = (t.cause as ApiFailException).code
                    // The code is compared with each known error code in turn. Any code not listed
                    // maps to OTHER.
                    when (code) {
                        ApiConstant.ApiFailExceptionErrorCode.NO_RESPONSE.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.NO_RESPONSE
                        ApiConstant.ApiFailExceptionErrorCode.TIME_OUT.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.TIME_OUT
                        ApiConstant.ApiFailExceptionErrorCode.ROUTE_NOT_FOUND.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.ROUTE_NOT_FOUND
                        ApiConstant.ApiFailExceptionErrorCode.NEAREST_FROM_STATION_IDENTIFY_FAILED.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.NEAREST_FROM_STATION_IDENTIFY_FAILED
                        ApiConstant.ApiFailExceptionErrorCode.NEAREST_TO_STATION_IDENTIFY_FAILED.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.NEAREST_TO_STATION_IDENTIFY_FAILED
                        ApiConstant.ApiFailExceptionErrorCode.FROM_AND_TO_POINTS_SAME.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.FROM_AND_TO_POINTS_SAME
                        ApiConstant.ApiFailExceptionErrorCode.NOT_EXIST_TIME_TABLE.errorCode -> cause =
                            YTNaviSearchListener.ErrorCause.NOT_EXIST_TIME_TABLE
                        else -> cause = YTNaviSearchListener.ErrorCause.OTHER
                    }
                    listener.onError(cause)
                } else {
                    // その他の原因
                    cause = YTNaviSearchListener.ErrorCause.OTHER
                    listener.onError(cause)
                }
            }

            // A response whose body is null is reported as ROUTE_NOT_FOUND rather than as a
            // separate error.
            override fun onResponse(
                call: Call<YTNaviData>,
                response: Response<YTNaviData>
            ) {
                // レスポンス成功
                response.body()?.let {
                    // レスポンスの結果をYTNaviDataとして返す
                    listener.onSuccess(it)
                } ?:
                    // ナビデータが取得できなかった場合
                    listener.onError(YTNaviSearchListener.ErrorCause.ROUTE_NOT_FOUND)
            }

            // A cancelled request is also reported as ROUTE_NOT_FOUND, so the listener cannot tell
            // it apart from an empty search.
            override fun onCanceled() {
                // キャンセル
                // エラーを返して終わり
                listener.onError(YTNaviSearchListener.ErrorCause.ROUTE_NOT_FOUND)
            }
        })
    }

    /**
     * ナビ情報を取得する
     */
    fun getNaviSearch(conditionData: ConditionData): Call<YTNaviData> =
        nonAuthService.get(URL_NON_AUTH, createSearchConditionParams(conditionData))

    /**
     * リクエスト用のMap
     */
    private fun createSearchConditionParams(
        conditionData: ConditionData,
        @Suppress("UNUSED_PARAMETER") rendering: Boolean = false
    ): HashMap<String, String> {
        // The rendering argument never reaches the map, so both of its values build the same
        // query.
        val params = HashMap<String, String>()
        params["output"] = "json"
        // 出発地緯度経度
        if (!conditionData.startCode.isNullOrEmpty() && TextUtil.isNumber(conditionData.startCode)) {
            // A code is sent only when it is non-empty and passes TextUtil.isNumber. For example,
            // a non-numeric startCode is dropped, while from is still sent.
            params["fcode"] = conditionData.startCode
        }
        // ゲート測位ID
        if (!conditionData.startGid.isNullOrEmpty()) {
            // A gid is sent whenever it is non-empty, independently of the code check above.
            params["fromgid"] = conditionData.startGid
        }
        // 出発地名称
        try {
            // from and to are encoded and always added, matching the YTRouteCondition builder.
            params["from"] = URLEncoder.encode(conditionData.from, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // 到着地緯度経度
        if (!conditionData.goalCode.isNullOrEmpty() && TextUtil.isNumber(conditionData.goalCode)) {
            params["tcode"] = conditionData.goalCode
        }
        // ゲート測位ID
        if (!conditionData.goalGid.isNullOrEmpty()) {
            params["togid"] = conditionData.goalGid
        }
        // 到着地名称
        try {
            params["to"] = URLEncoder.encode(conditionData.to, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // via is optional: null leaves the key out, and any other value is encoded before it is
        // added.
        conditionData.via?.let {
            try {
                params["via"] = URLEncoder.encode(it, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        // 検索タイプ
        val type = conditionData.type
        // As in the other builder, 99 goes out as type "1" and all other values are sent as they
        // are.
        if (type == 99) {
            //マイルート対応
            params["type"] = "1"
        } else {
            params["type"] = type.toString()
        }

        // Only type 5 turns weather off. Every other type, 99 included, sends weather=1.
        if (conditionData.type == 5) {
            // 車の場合は天気情報を付与しない
            params["weather"] = "0"
        } else {
            // 天気を必ず付与する
            params["weather"] = "1"
        }
        // 日付パラメータ生成
        conditionData.date.let {
            // The date is sent as it is, without encoding. The let block here does no filtering.
            params["date"] = it
        }
        // 並び順・内容
        params["s"] = conditionData.sort.toString()
        // 歩行速度
        params["ws"] = conditionData.walkSpeed.toString()
        // 選択シート
        params["expkind"] = conditionData.seatKind.toString()
        // 所有チケット
        if (!conditionData.ticket.isNullOrEmpty()) {
            params["ticket"] = conditionData.ticket
        }
        // パス種別
        if (!conditionData.passtype.isNullOrEmpty()) {
            params["passtype"] = conditionData.passtype
        }
        // mapマーカタイプ
        conditionData.ptnText?.let {
            params["ptn"] = it
        }

        // irname
        val irName = conditionData.getJoinedText(conditionData.irName)
        // The key is added only when the joined text is neither null nor empty. The comma-joined
        // value is encoded as one string.
        irName?.let {
            if (!TextUtils.isEmpty(irName)) {
                try {
                    params["irname"] = URLEncoder.encode(irName, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        // irid
        val irId = conditionData.getJoinedText(conditionData.irId)
        // irid follows the same rule as irname.
        irId?.let {
            if (!TextUtils.isEmpty(irId)) {
                try {
                    params["irid"] = URLEncoder.encode(irId, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        // irsection
        val irSection = conditionData.getJoinedText(conditionData.irSection)
        // irsection follows the same rule as irname.
        irSection?.let {
            if (!TextUtils.isEmpty(irSection)) {
                try {
                    params["irsection"] = URLEncoder.encode(irSection, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }

        // 結果数
        params["results"] = conditionData.results.toString()
        // リアルタイム運行情報利用

        conditionData.rtmIrrCng.let {
            // As in the other builder, 0 leaves rtm_irr_cng out.
            if (conditionData.rtmIrrCng != 0)
                params["rtm_irr_cng"] = it.toString()
        }

        conditionData.start.let {
            // 表示開始位置
            if (conditionData.start != 1)
                // A start of 1 is not sent; any other value, such as 21, is.
                params["start"] = it.toString()
        }

        // 固定パラメータ
        params["weburl"] = "1"
        params["split"] = "1"
        params["detail"] = "full"
        params["lsinfo"] = "1"
        params["qp"] = "1"

        params["serialize"] = conditionData.serialize.toString()
        params["routesection"] = conditionData.routesection.toString()
        // Compared with the other builder, this fixed block lacks only walk.
        params["congestion"] = "1"  // 渋滞を使う
        params["divied"] = "1"  // 運賃を分割打ちにするか否か
        params["device"] = "4"
        params["log"] = "1"  // ログを収集する

        return params
    }

    /**
     * 利用するAPI Interface定義
     */
    interface NaviSearchService {
        /**
         * ナビデータを取得する
         */
        @GET("{url}")
        operator fun get(
            @Path("url", encoded = true) url: String,
            @QueryMap(encoded = true) queries: Map<String, String>
        ): Call<YTNaviData>
    }

}
