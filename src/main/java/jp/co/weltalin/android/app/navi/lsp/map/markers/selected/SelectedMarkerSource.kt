/*
 * Owns the GeoJSON source for the selected marker and fills it with either nothing or one feature
 * from the factory. updateFeature either clears the source or replaces its content with a freshly
 * built feature. removeSource also drops the label image that the factory added to the style.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.selected

import android.content.Context
import android.util.Size
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import app.selectedmarker.SelectedMarker

class SelectedMarkerSource {

    val source: GeoJsonSource = GeoJsonSource.Builder("app-selected-marker-source").build()
    private val featureFactory: SelectedMarkerFeatureFactory = SelectedMarkerFeatureFactory()

    fun addSource(style: Style) = style.addSource(source)

    /**
     * Returns 0x0 until the factory has loaded the icon drawable into a style.
     */
    fun getIconSize(): Size = featureFactory.iconSize

    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
        featureFactory.removeTextImage(style)
    }

    fun updateFeature(context: Context, entity: SelectedMarker?, style: Style, poiMarkerTextView: PoiMarkerTextView) {
        if (entity == null) {
            // A null entity empties the source, which hides both the pin and its label.
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
        } else {
            source.feature(featureFactory.createFeature(context, entity, style, poiMarkerTextView))
        }
    }
}
