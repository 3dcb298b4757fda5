/*
 * Draws place-select markers as one symbol layer that takes its icon from each feature's "icon"
 * property. Icons are centred on the point and shown even when they collide with other symbols.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder

class PlaceSelectLayer(source: PlaceSelectSource) {

    private val selectLayer =
        SymbolLayer("app-place-select-layer", source.source.sourceId).apply {
            iconAnchor(IconAnchor.CENTER)
            iconAllowOverlap(true)
            iconIgnorePlacement(true)
            iconImage(Expression.get { literal("icon") })
            // Draws symbols in source order, so later markers in the list appear above earlier
            // ones.
            symbolZOrder(SymbolZOrder.SOURCE)
        }

    //スタイルに場所選択レイヤーを追加
    fun addToStyle(style: Style) {
        // Places the layer above "on-labels" when that layer exists; otherwise the layer is added
        // without a reference position.
        if (LayerUtils.getLayer(style, "on-labels") != null) {
            LayerUtils.addLayerAbove(style, selectLayer, "on-labels")
        } else {
            LayerUtils.addLayer(style, selectLayer)
        }
    }

    //スタイルから場所選択レイヤーを削除
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(selectLayer.layerId)
    }
}
