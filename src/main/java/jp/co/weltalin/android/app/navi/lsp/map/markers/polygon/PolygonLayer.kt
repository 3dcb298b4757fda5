package jp.co.weltalin.android.app.navi.lsp.map.markers.polygon

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import jp.co.weltalin.android.apps.map.R

/**
 * Shows the address polygon of one government code, filled and outlined, from the polygon source.
 * Nothing is shown until a code is set, and after clear.
 */
class PolygonLayer(context: Context, source: PolygonSource) {

    private val fillLayer = FillLayer("app-address-polygon-fill-layer", source.source.sourceId).apply {
        fillColor(ContextCompat.getColor(context, R.color.address_polygon_fill))
        visibility(Visibility.NONE)
    }

    private val lineLayer = LineLayer("app-address-polygon-line-layer", source.source.sourceId).apply {
        lineColor(ContextCompat.getColor(context, R.color.address_polygon_line))
        lineWidth(2.0)
        visibility(Visibility.NONE)
    }

    /**
     * Shows only the polygon whose governmentCode equals the given code.
     */
    fun setGovernmentCode(governmentCode: String) {
        val filter = Expression.eq(Expression.get("governmentCode"), Expression.literal(governmentCode))
        fillLayer.filter(filter)
        lineLayer.filter(filter)
        fillLayer.visibility(Visibility.VISIBLE)
        lineLayer.visibility(Visibility.VISIBLE)
    }

    fun clear() {
        fillLayer.visibility(Visibility.NONE)
        lineLayer.visibility(Visibility.NONE)
    }

    /**
     * Goes below "on-labels" when the style has it, so labels stay readable over the fill.
     */
    fun addLayers(style: Style) {
        if (LayerUtils.getLayer(style, "on-labels") != null) {
            LayerUtils.addLayerBelow(style, fillLayer, "on-labels")
            LayerUtils.addLayerBelow(style, lineLayer, "on-labels")
        } else {
            LayerUtils.addLayer(style, fillLayer)
            LayerUtils.addLayer(style, lineLayer)
        }
    }

    fun removeLayers(style: Style) {
        style.removeStyleLayer(lineLayer.layerId)
        style.removeStyleLayer(fillLayer.layerId)
    }
}
