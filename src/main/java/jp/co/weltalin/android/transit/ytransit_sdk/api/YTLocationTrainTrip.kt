/*
 * Posts a train trip position request to the host that apiHost chooses for LOCATION_TRAIN_TRIP. In
 * debug builds that host falls back to the location staging host unless this type is set
 * explicitly. getLocation passes the caller's param text through unchanged, always sends stopinfo
 * as "1", and returns a Call that has not been run yet.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase

import retrofit2.Call

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

internal class YTLocationTrainTrip(
    url: String = ApiConstant.apiHost(YTApiConfig.Type.LOCATION_TRAIN_TRIP)
): RetrofitBase(url) {
    companion object {
        private const val URL = "/v2/location/train/trip"
    }

    interface YTLocationTrainTripService {
        @FormUrlEncoded
        @Headers("Content-Type:application/x-www-form-urlencoded")
        @POST(URL)
        fun post(
            @Field("param") param: String,
            @Field("stopinfo") stopInfo: String
        ): Call<YTLocationTrainTripData>
    }

    private val service: YTLocationTrainTripService by lazy {
        createService(YTLocationTrainTripService::class.java)
    }

    fun getLocation(
        param: String
    ) = service.post(param, "1")
}
