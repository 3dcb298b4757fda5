/*
 * Wraps the one symbol layer that draws anti-crime markers from an AntiCrimeSource's GeoJSON
 * source, and adds, identifies or removes it in a style. The layer refers to that source only by
 * id, so the source must already be in the style when the layer is added.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.anticrime

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder

/**
 * 防犯マーカーレイヤー
 */
class AntiCrimeLayer(sources: AntiCrimeSource) {
    /**
     * The "app-" prefix keeps OnPoiLayerClickListener's generic tappable rule from matching this
     * layer; isLayer and removeFromStyle also rely on this id.
     */
    private val layer: SymbolLayer = SymbolLayer("app-anticrime-layer-tappable", sources.source.sourceId).apply {
        iconAnchor(IconAnchor.CENTER)
        // Together with ignore-placement, every marker is drawn even where markers collide, and
        // they hide no other symbols.
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        // Each feature's image name comes from the "icon" property set in AntiCrimeFeatures.
        iconImage(Expression.get { literal("icon") })
        symbolZOrder(SymbolZOrder.SOURCE)
    }

    /**
     * スタイルにレイヤーを追加
     */
    fun addToStyle(style: Style) {
        // Placed directly above "on-labels" when that layer exists, otherwise on top of all
        // layers.
        if (LayerUtils.getLayer(style, "on-labels") != null) {
            LayerUtils.addLayerAbove(style, layer, "on-labels")
        } else {
            LayerUtils.addLayer(style, layer)
        }
    }

    /**
     * [layer]と自身のレイヤーが一致するか
     */
    fun isLayer(layer: Layer): Boolean {
        return this.layer.layerId == layer.layerId
    }

    /**
     * スタイルからレイヤーを削除
     */
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(layer.layerId)
    }
}
