package jp.co.weltalin.android.transit.ytransit_sdk.api

import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager

internal object ApiConstant {
    private const val NAVI_API_HOST_STG = "https://routes-test.example"
    private const val API_HOST_STG = "https://service-test.example"
    private const val LOCATION_API_HOST_STG = "https://tracking-test.example"
    private const val API_HOST_PROD = "https://service.example"
    private const val LOCATION_API_HOST_PROD = "https://tracking.example"

    /** System property that points every API at one host (a server on this machine for tests and the start) */
    const val API_HOST_PROPERTY = "ytransit.api.host"

    /**
     * A host set in the system property API_HOST_PROPERTY wins over everything. Otherwise, in
     * debug builds, a URL set through YTApiConfig wins, and the staging hosts apply only when
     * getURL returns null. Production builds never read the config.
     */
    fun apiHost(type: YTApiConfig.Type): String {
        System.getProperty(API_HOST_PROPERTY)?.let { return it }
        return if (YTransitSDKManager.isDebug) {
            YTransitSDKManager.apiConfig?.getURL(type) ?:
            // default url
            when(type) {
                YTApiConfig.Type.LOCATION_TRAIN_TRIP -> LOCATION_API_HOST_STG
                // Staging uses three hosts, but production uses two: DIA_INFO_TRAIN and the navi
                // types share API_HOST_PROD.
                YTApiConfig.Type.DIA_INFO_TRAIN -> API_HOST_STG
                else -> NAVI_API_HOST_STG
            }
        } else {
            // Production
            when(type) {
                YTApiConfig.Type.LOCATION_TRAIN_TRIP -> LOCATION_API_HOST_PROD
                else -> API_HOST_PROD
            }
        }
    }

    internal const val OUT_PUT = "output"
    internal const val OUT_PUT_JSON = "json"

    /**
     * The ordinal is not sent anywhere. Only errorCode carries meaning, so entries can be
     * reordered freely.
     */
    internal enum class ApiFailExceptionErrorCode(val errorCode: Int) {    // 例外
        /**
         * response到達なし
         */
        NO_RESPONSE(3900002),

        /**
         * 一致するルートが取得できないため(目的路線なし)
         */
        ROUTE_NOT_FOUND(3900004),

        /**
         * 出発付近の駅を特定できなかったため
         */
        NEAREST_FROM_STATION_IDENTIFY_FAILED(3900013),

        /**
         * 到着付近の駅を特定できなかったため
         */
        NEAREST_TO_STATION_IDENTIFY_FAILED(3900014),

        /**
         * 出発点と到着点が同じため
         */
        FROM_AND_TO_POINTS_SAME(3900015),

        /**
         * 時刻表が存在しないため
         */
        NOT_EXIST_TIME_TABLE(3900017),

        /**
         * 通信タイムアウト
         */
        TIME_OUT(3900018)
    }
}
