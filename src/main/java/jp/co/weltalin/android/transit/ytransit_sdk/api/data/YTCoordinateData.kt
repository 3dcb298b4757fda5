package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import java.io.Serializable

/**
 * 緯度経度
 */
data class YTCoordinateData(
    val latitude: Double,
    val longitude: Double
) : Serializable
