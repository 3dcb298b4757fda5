/*
 * Turns POI entities into GeoJSON point features and registers the style images those features
 * refer to. createFeature puts the icon image key in the "icon" property and a per-POI text image
 * key in "name", which the symbol layers read. removeImages later uses the "name" property to drop
 * those text images.
 */
package app.poimap

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import jp.co.weltalin.android.apps.map.R

/** POIエンティティからGeoJSON Featureを組み立てる。 */
internal object PoiFeatureFactory {

    private const val APP_ICON_ID_PREFIX = "app-"
    private const val APP_TEXT_ICON_ID_PREFIX = "app-text-"

    private fun resolveIconResId(context: Context, entity: PoiResultEntity): Int {
        // advancedIconName takes precedence over iconName. getIdentifier gives 0 for an unknown
        // drawable name, and that falls back to the generic pin.
        val iconName = entity.advancedIconName ?: entity.iconName
        var resId = 0
        if (!iconName.isNullOrEmpty()) {
            resId = context.resources.getIdentifier(iconName, "drawable", context.packageName)
        }
        return if (resId == 0) R.drawable.icn_pin_03other else resId
    }

    /** Features群から参照するstyle画像をすべて外す。 */
    fun removeImages(style: Style, features: List<Feature>) {
        for (feature in features) {
            style.removeStyleImage(feature.getStringProperty("name"))
        }
    }

    /** エンティティ1件からFeatureを作り、画像もstyleに登録する。 */
    fun createFeature(
        context: Context,
        entity: PoiResultEntity,
        style: Style,
        poiMarkerTextView: PoiMarkerTextView,
    ): Feature {
        val iconResId = resolveIconResId(context, entity)
        // The key depends only on the resource id, so POIs that share an icon reuse one image,
        // which is added only once.
        val iconImageKey = "$APP_ICON_ID_PREFIX$iconResId"
        if (style.getStyleImage(iconImageKey) == null) {
            ContextCompat.getDrawable(context, iconResId)?.let {
                style.addImage(iconImageKey, it.toBitmap())
            }
        }
        // Text images are keyed by gid, so when a POI's label image already exists in the style,
        // it keeps the existing bitmap.
        val poiTextIconId = "$APP_TEXT_ICON_ID_PREFIX${entity.gid}"
        if (style.getStyleImage(poiTextIconId) == null) {
            style.addImage(poiTextIconId, poiMarkerTextView.createPoiBitmap(entity))
        }
        // The feature id is the gid, which differsFrom later compares against incoming entities.
        return Feature.fromGeometry(
            Point.fromLngLat(
                entity.coordinates!!.lon!!.toDouble(),
                entity.coordinates!!.lat!!.toDouble(),
            ),
            null,
            entity.gid,
        ).apply {
            addStringProperty("icon", iconImageKey)
            addStringProperty("name", poiTextIconId)
        }
    }

    /** feature の ID と entity の gid が異なるかを返す。 */
    fun differsFrom(feature: Feature, entity: PoiResultEntity): Boolean {
        return feature.id() != entity.gid
    }
}
