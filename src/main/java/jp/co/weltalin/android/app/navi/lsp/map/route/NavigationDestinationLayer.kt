/*
 * Defines the symbol layer that draws the destination feature of the given source, reading each
 * feature's "icon" property as its image name. The BOTTOM anchor puts the base of the icon on the
 * point.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

class NavigationDestinationLayer(source: NavigationDestinationSource) {

    private val layer: SymbolLayer =
        SymbolLayer(ID_NAVI_DESTINATION_LAYER_TAPPABLE, source.source.sourceId).apply {
            iconAnchor(IconAnchor.BOTTOM)
            // Overlap and ignore-placement keep the icon drawn even when it collides with other
            // symbols.
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            iconImage(get { literal("icon") })
        }

    fun addToStyle(style: Style) {
        style.addLayer(layer)
    }

    /**
     * Matches by layer id only, so any layer object carrying the same id counts as this one.
     */
    fun matchesLayer(layer: Layer): Boolean {
        return layer.layerId == this.layer.layerId
    }

    /**
     * Removes the destination layer from the map.
     *
     * @param style [Style]
     */
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(layer.layerId)
    }

    companion object {
        private const val ID_NAVI_DESTINATION_LAYER_TAPPABLE = "app-navi-destination-layer-tappable"
    }
}
