/*
 * Draws theme mass pins as a Mapbox symbol layer fed by the ThemeMassPinSource's source. Each
 * pin's icon is the style image named by the feature's "icon" property. The layer is added to and
 * removed from a style through the MapLayerDelegate calls, and filtered by the expression passed
 * to filter.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import app.map.style2.MapLayerDelegate

class ThemeMassPinLayer(source: ThemeMassPinSource) : MapLayerDelegate {

    /**
     * The layer reads from the pin source's id, so that source has to be in the style for any pin
     * to show.
     */
    override val layer = SymbolLayer(LAYER_ID, source.source.sourceId)

    init {
        // With placement ignored, other symbols can still draw where a pin sits. Because overlap
        // is off, a pin is hidden wherever it collides with other symbols.
        layer.iconIgnorePlacement(true)
        layer.iconAllowOverlap(false)
        layer.iconImage(Expression.get("icon"))
        layer.iconAnchor(IconAnchor.BOTTOM)
        // Together with the bottom anchor, this shifts the icon 7 pixels down from the point.
        layer.iconOffset(listOf(0.0, 7.0))
    }

    override fun addToStyle(style: Style) {
        // If the anchor layer is not in the style, the pin layer is not added at all and no error
        // is raised.
        style.getLayer("creator-labels-pic-app") ?: return
        style.addLayerAbove(layer, "creator-labels-pic-app")
    }



    override fun removeFromStyle(style: Style) {
        // Skips removal when the layer was never added, for example when the anchor was missing.
        style.getLayer(layer.layerId) ?: return
        style.removeStyleLayer(layer.layerId)
    }

    override fun filter(expression: Expression) {
        layer.filter(expression)
    }

    companion object {
        const val LAYER_ID = "theme-mass-marker-layer"
    }
}
