/*
 * Manages a tappable symbol layer that reads from JamMarkerSource's vector source and sits just
 * above "yj_jam_poi". Adding it hides the listed tappable layers, and removing it shows them
 * again. The switch methods restyle it by copying an existing symbol layer and record the
 * resulting marker type. addJamSource must run first, or addJamLayer does nothing.
 */
package app.jam

import com.mapbox.maps.MapboxLogger
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import jp.co.weltalin.android.app.navi.lsp.map.LayerStyleCopier
import jp.co.weltalin.android.app.navi.lsp.map.markers.jam.JamMarkerType

internal class JamMarkerLayer(private val jamSource: JamMarkerSource) {
    private var symbolLayer: SymbolLayer? = null
    private val tappableLayerId = "app-jam-marker-tappable"
    private val tappableLayerIds = arrayListOf<String>(
            "event-tappable",
            "life-magazine-tappable",
            "tv-spot-tappable",
            "web-article-tappable",
            "event-before-tappable",
            "tv-spot-new-tappable",
            "event-cancel-tappable",
    )
    var markerType: JamMarkerType = JamMarkerType.JAM
        private set

    /**
     * Returns null, after logging, when the layer is absent or not a SymbolLayer, and returns null
     * silently when the lookup throws.
     */
    private fun findSymbolLayer(
            style: Style,
            layerId: String
    ): SymbolLayer? {
        return try {
            style.getLayer(layerId) as? SymbolLayer
                    ?: run {
                        MapboxLogger.logE("Mbgl-LayerUtils", "Given layerId = $layerId is not requested type in Layer")
                        null
                    }
        } catch (e: Exception) {
            null
        }
    }

    private fun hideTappableLayers(style: Style) {
        tappableLayerIds.forEach { tappableLayerId ->
            style.getLayer(tappableLayerId)?.visibility(Visibility.NONE)
        }
    }

    private fun showTappableLayers(style: Style) {
        tappableLayerIds.forEach { tappableLayerId ->
            style.getLayer(tappableLayerId)?.visibility(Visibility.VISIBLE)
        }
    }

    fun addJamLayer(sourceLayer: String, style: Style) {
        // With no vector source yet, this returns before hiding anything, and symbolLayer keeps
        // its previous value.
        symbolLayer = SymbolLayer(tappableLayerId, jamSource.vectorSource?.sourceId ?: return)
                .sourceLayer(sourceLayer)

        // hide app event markers
        hideTappableLayers(style)
        
        // If the anchor layer is absent, the new layer is never added, while the tappable layers
        // stay hidden.
        style.getLayer("yj_jam_poi") ?: return
        style.addLayerAbove(symbolLayer ?: return, "yj_jam_poi")
    }

    fun isJamLayer(layer: Layer) = layer.layerId == symbolLayer?.layerId

    /**
     * Removes by id and restores the hidden layers only if a layer was ever built; the symbolLayer
     * reference itself is kept.
     */
    fun removeJamLayer(style: Style) {
        symbolLayer?.let {
            style.removeStyleLayer(it.layerId)
            showTappableLayers(style)
        }
    }

    fun switchToJamMarkers(style: Style) {
        // Acts only when the layer is present in this style; otherwise neither the style nor
        // markerType changes.
        val tappableLayer = symbolLayer?.takeIf {
            style.getLayer(it.layerId) != null
        } ?: return
        val sourceLayer = findSymbolLayer(style, "yj_jam_poi") ?: return
        LayerStyleCopier.copySymbolLayer(sourceLayer, tappableLayer, true)
        markerType = JamMarkerType.JAM
    }

    fun switchToPoiMarkers(style: Style) {
        val tappableLayer = symbolLayer?.takeIf {
            style.getLayer(it.layerId) != null
        } ?: return
        // Same as switchToJamMarkers, but copies from the default style layer and records POI.
        val sourceLayer = findSymbolLayer(style, "yj_jam_poi_default") ?: return
        LayerStyleCopier.copySymbolLayer(sourceLayer, tappableLayer, true)
        markerType = JamMarkerType.POI
    }

    companion object
}
