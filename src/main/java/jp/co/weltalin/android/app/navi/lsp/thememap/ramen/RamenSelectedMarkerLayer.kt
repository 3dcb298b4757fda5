/*
 * Draws the selected ramen pin from RamenSelectedMarkerSource as a symbol layer placed above the
 * ramen-labels-selected layer. Each feature's icon property names the style image to show, so that
 * image must already be registered in the style.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.ramen

import android.content.Context
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

class RamenSelectedMarkerLayer(private val context: Context, source: RamenSelectedMarkerSource) {
    private val symbolLayer = SymbolLayer(SYMBOL_LAYER_ID, source.source.sourceId).apply {
        iconAllowOverlap(true)
        iconImage(get { literal("icon") })
        iconAnchor(IconAnchor.BOTTOM)
        // Icons may overlap other symbols, sit with their bottom edge on the point and are shifted
        // 10 units downward from that anchor.
        iconOffset(listOf(0.0, 10.0))
    }

    fun addLayerAboveLabels(style: Style) {
        // If the base label layer is absent, the marker layer is not added at all.
        if (style.getLayer(BASE_LABEL_LAYER_ID) != null) {
            style.addLayerAbove(symbolLayer, BASE_LABEL_LAYER_ID)
        }
    }

    fun removeLayer(style: Style) {
        if (style.getLayer(symbolLayer.layerId) != null) {
            style.removeStyleLayer(symbolLayer.layerId)
        }
    }

    companion object {
        private const val SYMBOL_LAYER_ID = "app-ramen-selected-marker-layer"
        private const val BASE_LABEL_LAYER_ID = "ramen-labels-selected"
    }
}
