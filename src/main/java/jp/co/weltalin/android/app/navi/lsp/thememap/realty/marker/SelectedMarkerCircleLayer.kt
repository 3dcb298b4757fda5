/*
 * Renders the distance rings around a selected realty marker as a dotted line layer. The layer is
 * fed by SelectedMarkerCircleSource's GeoJSON source and is inserted directly beneath the
 * "realestate-labels" layer. The line colour depends on whether the map style view model holds
 * THEME_PHOTO_MANSION, and updateColor reads that value again on each call.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.apps.map.R
import mapstyle.MapStyleViewModel

class SelectedMarkerCircleLayer(
    private val context: Context,
    source: SelectedMarkerCircleSource,
    private val viewModel: MapStyleViewModel
) {

    private val circleLayer = lineLayer(layerIdForCircle, sourceId = source.source.sourceId) {
        lineJoin(LineJoin.ROUND)
        // A zero-length dash with round caps draws each dash as a dot, with gaps of two line
        // widths between dots, so the ring appears dotted.
        lineDasharray(listOf(0.0, 2.0))
        lineCap(LineCap.ROUND)
        lineColor(ContextCompat.getColor(context, if (viewModel.mapStyle.value == MapStyles.THEME_PHOTO_MANSION) R.color.limited_photo_circle else R.color.common_thirdly_parts))
        lineWidth(2.0)
    }

    fun addToStyle(style: Style) {
        // Nothing is added when the style has no "realestate-labels" layer, and the ring then
        // stays invisible.
        style.getLayer("realestate-labels")?.let {
            style.addLayerBelow(circleLayer, "realestate-labels")
        }
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(circleLayer.layerId)
    }

    fun updateColor() {
        circleLayer.lineColor(ContextCompat.getColor(context, if (viewModel.mapStyle.value == MapStyles.THEME_PHOTO_MANSION) R.color.limited_photo_circle else R.color.common_thirdly_parts))
    }

    companion object {
        private const val layerIdForCircle = "app-realty-selected-marker-circle-layer"
    }
}
