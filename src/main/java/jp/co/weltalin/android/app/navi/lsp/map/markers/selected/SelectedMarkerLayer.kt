/*
 * Defines two symbol layers on the selected-marker source. The tappable layer draws the image
 * named by each feature's "icon" property, anchored at its bottom, and it takes part in collision.
 * The name layer draws the "name" image anchored at its top and is always placed. addLayers adds
 * the name layer first, so the pin icon is drawn above the label. removeLayers removes both by
 * their IDs.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.selected

import android.content.Context
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import jp.co.weltalin.android.apps.map.R

/**
 * 選択したピンを表示するレイヤー
 */
class SelectedMarkerLayer(context: Context, source: SelectedMarkerSource) {

    private val tappableLayer: SymbolLayer

    private val nameLayer: SymbolLayer

    init {
        tappableLayer = SymbolLayer("app-selected-marker-layer-tappable", source.source.sourceId).apply {
            iconAllowOverlap(false)
            iconIgnorePlacement(false)
            iconAnchor(IconAnchor.BOTTOM)
            iconImage(get { literal("icon") })
            // The negative padding shrinks the icon's collision box by this dimension, so
            // neighboring icons can overlap by that much before one is hidden.
            iconPadding(-context.resources.getDimension(R.dimen.poi_marker_collide_padding).toDouble())
            // The x offset is zero, and the positive y value moves the icon down by
            // poi_marker_padding.
            iconOffset((listOf(0.toDouble(), context.resources.getDimension(R.dimen.poi_marker_padding).toDouble())))
        }

        nameLayer = SymbolLayer("app-selected-marker--name", source.source.sourceId).apply {
            iconAnchor(IconAnchor.TOP)
            iconAllowOverlap(true)
            // Ignoring placement lets the label be drawn even where it collides, without pushing
            // other symbols out.
            iconIgnorePlacement(true)
            iconImage(get { literal("name") })
        }
    }

    fun addLayers(style: Style) {
        style.addLayer(nameLayer)
        style.addLayer(tappableLayer)
    }

    fun removeLayers(style: Style) {
        style.removeStyleLayer(tappableLayer.layerId)
        style.removeStyleLayer(nameLayer.layerId)
    }
}
