package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

/**
 * Manages the label symbol layer on the mapbox style.
 *
 * @constructor Creates a [LabelLayer] to add a label symbol layer to
 * the map.
 * @param source the target source
 */
class LabelLayer(source: LabelController) {

    private val layer: SymbolLayer = SymbolLayer(
        ID_LABEL_TRANSIT_LAYER,
        source.source.sourceId
    ).apply {
        // The icon's bottom-left corner is anchored at the point and shifted 20 right and 20 up,
        // so the label sits beside it.
        iconAnchor(IconAnchor.BOTTOM_LEFT)
        iconOffset(listOf(20.0, -20.0))
        // Overlap and placement checks are off, so labels are always drawn even when they collide.
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        // The image name is read from each feature's "icon" property.
        iconImage(get { literal("icon") })
    }

    /**
     * ラベル表示用のシンボルレイヤーをスタイルに追加します。
     *
     * @param style MapboxMap上のマップスタイル
     */
    fun addToStyle(style: Style) {
        // Without on-labels, addLayer puts the layer above all existing layers.
        if (style.getLayer(LAYER_ON_LABELS) != null) {
            // on-labels レイヤーがある場合はその上に表示する
            style.addLayerAbove(layer, LAYER_ON_LABELS)
        } else {
            style.addLayer(layer)
        }
    }

    /**
     * Removes the label layer from the map.
     *
     * @param style [Style]
     */
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(layer.layerId)
    }

    companion object {
        private const val ID_LABEL_TRANSIT_LAYER = "app-nvi-label-layer"
        private const val LAYER_ON_LABELS = "on-labels"
    }
}
