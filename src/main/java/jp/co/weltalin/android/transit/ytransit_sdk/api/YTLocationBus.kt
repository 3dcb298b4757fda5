/*
 * Requests bus positions for a set of trips by posting them as a single form field. Each BusInfo
 * renders itself as a JSON object. Param keeps at most REQUEST_NUM_MAX of them, wraps them in a
 * JSON array and Base64-encodes the UTF-8 bytes. get sends that text as the "param" field through
 * the lazily created Retrofit service.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import android.util.Base64

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase

import retrofit2.Call

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * バス位置情報を取得するAPI
 */
class YTLocationBus(
    url: String = ApiConstant.apiHost(YTApiConfig.Type.LOCATION_BUS)
): RetrofitBase(url) {

    companion object {
        private const val URL = "/v3/location/bus"
        // 一度に送るバス情報の最大件数
        private const val REQUEST_NUM_MAX = 200
    }

    interface YTLocationBusService {
        @FormUrlEncoded
        @Headers("Content-Type:application/x-www-form-urlencoded")
        @POST(URL)
        fun get(
            @Field("param") param: String
        ): Call<YTLocationBusData>
    }

    private val service: YTLocationBusService by lazy {
        createService(YTLocationBusService::class.java)
    }

    /**
     * リクエストパラメータ
     */
    data class Param(
        private val list: List<BusInfo>
    ) {

        /**
         * 最大件数までに制限したリスト
         */
        fun getLimitedList() = if (list.size > REQUEST_NUM_MAX) {
            // With 250 entries, only the first 200 (indices 0 to 199) are sent, and the rest are
            // dropped without notice.
            list.subList(0, REQUEST_NUM_MAX)
        } else {
            list
        }

        /**
         * JSON文字列を生成
         */
        private fun toJson() =
            "[${getLimitedList().joinToString(",") { it.toJson() }}]"
        /**
         * Base64.DEFAULT splits its output into lines, so the newlines are removed to send one
         * continuous string.
         */
        internal fun toBase64() = Base64.encodeToString(toJson().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            .replace("\n", "") // 改行コードを削除
    }

    /**
     * バス情報
     */
    data class BusInfo(
        val tripId: String,
        val from: String? = null,
        val to: String? = null,
        val fromStopId: String? = null,
        val toStopId: String? = null
    ) {
        /**
         * JSONに変換したら [Param]でBase64エンコードします
         */
        internal fun  toJson() =
            mapOf(
                "tripId" to tripId,
                "from" to from,
                "to" to to,
                "fromStopId" to fromStopId,
                "toStopId" to toStopId)
                .filter { it.value != null }
                .map {
                    // 3-character from/to values are zero-padded to 4
                    when {
                        // Null fields were filtered out above, so they never appear as keys. A
                        // 3-character from or to value such as "905" becomes "0905", and values of
                        // any other length pass through unchanged.
                        it.key == "to" && it.value?.length == 3 ->
                            it.key to it.value?.padStart(4, '0')
                        it.key == "from" && it.value?.length == 3 ->
                            it.key to it.value?.padStart(4, '0')
                        else -> it.key to it.value
                    }
                }
                .joinToString(",") { "\"${it.first}\":\"${it.second}\"" }
                .let { "{${it}}" }
        }
    /**
     * バス位置情報を取得する
     */
    fun get(param: Param) =
        service.get(param.toBase64())
}
