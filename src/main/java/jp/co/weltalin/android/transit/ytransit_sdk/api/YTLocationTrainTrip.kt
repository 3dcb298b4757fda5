package jp.co.weltalin.android.transit.ytransit_sdk.api

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.RetrofitBase

import nj.b_2

import tj.c_2
import tj.e_2
import tj.k_2
import tj.o_2

/**
 * In debug, only an explicit LOCATION_TRAIN_TRIP override applies. ALL and ALL_NAVI are ignored
 * for this type.
 */
internal class YTLocationTrainTrip(
    url: String = ApiConstant.apiHost(YTApiConfig.Type.LOCATION_TRAIN_TRIP)
): RetrofitBase(url) {
    companion object {
        private const val URL = "/v2/location/train/trip"
    }

    interface YTLocationTrainTripService {
        @e_2
        @k_2("Content-Type:application/x-www-form-urlencoded")
        @o_2(URL)
        fun post(
            @c_2("param") param: String,
            @c_2("stopinfo") stopInfo: String
        ): b_2<YTLocationTrainTripData>
    }

    private val service: YTLocationTrainTripService by lazy {
        createService(YTLocationTrainTripService::class.java)
    }

    /**
     * stopinfo is always sent as "1". param is posted exactly as the caller passes it, with no
     * encoding applied here.
     */
    fun getLocation(
        param: String
    ) = service.post(param, "1")
}
