/*
 * Draws the selected theme mass marker as a Mapbox symbol layer fed by
 * ThemeMassSelectedMarkerSource. It stacks the layer above a selected-label anchor layer, and only
 * does so when that anchor exists. removeLayer only removes a layer that is present.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import android.content.Context
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

class ThemeMassSelectedMarkerLayer(private val context: Context, source: ThemeMassSelectedMarkerSource) {

    private val layer = SymbolLayer(LAYER_ID, source.source.sourceId)

    init {
        // With both flags false, the marker is hidden where it collides with other symbols, and it
        // also blocks other symbols from its own area.
        layer.iconAllowOverlap(false)
        layer.iconIgnorePlacement(false)
        layer.iconImage(Expression.get("icon"))
        layer.iconAnchor(IconAnchor.BOTTOM)
        // This is one pixel lower than the ordinary pin layer's offset of 7.
        layer.iconOffset(listOf(0.0, 8.0))
    }

    fun addLayer(style: Style) {
        // When the anchor is absent, addLayer returns silently and the marker never shows.
        style.getLayer("creator-labels-selected-app") ?: return
        style.addLayerAbove(layer, "creator-labels-selected-app")
    }

    fun removeLayer(style: Style) {
        style.getLayer(layer.layerId) ?: return
        style.removeStyleLayer(layer.layerId)
    }

    companion object {
        const val LAYER_ID = "app-theme-mass-selected-marker-layer"
    }
}
