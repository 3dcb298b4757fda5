/*
 * Wraps the GeoJSON source that PlaceSelectLayer reads, and each updateMarkers call replaces its
 * whole feature collection.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect

import android.content.Context
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class PlaceSelectSource {
    val source = GeoJsonSource.Builder("app-place-select-source").build()

    fun addToStyle(style: Style) {
        SourceUtils.addSource(style, this.source)
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    fun updateMarkers(context: Context, markers: List<PlaceSelectMarker>?, style: Style) {
        // A null or empty list clears every marker instead of keeping the previous ones.
        if (markers.isNullOrEmpty()) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
        } else {
            source.featureCollection(
                PlaceSelectFeatureBuilder.buildFeatures(context, markers, style)
            )
        }
    }
}
