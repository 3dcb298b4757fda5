/*
 * Draws a virtual route from a VirtualSource as a round-capped line with opacity 0, together with
 * a symbol layer that repeats a dot icon every 12 pixels along that line. addLayers places the
 * line below a given route layer and the dots above the line, then registers the dot bitmap under
 * a per-tag image id. removeLayers removes both layers and the image. Layer ids come from the tag;
 * for example, tag "a" yields "app-virtual-route-a-line" and "app-virtual-route-a-point".
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement

import jp.co.weltalin.android.apps.map.R

internal class VirtualLayer(
        private val tag: String,
        source: VirtualSource, context: Context
) {

    companion object {
        private fun buildRouteId(id: String): String {
            "app-virtual-route-$id".also {
                return it
            }
        }
    }

    private val pointImageId = "app-virtual-route-point-$tag"

    /**
     * lineLayer is built during construction, so this lazy color is resolved then.
     */
    private val LINE_COLOR: Int by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_jam) }

    private val lineLayer = LineLayer(buildRouteId(tag + "-line"), source.sourceId)
        .lineCap(LineCap.ROUND)
        .lineJoin(LineJoin.ROUND)
        .lineColor(LINE_COLOR)
        .lineWidth(6.0)
        .lineOpacity(0.0)

    private val pointLayer = SymbolLayer(buildRouteId(tag + "-point"), source.sourceId)
        .iconImage(pointImageId)
        .symbolPlacement(SymbolPlacement.LINE)
        .symbolSpacing(12.0) // ピクセル
        .iconAllowOverlap(true)
        .symbolAvoidEdges(false)
        .iconSize(1.0)

    /**
     * routeLayerId must already exist in the style. The point layer must be added after the line
     * layer, because it is positioned relative to the line layer's id. If the drawable cannot be
     * turned into a bitmap, no image is registered and the dots do not render.
     */
    fun addLayers(routeLayerId: String, style: Style, context: Context) {
        // ルートの下に配置
        style.addLayerBelow(lineLayer, routeLayerId)
        // 仮想線の上に配置
        style.addLayerAbove(pointLayer, lineLayer.layerId)
        // アイコン追加
        BitmapUtils.toBitmap(ContextCompat.getDrawable(context, R.drawable.ic_icon_navi_dot_multi_6))?.let { bitmap ->

            style.addImage(pointImageId, bitmap)
        }
    }

    fun removeLayers(style: Style) {
        style.removeStyleLayer(lineLayer.layerId)
        style.removeStyleLayer(pointLayer.layerId)
        style.removeStyleImage(pointImageId)
    }


}
