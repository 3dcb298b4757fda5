/*
 * Builds a search box around a center point. It adds and subtracts a fixed number of degrees per
 * kilometre along each axis, and SearchBbox then turns the box into query text.
 */
package jp.co.weltalin.android.app.map.search

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

object SearchBboxFactory {
    // バウンディングボックス算出に用いる 1 km あたりの緯度・経度の度数 (概算値)
    private const val LATITUDE_PER_KILOMETER = 0.009009009009009009
    /**
     * The same two values are used for every center, so the box's width in degrees does not change
     * with latitude.
     */
    private const val LONGITUDE_PER_KILOMETER = 0.01098901098901099

    /**
     * @param center 中心の座標
     * @param distanceInKm 中心から北東を測った距離(km)
     * @return 対角線上に経度緯度を保持したバウンディングボックス
     */
    fun fromCenter(center: Coordinates, distanceInKm: Double): SearchBbox {
        val latitude = center.latitude
        val longitude = center.longitude
        val latitudePerKilometerAtCenter = LATITUDE_PER_KILOMETER
        val longitudePerKilometerAtCenter = LONGITUDE_PER_KILOMETER
        // For example, a center at (35.0, 139.0) with 1 km gives about north 35.00901, south
        // 34.99099, east 139.01099 and west 138.98901.
        return SearchBbox(
            north = latitude + latitudePerKilometerAtCenter * distanceInKm,
            east = longitude + longitudePerKilometerAtCenter * distanceInKm,
            south = latitude - latitudePerKilometerAtCenter * distanceInKm,
            west = longitude - longitudePerKilometerAtCenter * distanceInKm
        )
    }
}
