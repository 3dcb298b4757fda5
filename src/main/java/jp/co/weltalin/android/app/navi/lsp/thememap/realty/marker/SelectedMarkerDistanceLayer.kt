/*
 * Shows each distance ring's label as a text symbol. The text comes from the feature's "title"
 * property and is rotated by its "rotate" property, both set by SelectedMarkerDistanceSource. The
 * layer is inserted directly below "realestate-labels" and is skipped if that layer is missing.
 * Halo and text colours come from a THEME_PHOTO_MANSION check made once at construction.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.apps.map.R
import mapstyle.MapStyleViewModel

class SelectedMarkerDistanceLayer(
    private val context: Context,
    source: SelectedMarkerDistanceSource,
    private val mapStyleViewModel: MapStyleViewModel
) {

    /**
     * Evaluated only when the object is built; updateColors uses this same stored value, so it
     * applies again the colours for the style seen at construction.
     */
    private val isLimitedStyle: Boolean =
        mapStyleViewModel.mapStyle.value == MapStyles.THEME_PHOTO_MANSION

    private val distanceLayer =
        symbolLayer(layerIdForDistanceRadius, sourceId = source.source.sourceId) {
            textRotate(Expression.get("rotate"))
            textField(Expression.get("title"))
            // Overlap is allowed, so a label is still placed when it collides with other symbols.
            textAllowOverlap(true)
            textSize(10.0)
            // Glyphs come from the first font in the list that provides them.
            textFont(listOf("Open Sans Semibold", "Arial Unicode MS Bold"))
            textHaloWidth(1.0)
            textHaloColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_halo else R.color.common_surface))
            textColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_distance else R.color.common_thirdly_parts))
        }

    fun addToStyle(style: Style) {
        style.getLayer("realestate-labels")?.let {
            style.addLayerBelow(distanceLayer, "realestate-labels")
        }
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(distanceLayer.layerId)
    }

    fun updateColors() {
        distanceLayer
            .textHaloColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_halo else R.color.common_surface))
            .textColor(ContextCompat.getColor(context, if (isLimitedStyle) R.color.limited_photo_distance else R.color.common_thirdly_parts))
    }

    companion object {
        private const val layerIdForDistanceRadius = "app-realty-selected-marker-layer-distance"
    }
}
