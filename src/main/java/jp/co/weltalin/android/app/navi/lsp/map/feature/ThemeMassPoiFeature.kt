/*
 * Turns a Mapbox GeoJSON Feature into a serializable theme-map POI record. The point geometry
 * supplies the coordinates, and the feature's properties object supplies each optional field, read
 * by key through fromFeature on the companion object.
 */
package jp.co.weltalin.android.app.navi.lsp.map.feature

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import strings.StringUtils2

/**
 * Every field except lat and lon is nullable, because any property key may be missing from the
 * feature.
 */
data class ThemeMassPoiFeature(
    override val gid: String?,
    override val lat: Double,
    override val lon: Double,

    val themeMapId: String?,

    val name: String?,
    val recommendFlag: Int?,
    val comment: String?,

    val pinImageUrl: String?,
    val thumbnailImageUrl: String?,
    val imageUrl: String?,

    val headingInfo: String?,
    val labelInfo: String?,
    val labelColor: String?,
    val statusInfo: String?,
    val subInfo: String?,
    val statusColor: String?,
    val checklistInfo: String?,
    val detailInfo: String?,
    val officialUrl: String?
) : ThemePoiFeature() {
    companion object FeatureConverter {
        fun fromFeature(feature: Feature): ThemeMassPoiFeature? {
            // A null or non-point geometry fails the cast and ends the conversion with null, so
            // callers must handle a missing result.
            val point = feature.geometry() as? Point ?: return null
            // When properties are absent, the safe calls below leave every property-based field
            // null, while lat and lon still come from the point.
            val props = feature.properties()

            // Each property key fills the field of the same name. recommendFlag is the only
            // non-string field: its string form is passed to StringUtils2.toIntOrNull to give the
            // Int? value.
            return ThemeMassPoiFeature(
                gid = props?.get("gid")?.asString,
                lat = point.latitude(),
                lon = point.longitude(),

                themeMapId = props?.get("themeMapId")?.asString,

                name = props?.get("name")?.asString,
                recommendFlag = props?.get("recommendFlag")?.asString?.let { StringUtils2.toIntOrNull(it) },
                comment = props?.get("comment")?.asString,

                pinImageUrl = props?.get("pinImageUrl")?.asString,
                thumbnailImageUrl = props?.get("thumbnailImageUrl")?.asString,
                imageUrl = props?.get("imageUrl")?.asString,

                headingInfo = props?.get("headingInfo")?.asString,
                labelInfo = props?.get("labelInfo")?.asString,
                labelColor = props?.get("labelColor")?.asString,
                statusInfo = props?.get("statusInfo")?.asString,
                subInfo = props?.get("subInfo")?.asString,
                statusColor = props?.get("statusColor")?.asString,
                checklistInfo = props?.get("checklistInfo")?.asString,
                detailInfo = props?.get("detailInfo")?.asString,
                officialUrl = props?.get("officialUrl")?.asString,
            )
        }
    }
}
