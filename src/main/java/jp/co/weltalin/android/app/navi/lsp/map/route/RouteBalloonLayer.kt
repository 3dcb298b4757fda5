/*
 * Draws route balloon icons from one source through two symbol layers that both take the icon from
 * the feature's "icon" property, anchor it at the bottom, order it by "zIndex" and show only from
 * zoom 15 upward. The visible layer takes part in symbol collision, while the transparent one has
 * zero opacity and ignores placement, so other symbols are not pushed aside by it. addLayers needs
 * the source already in the style and also lets "bus-stops" icons overlap; removeLayers undoes
 * both. toggleVisibility shows or hides only the visible layer and keeps the button's activated
 * state in step.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import jp.co.weltalin.android.apps.map.R

internal class RouteBalloonLayer(source: RouteBalloonLayer2, context: Context) {
    companion object {
        private const val LINE_MIN_ZOOM = 15f
    }

    private val LINE_COLOR_PUBLIC: Int by lazy { ContextCompat.getColor(context, R.color.basic_violet) }
    private val BORDER_COLOR: Int by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_normal) }
    private val normalLayer = SymbolLayer("app-route-balloon-layer", source.getSource().sourceId).apply {
        iconAnchor(IconAnchor.BOTTOM)
        iconImage(get("icon"))
        iconAllowOverlap(false)
        iconIgnorePlacement(false)
        symbolZOrder(SymbolZOrder.AUTO)
        symbolSortKey(get("zIndex"))

        // Zoom 14.9 makes lt true, so not(...) hides the feature; from 15.0 upward lt is false and
        // the feature shows.
        filter(Expression.not(
            Expression.lt(Expression.zoom(), Expression.literal(LINE_MIN_ZOOM.toDouble()))
        ))
    }

    private val transparentLayer = SymbolLayer("app-route-balloon-layer-transparent", source.getSource().sourceId).apply {
        iconAnchor(IconAnchor.BOTTOM)
        iconImage(get("icon"))
        iconAllowOverlap(false)
        iconIgnorePlacement(true)
        iconOpacity(0.0)
        symbolZOrder(SymbolZOrder.AUTO)
        symbolSortKey(get("zIndex"))
        filter(Expression.not(
            Expression.lt(Expression.zoom(), Expression.literal(LINE_MIN_ZOOM.toDouble()))
        ))
    }

    fun addLayers(style: Style) {
        // 描画順に注意
        if (style.getLayer("on-labels") != null) {
            // When the style has "on-labels", the balloons go directly above it; otherwise they
            // are appended on top of every layer.
            style.addLayerAbove(normalLayer, "on-labels")
        } else {
            style.addLayer(normalLayer)
        }
        // Added after normalLayer, so the transparent layer sits above it.
        style.addLayer(transparentLayer)
         // バス停アイコンの重なりを許可する
        style.getLayerAs<SymbolLayer>("bus-stops")?.iconAllowOverlap(true)
    }

    /**
     * Reports false whenever visibility reads as anything other than VISIBLE, including null.
     */
    fun isVisible() = normalLayer.visibility?.value == Visibility.VISIBLE.value

    fun toggleVisibility(v: View) {
        // An activated view means the balloons are showing, so they are hidden; the flag is then
        // flipped to match.
        if (v.isActivated) {
            normalLayer.visibility(Visibility.NONE)
        } else {
            normalLayer.visibility(Visibility.VISIBLE)
        }
        v.isActivated = v.isActivated.not()
    }

    fun removeLayers(style: Style) {
        style.removeStyleLayer(normalLayer.layerId)
        style.removeStyleLayer(transparentLayer.layerId)
        // バス停アイコンの重なり許可を戻す
        style.getLayerAs<SymbolLayer>("bus-stops")?.iconAllowOverlap(false)
    }
}
