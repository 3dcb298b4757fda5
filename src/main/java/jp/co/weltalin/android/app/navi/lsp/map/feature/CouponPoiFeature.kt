/*
 * Turns a GeoJSON Feature into a flat coupon POI record. Latitude and longitude come from a Point
 * geometry, and each other field is read from the feature's properties by a key of the same name.
 * There are six coupon image and link pairs, numbered 0 to 5. A feature without point geometry
 * gives no record, and a missing properties object or key leaves that field null.
 */
package jp.co.weltalin.android.app.navi.lsp.map.feature

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

/**
 * Coupon image and link fields pair up by their suffix index, from 0 to MAX_COUPON_COUNT minus
 * one.
 */
data class CouponPoiFeature(
    override val lat: Double,
    override val lon: Double,
    override val gid: String?,
    val name: String?,
    val address: String?,
    val brandId: String?,
    val brandUrl: String?,
    val couponImageUrl0: String?,
    val couponImageUrl1: String?,
    val couponImageUrl2: String?,
    val couponImageUrl3: String?,
    val couponImageUrl4: String?,
    val couponImageUrl5: String?,
    val couponUrl0: String?,
    val couponUrl1: String?,
    val couponUrl2: String?,
    val couponUrl3: String?,
    val couponUrl4: String?,
    val couponUrl5: String?,
) : ThemePoiFeature() {

    companion object {
        /**
         * Equals the number of numbered coupon slot pairs declared above, 0 through 5.
         */
        const val MAX_COUPON_COUNT = 6

        /**
         * Returns null for any non-Point geometry, including a null one, so the caller can skip
         * lines, polygons or features without geometry.
         */
        fun fromFeature(feature: Feature): CouponPoiFeature? {
            val geometry = feature.geometry()
            if (geometry !is Point) {
                return null
            }
            // GeoJSON stores longitude first in a position, so the named accessors are used
            // instead of coordinate order.
            val lat = geometry.latitude()
            val lon = geometry.longitude()
            // Each property is looked up separately. When the properties object or the key is
            // absent, the safe calls give null for that field only, and the other fields are still
            // filled.
            return CouponPoiFeature(
                lat = lat,
                lon = lon,
                gid = feature.properties()?.get("gid")?.asString,
                name = feature.properties()?.get("name")?.asString,
                address = feature.properties()?.get("address")?.asString,
                brandId = feature.properties()?.get("brandId")?.asString,
                brandUrl = feature.properties()?.get("brandUrl")?.asString,
                couponImageUrl0 = feature.properties()?.get("couponImageUrl0")?.asString,
                couponImageUrl1 = feature.properties()?.get("couponImageUrl1")?.asString,
                couponImageUrl2 = feature.properties()?.get("couponImageUrl2")?.asString,
                couponImageUrl3 = feature.properties()?.get("couponImageUrl3")?.asString,
                couponImageUrl4 = feature.properties()?.get("couponImageUrl4")?.asString,
                couponImageUrl5 = feature.properties()?.get("couponImageUrl5")?.asString,
                couponUrl0 = feature.properties()?.get("couponUrl0")?.asString,
                couponUrl1 = feature.properties()?.get("couponUrl1")?.asString,
                couponUrl2 = feature.properties()?.get("couponUrl2")?.asString,
                couponUrl3 = feature.properties()?.get("couponUrl3")?.asString,
                couponUrl4 = feature.properties()?.get("couponUrl4")?.asString,
                couponUrl5 = feature.properties()?.get("couponUrl5")?.asString,
            )
        }
    }
}
