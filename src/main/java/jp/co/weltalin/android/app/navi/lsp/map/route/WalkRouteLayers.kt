/*
 * Draws a walking route on a Mapbox style as four layers fed by one route source: a border, a fill
 * line, direction arrows and point markers. attachToStyle must run first, because it stacks the
 * layers and registers the arrow image that the arrow layer names. Line colours come from match
 * expressions on each feature's "line-type". They are rebuilt whenever the observed IndoorData
 * flips the selection flag or setFloor changes the current floor. setFloor also moves the line
 * stack between the indoor and ground reference layers, and removeFromStyle undoes attachToStyle.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import app.indoor.IndoorData
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import jp.co.weltalin.android.apps.map.R

/**
 * Mapbox [Style] 上にルートの徒歩線レイヤーと関連リソースを管理するクラス.
 *
 * @param sources レイヤーのソースとなる [RouteSources]
 */
internal class WalkRouteLayers(sources: RouteSources, context: Context) : Observer<IndoorData?> {

    companion object {

        private val markerLayerId = prefix("marker")

        /**
         * Prefixes every layer ID of this class, so "border" becomes "app-walk-route-border" and
         * cannot clash with IDs already in the style.
         */
        private fun prefix(id: String) = "app-walk-route-$id"

    }

    /**
     * The colours resolve lazily through the constructor's Context on their first use, which is
     * the first updateLineColors call.
     */
    private val BORDER_COLOR by lazy {
        ContextCompat.getColor(context, R.color.limited_route_outline_walk)
    }
    private val LINE_COLOR by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_walk)
    }

    private val LINE_COLOR_UNSELECTED by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_unselected)
    }
    private val BORDER_COLOR_UNSELECTED by lazy {
        ContextCompat.getColor(
            context,
            R.color.limited_route_outline_unselected
        )
    }

    private val LINE_COLOR_OTHER by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_other)
    }
    private val BORDER_COLOR_OTHER by lazy {
        ContextCompat.getColor(context, R.color.limited_route_outline_walk_other)
    }

    private val LINE_COLOR_OTHER_FLOOR by lazy {
        ContextCompat.getColor(
            context, R.color.limited_route_fill_walk_outside
        )
    }
    /**
     * This uses the same resource as BORDER_COLOR_OTHER, so other-route borders and other-floor
     * walk borders look alike.
     */
    private val BORDER_COLOR_OTHER_FLOOR by lazy {
        ContextCompat.getColor(
            context, R.color.limited_route_outline_walk_other
        )
    }

    /**
     * Set by onChanged. When true, walk segments are split into current-floor and other-floor
     * colours.
     */
    private var selected = false
    /**
     * A null value means no indoor floor is shown, and it then also drives onIndoorFloor through
     * setFloor.
     */
    private var floorId: Int? = null
    /**
     * Records which reference layer the line stack was last placed above, so addLayers can tell
     * whether a re-stack is needed.
     */
    private var onIndoorFloor = false
    /**
     * Remembered from updateVisibility so that updateRouteMode cannot show arrows while the route
     * is hidden.
     */
    private var routeVisible = true

    private val borderLayer = LineLayer(
        prefix("border"), sources.source.sourceId
    ).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        // CAR, TOLL and the fallback all give 10.0. With the 6.0 line drawn on top, about 2 px of
        // border shows on each side.
        lineWidth(
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.CAR.ordinal.toLong()),
                Expression.literal(10.0),
                Expression.literal(RouteLineType.TOLL.ordinal.toLong()),
                Expression.literal(10.0),
                Expression.literal(10.0)
            )
        )
    }

    private val lineLayer = LineLayer(
        prefix("line"), sources.source.sourceId
    ).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(6.0)
    }

    private val arrowLayer = SymbolLayer(
        prefix("arrow"), sources.source.sourceId
    ).apply {
        // The arrow image is looked up by name and only exists after attachToStyle has added it.
        iconImage("app-walk-route-arrow")

        symbolPlacement(SymbolPlacement.LINE)
        // Places one arrow every 100 px along the line, and allows overlap so arrows are not
        // dropped where they collide.
        symbolSpacing(100.0)
        iconAllowOverlap(true)
        symbolAvoidEdges(false)
        iconSize(0.5)
    }

    /**
     * Each marker takes its icon and label from the feature's "icon" and "name" properties. It is
     * stacked separately in attachToStyle, so re-stacking in addLayers does not move it.
     */
    private var markerLayer = SymbolLayer(
        prefix("marker"), sources.source.sourceId
    ).apply {
        iconAnchor(IconAnchor.CENTER)
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        iconImage(get {
            literal("icon")
        })
        textField(get {
            literal("name")
        })
        textAllowOverlap(true)
        iconAllowOverlap(true)
        symbolZOrder(SymbolZOrder.SOURCE)
    }

    /**
     * With force false, nothing happens unless the indoor state flips; the three line layers are
     * then removed and re-added above the other reference layer. With force true they are added
     * without removal. Each layer is anchored to the one before it, so border, line and arrow keep
     * that order whichever anchor is used.
     */
    private fun addLayers(style: Style, onIndoorFloor: Boolean, force: Boolean) {
        if (!force) {
            if (this.onIndoorFloor == onIndoorFloor) {
                return
            }
            style.removeStyleLayer(borderLayer.layerId)
            style.removeStyleLayer(lineLayer.layerId)
            style.removeStyleLayer(arrowLayer.layerId)
        }
        this.onIndoorFloor = onIndoorFloor

        val belowLayerId = if (onIndoorFloor) {
            "on_indoor_floor"
        } else {
            "on-ground"
        }

        // 基準レイヤーが無い場合は最上位に追加する
        if (style.getLayer(belowLayerId) == null) {
            style.addLayer(borderLayer)
        } else {
            style.addLayerAbove(borderLayer, belowLayerId)
        }
        style.addLayerAbove(lineLayer, borderLayer.layerId)
        style.addLayerAbove(arrowLayer, lineLayer.layerId)
    }

    private fun updateLineColors() {
        borderLayer.lineColor(buildBorderColorExpression())
        lineLayer.lineColor(buildLineColorExpression())
    }

    /**
     * When selected, UNSELECTED and OTHER get fixed colours. WALK compares the feature's floor_id
     * with floorId, with Int.MIN_VALUE standing in for a missing value on either side. For
     * example, floorId 3 and floor_id 2 give the other-floor border, while no floor_id with a null
     * floorId counts as the same floor. Any other type, such as CAR, gets BORDER_COLOR. When not
     * selected, there is no floor split.
     */
    private fun buildBorderColorExpression(): Expression {
        return if (selected) {
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(BORDER_COLOR_UNSELECTED),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(BORDER_COLOR_OTHER),
                Expression.literal(RouteLineType.WALK.ordinal.toLong()),
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            Expression.literal(Int.MIN_VALUE.toLong())
                        ),
                        Expression.literal((floorId ?: Int.MIN_VALUE).toLong())
                    ),
                    Expression.color(BORDER_COLOR_OTHER_FLOOR),
                    Expression.color(BORDER_COLOR)
                ),
                Expression.color(BORDER_COLOR)
            )
        } else {
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(BORDER_COLOR_UNSELECTED),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(BORDER_COLOR_OTHER),
                Expression.color(BORDER_COLOR)
            )
        }
    }

    /**
     * Has the same structure as buildBorderColorExpression, but uses the fill colours.
     */
    private fun buildLineColorExpression(): Expression {
        return if (selected) {
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(LINE_COLOR_UNSELECTED),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(LINE_COLOR_OTHER),
                Expression.literal(RouteLineType.WALK.ordinal.toLong()),
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            Expression.literal(Int.MIN_VALUE.toLong())
                        ),
                        Expression.literal((floorId ?: Int.MIN_VALUE).toLong())
                    ),
                    Expression.color(LINE_COLOR_OTHER_FLOOR),
                    Expression.color(LINE_COLOR)
                ),
                Expression.color(LINE_COLOR)
            )
        } else {
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(LINE_COLOR_UNSELECTED),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(LINE_COLOR_OTHER),
                Expression.color(LINE_COLOR)
            )
        }
    }

    /**
     * Returns early when the flag is unchanged, so repeated observer updates do not rebuild the
     * expressions.
     */
    private fun setSelected(selected: Boolean) {
        if (this.selected == selected) {
            return
        }
        this.selected = selected
        updateLineColors()
    }

    /**
     * Mapbox [Style] にレイヤーと矢印画像を追加する.
     *
     * @param style Mapbox [Style]
     */
    fun attachToStyle(style: Style, context: Context) {
        // Uses force true because the layers are not in the style yet. Passing the stored
        // onIndoorFloor keeps the last floor placement after the style is attached again.
        addLayers(style, onIndoorFloor, true)

        // The line layers get no colour until this call.
        updateLineColors()

        if (style.getLayer("on_indoor_labels") == null) {
            style.addLayer(markerLayer)
        } else {
            style.addLayerAbove(markerLayer, "on_indoor_labels")
        }

        // If the drawable cannot be loaded, no image is registered and the arrow layer draws
        // nothing.
        val drawable = ContextCompat.getDrawable(context, R.drawable.route_line_arrow)
        if (drawable != null) {
            style.addImage("app-walk-route-arrow", drawable.toBitmap())
        }
    }

    /**
     * [RouteMode] に応じて見た目等を変更する.
     *
     * @param routeMode モードの種類
     */
    fun updateRouteMode(routeMode: RouteMode) {
        // NAVIGATION and ROUTE_OVERVIEW both show arrows and zoom-gated markers.
        val ellipsis = routeMode == RouteMode.NAVIGATION || routeMode == RouteMode.ROUTE_OVERVIEW
        val arrowVisibility = if (ellipsis && routeVisible) {
            Visibility.VISIBLE
        } else {
            Visibility.NONE
        }
        arrowLayer.visibility(arrowVisibility)
        // In those modes, a marker shows once the map zoom reaches its "zoom" property; a missing
        // property becomes 0, so it always shows. In other modes, only markers without "zoom"
        // show. For example, a marker with zoom 16 appears at 16.5 during navigation and never in
        // other modes.
        markerLayer.filter(if (ellipsis) {
            Expression.gte(
                Expression.zoom(),
                Expression.coalesce(
                    Expression.get("zoom"),
                    Expression.literal(0L)
                )
            )
        } else {
            Expression.not(Expression.has("zoom"))
        })
    }

    /**
     * 線レイヤーのIDを取得する.
     */
    val lineLayerId
        get() = lineLayer.layerId

    /**
     * Null data or a null or empty infoList all count as unselected.
     */
    override fun onChanged(t: IndoorData?) {
        setSelected(t?.infoList?.isNotEmpty() == true)
    }

    /**
     * Switching between two non-null floors, such as 3 to 5, leaves the stack where it is because
     * addLayers sees no indoor change. The colours are still rebuilt for the new floor.
     */
    fun setFloor(style: Style, floorId: Int?) {
        if (this.floorId == floorId) {
            return
        }
        this.floorId = floorId
        addLayers(style, floorId != null, false)
        updateLineColors()
    }

    /**
     * The layers are removed first, and the arrow image that the arrow layer references is removed
     * last.
     */
    fun removeFromStyle(style: Style) {
        style.removeStyleLayer(borderLayer.layerId)
        style.removeStyleLayer(lineLayer.layerId)
        style.removeStyleLayer(arrowLayer.layerId)
        style.removeStyleLayer(markerLayer.layerId)
        style.removeStyleImage("app-walk-route-arrow")
    }

    /**
     * Arrows need the route to be visible and the mode to be NAVIGATION or ROUTE_OVERVIEW, which
     * is the same rule as updateRouteMode. A null mode hides them.
     */
    fun updateVisibility(mode: RouteMode?, visible: Boolean) {
        routeVisible = visible
        val visibility = if (visible) {
            Visibility.VISIBLE
        } else {
            Visibility.NONE
        }
        borderLayer.visibility(visibility)
        lineLayer.visibility(visibility)
        markerLayer.visibility(visibility)
        val showArrow = mode == RouteMode.NAVIGATION || mode == RouteMode.ROUTE_OVERVIEW
        arrowLayer.visibility(
            if (visible && showArrow) Visibility.VISIBLE else Visibility.NONE
        )
    }

}
