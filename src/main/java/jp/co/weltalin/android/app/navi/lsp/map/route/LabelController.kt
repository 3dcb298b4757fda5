/*
 * Puts one text label on the map: the label text becomes a style image through LabelImageProvider,
 * and its image ID is passed to StyleIconHelper or stored as the icon property of a point in a
 * GeoJSON source that addSource binds to a style.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.maps.mapcore.MapLoader

class LabelController(
    loader: MapLoader
) {
    private val imageProvider = LabelImageProvider(loader)

    /**
     * Holds at most one feature, because showLabelFeature replaces the whole data on each call.
     */
    val source = GeoJsonSource.Builder("app-navi-label-source").build()

    fun addSource(style: Style) {
        SourceUtils.addSource(style, source)
    }

    /**
     * The provider is asked to remove its added images whether or not a style is given.
     */
    fun refresh(style: Style?) {
        if (style != null) {
            StyleIconHelper.applyIcon(style, null)
        }
        imageProvider.removeAddedImages(style)
    }

    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    fun showLabel(label: LabelMarker?, style: Style) {
        if (label == null) {
            StyleIconHelper.applyIcon(style, null)
            return
        }
        val iconId = imageProvider.loadLabelImage(label.text, style)
        StyleIconHelper.applyIcon(style, iconId)
    }

    /**
     * Point + icon プロパティ形式で source に設定する。
     * label=null なら featureCollection を空にする。
     */
    fun showLabelFeature(label: LabelMarker?, style: Style) {
        if (label == null) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray<Feature>()))
            return
        }
        val iconId = imageProvider.loadLabelImage(label.text, style)
        // Point.fromLngLat takes longitude first, so lng goes before lat.
        val feature = Feature.fromGeometry(Point.fromLngLat(label.lng, label.lat)).apply {
            addStringProperty("icon", iconId)
        }
        source.feature(feature)
    }
}
