/*
 * Nested immutable value types hold a list of features, each wrapping a route info whose property
 * carries rail and company identifiers and a list of status entries, each with affected station
 * entries. Every property is nullable, so readers must null-check each level, and @JvmField
 * exposes each one to Java as a public field without getters.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

data class YTDiainfoTrainData(
    @JvmField val feature: List<Feature>? = null
) {
    data class Feature(
        @JvmField val routeInfo: RouteInfo? = null
    ) {
        data class RouteInfo(
            @JvmField val property: Property? = null
        ) {
            /**
             * Only diainfo has a default, so every other parameter must be passed explicitly, even
             * when it is null.
             */
            data class Property(
                @JvmField val typeCode: String?,
                @JvmField val typeName: String?,
                @JvmField val displayName: String?,
                @JvmField val displayYomi: String?,
                @JvmField val companyCode: String?,
                @JvmField val companyName: String?,
                @JvmField val railCode: String?,
                @JvmField val railName: String?,
                @JvmField val railYomi: String?,
                @JvmField val railRangeCode: String?,
                @JvmField val railAreaCode: String?,
                @JvmField val railAreaName: String?,
                @JvmField val rawCode: String?,
                @JvmField val contentProviderId: String?,
                @JvmField val diainfo: List<DiaInfo>? = null
            ) {
                /**
                 * No parameter has a default, so all ten values must be supplied.
                 */
                data class DiaInfo(
                    @JvmField val statusCode: String?,
                    @JvmField val status: String?,
                    @JvmField val message: String?,
                    @JvmField val updateDate: String?,
                    @JvmField val statusSup1: String?,
                    @JvmField val situation: String?,
                    @JvmField val transfer: String?,
                    @JvmField val causeName: String?,
                    @JvmField val impactRange: String?,
                    @JvmField val impact: List<Impact>?
                )

                /**
                 * Impact sits beside DiaInfo inside Property, and DiaInfo's impact list refers to
                 * it; each entry holds three code and name pairs, any of which may be null.
                 */
                data class Impact(
                    @JvmField val stationCode1: String?,
                    @JvmField val stationName1: String?,
                    @JvmField val stationCode2: String?,
                    @JvmField val stationName2: String?,
                    @JvmField val stationCode3: String?,
                    @JvmField val stationName3: String?
                )
            }
        }
    }
}
