/*
 * Draws a navigation route on a Mapbox style as a border line, a fill line and direction arrows
 * stacked over one source, plus a symbol layer for markers on the same source. Line colors come
 * from match expressions on each feature's "line-type" property, compared against RouteLineType
 * ordinals. In multi-route mode, walking segments on a floor other than the current one get their
 * own colors. Observing IndoorData switches multi-route mode, and setFloor moves the line layers
 * between an indoor and a ground anchor; both rebuild the color expressions. install adds layers
 * and the arrow image, and detach removes them.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import app.indoor.IndoorData
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder
import jp.co.weltalin.android.apps.map.R

/**
 * Implements Observer so it can be registered for IndoorData updates. The constructor context is
 * captured only by the lazy color lookups below.
 */
internal class NavigationRouteLayers(
    sources: RouteLayer,
    context: Context
) : Observer<IndoorData?> {
    companion object {
        /**
         * Prefixes every layer id, e.g. "border" becomes "app-navi-route-border".
         */
        private fun routeLayerId(id: String): String {
            return "app-navi-route-$id"
        }
    }

    /**
     * True while the last observed IndoorData had a non-empty infoList; selects the color
     * expressions that split WALK segments by floor.
     */
    private var multiRoute = false
    /**
     * Null means no floor is shown. The value is copied into the expressions as a literal, so they
     * must be rebuilt after it changes, as setFloor does.
     */
    private var floor: Int? = null
    /**
     * Which anchor the line layers were last attached under, so attachLayers can skip a reattach
     * when nothing changed.
     */
    private var indoor = false

    /**
     * Lazy, so colors are resolved only when an expression is first built.
     */
    private val borderColor by lazy {
        ContextCompat.getColor(context, R.color.limited_navi_route_outline_normal)
    }
    private val lineColor by lazy {
        ContextCompat.getColor(context, R.color.limited_navi_route_fill_normal)
    }
    private val lineColorToll by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_normal)
    }
    private val lineColorPublic by lazy {
        ContextCompat.getColor(context, R.color.basic_violet)
    }
    private val lineColorUnselected by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_unselected)
    }
    private val borderColorUnselected by lazy {
        ContextCompat.getColor(context, R.color.limited_route_outline_normal)
    }
    private val lineColorOther by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_other)
    }
    private val borderColorOther by lazy {
        ContextCompat.getColor(context, R.color.limited_route_outline_walk_other)
    }
    /**
     * Used only for WALK segments in multi-route mode whose floor differs from the current floor.
     */
    private val lineColorOtherFloor by lazy {
        ContextCompat.getColor(context, R.color.limited_route_fill_outside)
    }
    private val borderColorOtherFloor by lazy {
        ContextCompat.getColor(context, R.color.limited_route_outline_other)
    }

    /**
     * Border width depends on type: CAR and TOLL get 12 and all others 14. Against the 10-wide
     * fill, that leaves a rim of (12-10)/2 = 1 or (14-10)/2 = 2 on each side.
     */
    private val borderLayer = LineLayer(
        routeLayerId("border"),
        sources.source.sourceId
    ).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.CAR.ordinal.toLong()),
                Expression.literal(12.0),
                Expression.literal(RouteLineType.TOLL.ordinal.toLong()),
                Expression.literal(12.0),
                // otherwise
                Expression.literal(14.0)
            )
        )
    }

    private val lineLayer = LineLayer(
        routeLayerId("line"),
        sources.source.sourceId
    ).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(10.0)
    }

    private val arrowLayer = SymbolLayer(
        routeLayerId("arrow"),
        sources.source.sourceId
    ).apply {
        // Must match the image id registered by install and removed by detach.
        iconImage("app-navi-route-arrow")
        symbolPlacement(SymbolPlacement.LINE)
        symbolSpacing(100.0)
        // Overlap is allowed so arrows are not dropped when they collide with other symbols.
        iconAllowOverlap(true)
        symbolAvoidEdges(false)
        iconSize(0.6)
    }

    /**
     * Icon and label come from each feature's "icon" and "name" properties. SOURCE z-order draws
     * markers in the order their features appear in the source.
     */
    private var markerLayer = SymbolLayer(routeLayerId("marker"), sources.source.sourceId).apply {
        iconAnchor(IconAnchor.CENTER)
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        iconImage(Expression.get { literal("icon") })
        textField(Expression.get { literal("name") })
        textAllowOverlap(true)
        symbolZOrder(SymbolZOrder.SOURCE)
    }

    /**
     * With force false, this returns early if the indoor state is unchanged; otherwise it removes
     * the three line layers and re-adds them at the new anchor. With force true, as from install,
     * the check and the removal are both skipped. The marker layer is never moved here.
     */
    private fun attachLayers(style: Style, isIndoor: Boolean, force: Boolean) {
        if (!force) {
            if (isIndoor == indoor) {
                return
            }

            style.removeStyleLayer(borderLayer.layerId)
            style.removeStyleLayer(lineLayer.layerId)
            style.removeStyleLayer(arrowLayer.layerId)
        }

        indoor = isIndoor
        val localIndoor = isIndoor
        val beforeId = if (localIndoor) {
            "on_indoor_floor"
        } else {
            "on-ground"
        }

        // If the anchor layer is missing from the style, the border is added without an anchor.
        if (LayerUtils.getLayer(style, beforeId) == null) {
            LayerUtils.addLayer(style, borderLayer)
        } else {
            LayerUtils.addLayerAbove(style, borderLayer, beforeId)
        }
        // Order border, fill, arrows, so the fill covers the middle of the border and the arrows
        // sit on top.
        LayerUtils.addLayerAbove(style, lineLayer, borderLayer.layerId)
        LayerUtils.addLayerAbove(style, arrowLayer, lineLayer.layerId)
    }

    private fun updateLineColors() {
        borderLayer.lineColor(getBorderColorExpression())
        lineLayer.lineColor(getLineColorExpression())
    }

    /**
     * Example in multi-route mode: a WALK feature with floor_id 3 while floor is 2 gives neq true,
     * so it gets the other-floor border. A feature with no floor_id while floor is null coalesces
     * both sides to Int.MIN_VALUE, so it gets the normal border.
     */
    private fun getBorderColorExpression(): Expression {
        return if (multiRoute) {
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(borderColorUnselected),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(borderColorOther),
                Expression.literal(RouteLineType.WALK.ordinal.toLong()),
                // Walk
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            Expression.literal(Int.MIN_VALUE.toLong())
                        ),
                        Expression.literal((this.floor ?: Int.MIN_VALUE).toLong())
                    ),
                    Expression.color(borderColorOtherFloor),
                    Expression.color(borderColor)
                ),
                // otherwise
                Expression.color(borderColor)
            )
        } else {
            // With a single route, WALK has no case of its own and falls through to the default
            // border color.
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(borderColorUnselected),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(borderColorOther),
                // otherwise
                Expression.color(borderColor)
            )
        }
    }

    private fun getLineColorExpression(): Expression {
        // Same floor test as the border expression, applied to the fill colors.
        return if (multiRoute) {
            return Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.TOLL.ordinal.toLong()),
                Expression.color(lineColorToll),
                Expression.literal(RouteLineType.PUBLIC.ordinal.toLong()),
                Expression.color(lineColorPublic),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(lineColorUnselected),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(lineColorOther),
                Expression.literal(RouteLineType.WALK.ordinal.toLong()),
                // walk: other floor or current floor
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            Expression.literal(Int.MIN_VALUE.toLong())
                        ),
                        Expression.literal((this.floor ?: Int.MIN_VALUE).toLong())
                    ),
                    Expression.color(lineColorOtherFloor),
                    // WALK
                    Expression.color(lineColor)
                ),
                // otherwise
                Expression.color(lineColor)
            )
        } else {
            // TOLL and PUBLIC keep their own fill colors in both modes; only the WALK floor split
            // is dropped.
            Expression.match(
                Expression.get("line-type"),
                Expression.literal(RouteLineType.TOLL.ordinal.toLong()),
                Expression.color(lineColorToll),
                Expression.literal(RouteLineType.PUBLIC.ordinal.toLong()),
                Expression.color(lineColorPublic),
                Expression.literal(RouteLineType.UNSELECTED.ordinal.toLong()),
                Expression.color(lineColorUnselected),
                Expression.literal(RouteLineType.OTHER.ordinal.toLong()),
                Expression.color(lineColorOther),
                // otherwise
                Expression.color(lineColor)
            )
        }
    }

    /**
     * Skips rebuilding the expressions when the mode is unchanged.
     */
    private fun setMultiRoute(value: Boolean) {
        if (multiRoute == value) {
            return
        }

        multiRoute = value

        updateLineColors()
    }

    fun install(style: Style, context: Context) {
        // Forced, so the layers are added at the anchor for the current indoor state even though
        // it has not changed.
        attachLayers(style, this.indoor, true)

        // Markers go above the indoor labels layer when it exists. Otherwise they are added
        // without an anchor.
        if (LayerUtils.getLayer(style, "on_indoor_labels") == null) {
            LayerUtils.addLayer(style, markerLayer)
        } else {
            LayerUtils.addLayerAbove(style, markerLayer, "on_indoor_labels")
        }

        updateMarkerFilter()

        // Colors are set after the layers are added, using the current multiRoute and floor
        // values.
        updateLineColors()

        val drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_navi_route_line_arrow)
        // If the drawable cannot be loaded, no arrow image is registered.
        if (drawable != null) {
            style.addImage("app-navi-route-arrow", drawable.toBitmap())
        }
    }

    /**
     * A marker is shown only when the map zoom is at least the feature's "zoom" property. Features
     * without that property coalesce to 0, so they show at every zoom.
     */
    fun updateMarkerFilter() {
        markerLayer.filter(
            Expression.gte(
                Expression.zoom(),
                Expression.coalesce(
                    Expression.get("zoom"),
                    Expression.literal(0L)
                )
            )
        )
    }

    /**
     * Lets callers position other layers relative to the route fill.
     */
    fun getLineLayerId(): String {
        return lineLayer.layerId
    }

    override fun onChanged(it: IndoorData?) {
        // Null data or a null list counts as single-route mode.
        setMultiRoute(it?.infoList?.isNotEmpty() == true)
    }

    /**
     * Any non-null floor is treated as indoor. For example, going from floor 1 to null reattaches
     * the line layers at "on-ground". The colors are rebuilt even in single-route mode, where the
     * floor has no effect.
     */
    fun setFloor(style: Style, floor: Int?) {
        if (this.floor == floor) {
            return
        }
        this.floor = floor

        attachLayers(style, floor != null, false)
        updateLineColors()
    }

    /**
     * Removes everything that install added, including the arrow image.
     */
    fun detach(style: Style) {
        style.removeStyleLayer(borderLayer.layerId)
        style.removeStyleLayer(lineLayer.layerId)
        style.removeStyleLayer(arrowLayer.layerId)
        style.removeStyleLayer(markerLayer.layerId)
        style.removeStyleImage("app-navi-route-arrow")
    }
}
