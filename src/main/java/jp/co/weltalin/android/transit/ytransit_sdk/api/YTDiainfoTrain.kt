/*
 * Builds train service-information requests against the host that apiHost picks for
 * DIA_INFO_TRAIN. The companion holds the endpoint path and the accepted type and detail codes.
 * RetrofitBase.createService turns the DiainfoTrainService interface into a working implementation
 * the first time it is needed. getList builds a query map from its arguments and returns a Call
 * that has not been run yet, for the caller to execute.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTDiainfoTrainData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase

import retrofit2.Call

import retrofit2.http.GET
import retrofit2.http.QueryMap

internal class YTDiainfoTrain(
    url: String = ApiConstant.apiHost(YTApiConfig.Type.DIA_INFO_TRAIN)
) : RetrofitBase(url) {
    companion object {
        private const val URL = "/v4/diainfo/train"

        /**
         * 普通
         */
        internal const val TYPE_LOCAL = "1"

        /**
         * 急行
         */
        internal const val TYPE_EXP = "3"

        /**
         * 特急
         */
        internal const val TYPE_LTD_EXP = "4"

        /**
         * 標準
         */
        internal const val DETAIL_STANDARD = "standard"

        /**
         * 詳細
         */
        internal const val DETAIL_FULL = "full"
    }

    interface DiainfoTrainService{
        @GET(URL)
        fun get(
            @QueryMap queryMap: Map<String, String>
        ) : Call<YTDiainfoTrainData>
    }

    /**
     * Built lazily, so the Retrofit implementation is created once per instance, on the first
     * getList call.
     */
    private val service: DiainfoTrainService by lazy {
        createService(DiainfoTrainService::class.java) }

    /**
     * one-off request for YTDiainfoTrain
     *
     * @param type:種別 1:普通 3:急行 4:特急
     * @param area:エリアコード
     * @param rail:路線コード
     * @param range:範囲
     * @param detail:詳細レベル
     * @param diainfo:運行情報
     */
    fun getList(
        type: String? = null,
        area: String? = null,
        rail: String? = null,
        range: String? = null,
        detail: String? = DETAIL_STANDARD,
        diainfo: Boolean? = false,
        sort: String? = null,
        sortColumn: String? = null
    ): Call<YTDiainfoTrainData> {
        // Only non-null arguments become query parameters, so an omitted argument is left out
        // rather than sent empty. A call with no arguments still sends detail=standard and
        // diainfo=false, because of the defaults.
        val queryMap = mutableMapOf<String, String>()
        // type:種別 1:普通 3:急行 4:特急
        type?.let { queryMap["type"] = it }
        // area:エリアコード
        area?.let { queryMap["area"] = it }
        // rail:路線コード
        rail?.let { queryMap["rail"] = it }
        // range:範囲
        range?.let { queryMap["range"] = it }
        // detail:詳細レベル
        detail?.let { queryMap["detail"] = it }
        // diainfo:運行情報
        diainfo?.let { queryMap["diainfo"] = it.toString() }
        // sort:ソート順
        sort?.let { queryMap["sort"] = it }
        // sortColumn:ソート基準
        sortColumn?.let { queryMap["sortColumn"] = it }

        // Nothing is sent here; the request runs only when the caller executes or enqueues the
        // returned Call.
        return service.get(queryMap)
    }
}
