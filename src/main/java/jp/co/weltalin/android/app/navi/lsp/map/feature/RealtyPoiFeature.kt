/*
 * Builds a real-estate point record from a GeoJSON Feature. The factory takes latitude and
 * longitude from a Point geometry and copies named properties into typed nullable fields. A
 * property that is absent yields null for its field, while a missing or non-Point geometry yields
 * no record at all. The fields gid, lat and lon override members of ThemePoiFeature.
 */
package jp.co.weltalin.android.app.navi.lsp.map.feature

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

/**
 * 不動産情報のデータ
 */
data class RealtyPoiFeature(
    override val gid: String?,
    val uid: String?,
    val name: String?,
    val priceMax: Int?,
    val priceMin: Int?,
    val price: String?,
    val areaMax: Int?,
    val areaMin: Int?,
    val area: String?,
    val flagMoveIn: Boolean?,
    val flagComplete: Boolean?,
    val flagModelRoom: Boolean?,
    val flagSelling: Boolean?,
    val station: String?,
    val address: String?,
    val officialUrl: String?,
    val imageUrl: String?,
    override val lat: Double,
    override val lon: Double
) : ThemePoiFeature() {

    /**
     * Because the companion is named, callers can use either RealtyPoiFeature.fromFeature(...) or
     * FeatureFactory.fromFeature(...).
     */
    companion object FeatureFactory {
        /**
         * Returns null unless the geometry is a Point, so a feature with a LineString geometry,
         * for example, produces no record.
         */
        fun fromFeature(feature: Feature): RealtyPoiFeature? {
            // geometryのチェック
            val geometry = feature.geometry() as? Point ?: return null
            // Each property key feeds one field: the status and period keys are read as booleans,
            // the min and max keys as ints, and price and area as strings. If the feature has no
            // properties object, every field except lat and lon is null.
            return RealtyPoiFeature(
                gid = feature.properties()?.get("gid")?.asString,
                uid = feature.properties()?.get("uid")?.asString,
                name = feature.properties()?.get("name")?.asString,
                priceMax = feature.properties()?.get("price_max")?.asInt,
                priceMin = feature.properties()?.get("price_min")?.asInt,
                price = feature.properties()?.get("price")?.asString,
                areaMax = feature.properties()?.get("area_max")?.asInt,
                areaMin = feature.properties()?.get("area_min")?.asInt,
                area = feature.properties()?.get("area")?.asString,
                flagMoveIn = feature.properties()?.get("period_to_move_in")?.asBoolean,
                flagComplete = feature.properties()?.get("period_to_complete")?.asBoolean,
                flagModelRoom = feature.properties()?.get("modelroom_status")?.asBoolean,
                flagSelling = feature.properties()?.get("selling_status")?.asBoolean,
                station = feature.properties()?.get("nearest_station")?.asString,
                address = feature.properties()?.get("address")?.asString,
                officialUrl = feature.properties()?.get("official_url")?.asString,
                imageUrl = feature.properties()?.get("image_url")?.asString,
                lat = geometry.latitude(),
                lon = geometry.longitude()
            )
        }
    }
}
