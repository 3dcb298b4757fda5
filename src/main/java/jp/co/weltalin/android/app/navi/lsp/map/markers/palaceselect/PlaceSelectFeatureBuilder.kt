/*
 * Converts place-select markers into point features, one per marker in input order, each tagged
 * with an "icon" property that names a style image derived from its drawable resource. Images are
 * added to the style lazily, once per resource id.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style

object PlaceSelectFeatureBuilder {

    private const val ICON_KEY = "icon"

    private fun toFeature(
        context: Context,
        marker: PlaceSelectMarker,
        style: Style
    ): Feature {
        val feature = Feature.fromGeometry(Point.fromLngLat(marker.lng, marker.lat))

        // For example, resource id 42 gives "app-42", so markers sharing a drawable share one
        // style image.
        val imageId = "app-${marker.icon}"

        if (style.getStyleImage(imageId) == null) {
            val drawable = ContextCompat.getDrawable(context, marker.icon)
            // If the drawable cannot be loaded, no image is added, yet the feature still
            // references this id.
            drawable?.let {
                style.addImage(imageId, it.toBitmap())
            }
        }
        feature.addStringProperty(ICON_KEY, imageId)

        return feature
    }

    fun buildFeatures(
        context: Context,
        markers: List<PlaceSelectMarker>,
        style: Style
    ) = FeatureCollection.fromFeatures(markers.map { toFeature(context, it, style) })
}
