package jp.co.weltalin.android.app.navi.lsp.thememap.ramen

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import app.map.style2.MapLayerDelegate

/**
 * Layer `MapLayerDelegate` for Ramen Pins
 *
 * @constructor Create Ramen pin layer
 */
class RamenPinLayer(
    /**
     * Source of the features for the layer.
     */
    source: RamenPinSource
) :  MapLayerDelegate {


    companion object {
        const val LAYER_PIN = "ramen-marker-layer"
    }

    private val symbolLayer =
        /**
         * Setup [symbolLayer] with layerId [LAYER_PIN] and the source id of [source]
         */
        SymbolLayer(LAYER_PIN, source.source.sourceId).apply {
            // Other symbols ignore this icon; this icon does not overlap others
            this.iconIgnorePlacement(true)
            // Other symbols are placed regardless of this icon, but this icon is hidden where it
            // would collide with them.
            this.iconAllowOverlap(false)
            // The image name comes from each feature's "icon" property.
            this.iconImage(
                get { literal("icon") }
            )
            // Icon anchor is anchored at image bottom
            this.iconAnchor(IconAnchor.BOTTOM)

            // Shifts the icon 10 units down, so its bottom edge sits 10 below the point rather
            // than on it.
            this.iconOffset(
                listOf(0.0, 1.0 * 10)
            )
        }

    /**
     * Add [symbolLayer] above the ramen labels layer, if that layer is in [style]
     *
     * @param style [Style]
     */
    override fun addToStyle(style: Style) {
        // When the ramen labels layer is absent, nothing is added and this layer stays off the
        // style.
        if (style.getLayer("ramen-labels-pic") != null) {
            style.addLayerAbove(symbolLayer, "ramen-labels-pic")
        }
    }

    /**
     * Returns [symbolLayer]
     *
     * @return [symbolLayer]
     */
    override val layer: Layer
        get() = symbolLayer


    /**
     * Remove [symbolLayer] from [style] if it is there.
     *
     * @param style [Style]
     */
    override fun removeFromStyle(style: Style) {
        // The check makes removal a no-op when addToStyle added nothing or the layer was already
        // removed.
        if (style.getLayer(symbolLayer.layerId) != null) {
            style.removeStyleLayer(symbolLayer.layerId)
        }
    }

    /**
     * Set the filter expression of [symbolLayer]
     *
     * @param expression Expression
     */
    override fun filter(expression: Expression) {
        symbolLayer.filter(expression)
    }

}
