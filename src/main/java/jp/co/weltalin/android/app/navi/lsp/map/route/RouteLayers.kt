/*
 * Builds and keeps up to date the Mapbox style layers that draw one route. These are a wide border
 * line under a narrower fill line, a dashed subsidiary line with its own border, arrow icons along
 * the line, and a marker symbol layer. The line layers read features from the route sources and
 * color them by matching the numeric "line-type" property against RouteLineType ordinals. Callers
 * add the layers with addToStyle, then adjust them through setFloor and updateForRouteMode. The
 * current floor and the IndoorData observed through onChanged both feed the color expressions, so
 * each change to either rebuilds them.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.color
import com.mapbox.maps.extension.style.expressions.generated.Expression.Companion.literal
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
import app.indoor.IndoorData
import jp.co.weltalin.android.apps.map.R

internal class RouteLayers(
    sources: RouteSources,
    context: Context,
    private val routeTypeName: String,
) : Observer<IndoorData?> {

    /**
     * These lazy colors resolve against the constructor context on first read. borderColor and
     * lineColorSubsidiary are first read while subsidiaryBorderLayer and subsidiaryLayer are
     * constructed, so their delegates must stay declared above those layers.
     */
    private val borderColor by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_normal) }
    private val lineColor by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_normal) }

    private val lineColorCar by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_car) }
    private val borderColorCar by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_car) }

    private val lineColorToll by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_highway) }
    private val borderColorToll by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_highway) }

    private val lineColorCongestion by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_congestion) }

    private val lineColorJam by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_jam) }
    private val borderColorJam by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_jam) }

    private val lineColorPublic by lazy { ContextCompat.getColor(context, R.color.basic_violet) }

    private val lineColorUnselected by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_unselected) }
    private val borderColorUnselected by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_unselected) }

    private val lineColorOther by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_other) }
    private val borderColorOther by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_other) }

    private val lineColorOtherFloor by lazy { ContextCompat.getColor(context, R.color.limited_route_fill_outside) }
    /**
     * This reads the same outline resource as borderColorOther, so only the fill tells WALK
     * segments on another floor apart.
     */
    private val borderColorOtherFloor by lazy { ContextCompat.getColor(context, R.color.limited_route_outline_other) }

    /**
     * The border is wider than the 6.0 fill, so it shows as an edge on each side. CAR and TOLL get
     * (10 - 6) / 2 = 2 on each side, and every other type gets (8 - 6) / 2 = 1.
     */
    private val borderLayer = LineLayer(buildLayerId("border"), sources.source.sourceId).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(
            Expression.match(
                Expression.get("line-type"),
                literal(RouteLineType.CAR.ordinal.toLong()), literal(10.0),
                literal(RouteLineType.TOLL.ordinal.toLong()), literal(10.0),
                literal(8.0)
            )
        )
    }

    /**
     * The color is not set here. updateLineColors sets it from addToStyle, setFloor and
     * setHasRoutes.
     */
    private val lineLayer = LineLayer(buildLayerId("line"), sources.source.sourceId).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(6.0)
    }

    /**
     * Draws ROUTE_ARROW_IMAGE every 100 pixels along the line at half size. The image is
     * registered in addToStyle, and the layer's visibility comes from updateForRouteMode.
     */
    private val arrowLayer = SymbolLayer(buildLayerId("arrow"), sources.source.sourceId).apply {
        iconImage(ROUTE_ARROW_IMAGE)
        symbolPlacement(SymbolPlacement.LINE)
        symbolSpacing(100.0)
        iconAllowOverlap(true)
        symbolAvoidEdges(false)
        iconSize(0.5)
    }

    /**
     * The icon and label come from each feature's "icon" and "name" properties.
     * SymbolZOrder.SOURCE draws them in source feature order, and the visibility filter is set in
     * updateForRouteMode.
     */
    private var markerLayer = SymbolLayer(buildLayerId("marker"), sources.source.sourceId).apply {
        iconAnchor(IconAnchor.CENTER)
        iconAllowOverlap(true)
        iconIgnorePlacement(true)
        iconImage(get { literal("icon") })
        textField(get { literal("name") })
        textAllowOverlap(true)
        iconAllowOverlap(true)
        symbolZOrder(SymbolZOrder.SOURCE)
    }

    // 補助線は破線のレイヤとして別に描画する
    private val lineColorSubsidiary by lazy { ContextCompat.getColor(context, R.color.surface_limited_map_line_connected_ui2021) }
    /**
     * SUBSIDIARY features in the main source get this transparent color in both main layers. They
     * then show only through the dashed layers below, which read sourceSubsidiary.
     */
    private val lineColorSubsidiaryTransparent by lazy { ContextCompat.getColor(context, R.color.common_bg_transparent) }

    /**
     * This border has a fixed color and is never touched by updateLineColors. At width 5 under the
     * 3-wide dash, it leaves 1 on each side.
     */
    private val subsidiaryBorderLayer = LineLayer(buildLayerId("subsidiaryBorder"), sources.sourceSubsidiary.sourceId).apply {
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(5.0)
        lineColor(borderColor)
    }

    private val subsidiaryLayer = LineLayer(buildLayerId("subsidiary"), sources.sourceSubsidiary.sourceId).apply {
        // Dash lengths are in line widths: 0.2 × 3 = 0.6 on and 1.8 × 3 = 5.4 off. With round
        // caps, each short dash draws as a dot.
        lineDasharray(listOf(0.2, 1.8))
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
        lineWidth(3.0)
        lineColor(lineColorSubsidiary)
    }

    /**
     * Records which anchor ("on_indoor_floor" or "on-ground") the route stack was inserted above.
     * addRouteLayers compares against it to skip needless re-insertion.
     */
    private var indoor = false

    /**
     * True when the observed IndoorData has a non-empty infoList. It selects which branch of the
     * color expressions is built.
     */
    private var hasRoutes = false

    /**
     * Null means no indoor floor is shown. Otherwise it is compared with each WALK feature's
     * "floor_id" in the color expressions.
     */
    private var floor: Int? = null

    /**
     * Assumes these layer ids are not yet in the style; call removeLayers before adding to the
     * same style again. isInitial = true skips the indoor comparison, so all five route layers are
     * always inserted.
     */
    fun addToStyle(style: Style, context: Context) {
        addRouteLayers(style, indoor, true)
        updateLineColors()
        // The marker goes above the indoor labels when that layer exists, otherwise at the top of
        // the style.
        if (style.getLayer("on_indoor_labels") == null) {
            style.addLayer(markerLayer)
        } else {
            style.addLayerAbove(markerLayer, "on_indoor_labels")
        }
        // If the drawable cannot be loaded, no image is registered and the arrow layer has no icon
        // to draw.
        ContextCompat.getDrawable(context, R.drawable.route_line_arrow)
            ?.toBitmap()
            ?.let {
                style.addImage(ROUTE_ARROW_IMAGE, it)
            }
    }

    /**
     * 経路のレイヤをスタイルに追加します
     *
     * @param style
     * @param indoor 屋内フロアを表示中の場合は `true` を指定します
     * @param isInitial `false` の場合、[indoor] が変わったときだけ既存のレイヤを削除してから追加し直します
     */
    private fun addRouteLayers(style: Style, indoor: Boolean, isInitial: Boolean) {
        // addLayerAbove fixes a layer's position only at insertion. Moving the stack to another
        // anchor therefore means removing the five route layers, but not the marker, and adding
        // them again.
        if (!isInitial) {
            if (indoor == this.indoor) return
            style.removeStyleLayer(subsidiaryBorderLayer.layerId)
            style.removeStyleLayer(subsidiaryLayer.layerId)
            style.removeStyleLayer(borderLayer.layerId)
            style.removeStyleLayer(lineLayer.layerId)
            style.removeStyleLayer(arrowLayer.layerId)
        }
        this.indoor = indoor
        // Anchor choice, for example: indoor = true, with both "on_indoor_floor" and
        // "jam_jartic_jam_layer" present, puts the border above the jam layer. If the target
        // anchor is missing, the border goes on top of the whole style.
        val target = if (indoor) "on_indoor_floor" else "on-ground"
        if (style.getLayer(target) == null) {
            style.addLayer(borderLayer)
        } else if (style.getLayer("jam_jartic_jam_layer") != null) {
            style.addLayerAbove(borderLayer, "jam_jartic_jam_layer")
        } else {
            style.addLayerAbove(borderLayer, target)
        }
        // Each layer is stacked on the previous one, giving the bottom-to-top order border, line,
        // subsidiary border, subsidiary dash, arrow.
        style.addLayerAbove(lineLayer, borderLayer.layerId)
        style.addLayerAbove(subsidiaryBorderLayer, lineLayer.layerId)
        style.addLayerAbove(subsidiaryLayer, subsidiaryBorderLayer.layerId)
        style.addLayerAbove(arrowLayer, subsidiaryLayer.layerId)
    }

    /**
     * Removes all seven layers and the arrow image. The indoor, floor and hasRoutes fields keep
     * their values.
     */
    fun removeLayers(style: Style) {
        style.removeStyleLayer(borderLayer.layerId)
        style.removeStyleLayer(lineLayer.layerId)
        style.removeStyleLayer(arrowLayer.layerId)
        style.removeStyleLayer(markerLayer.layerId)
        style.removeStyleImage(ROUTE_ARROW_IMAGE)
        style.removeStyleLayer(subsidiaryBorderLayer.layerId)
        style.removeStyleLayer(subsidiaryLayer.layerId)
    }

    fun getLineLayerId(): String {
        return lineLayer.layerId
    }

    /**
     * A non-null floor means indoor. Going from floor 2 to 3 keeps the layers in place, because
     * indoor stays true, but still rebuilds the colors, since the WALK case compares against the
     * new floor.
     */
    fun setFloor(style: Style, floor: Int?) {
        if (this.floor == floor) {
            return
        }
        this.floor = floor
        addRouteLayers(style, floor != null, false)
        updateLineColors()
    }

    /**
     * Only NAVIGATION and ROUTE_OVERVIEW count as showing the route; every other mode hides the
     * arrows.
     */
    fun updateForRouteMode(routeMode: RouteMode) {
        val routeShown = when (routeMode) {
            RouteMode.NAVIGATION,
            RouteMode.ROUTE_OVERVIEW -> true
            else -> false
        }
        arrowLayer.visibility(
            if (routeShown) {
                Visibility.VISIBLE
            } else {
                Visibility.NONE
            }
        )
        // With the route shown, a marker appears once the map zoom reaches its "zoom" property,
        // and a missing value counts as 0. Otherwise only markers without "zoom" pass, gated by
        // "zoom-transit". For example, a feature with zoom = 15 shows from zoom 15 in navigation
        // and never in other modes.
        markerLayer.filter(
            if (routeShown) {
                Expression.gte(
                    Expression.zoom(),
                    Expression.coalesce(Expression.get("zoom"), literal(0L))
                )
            } else {
                Expression.all(
                    Expression.not(Expression.has("zoom")),
                    Expression.gte(
                        Expression.zoom(),
                        Expression.coalesce(Expression.get("zoom-transit"), literal(0L))
                    )
                )
            }
        )
    }

    /**
     * Skips rebuilding the expressions when the value has not changed.
     */
    private fun setHasRoutes(hasRoutes: Boolean) {
        if (this.hasRoutes == hasRoutes) {
            return
        }
        this.hasRoutes = hasRoutes
        updateLineColors()
    }

    /**
     * アウトラインの色を経路の種別ごとに指定する式を作成します
     */
    private fun buildBorderColorExpression() =
        if (hasRoutes) {
            Expression.match(
                Expression.get("line-type"),
                literal(RouteLineType.CAR.ordinal.toLong()), color(borderColorCar),
                literal(RouteLineType.TOLL.ordinal.toLong()), color(borderColorToll),
                literal(RouteLineType.CONGESTION.ordinal.toLong()), color(borderColorJam),
                literal(RouteLineType.JAM.ordinal.toLong()), color(borderColorJam),
                literal(RouteLineType.UNSELECTED.ordinal.toLong()), color(borderColorUnselected),
                literal(RouteLineType.SUBSIDIARY.ordinal.toLong()), color(lineColorSubsidiaryTransparent),
                literal(RouteLineType.OTHER.ordinal.toLong()), color(borderColorOther),
                literal(RouteLineType.WALK.ordinal.toLong()),
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            literal(Int.MIN_VALUE.toLong())
                        ),
                        literal((floor ?: Int.MIN_VALUE).toLong())
                    ),
                    color(borderColorOtherFloor),
                    color(borderColor)
                ),
                color(borderColor)
            )
        } else {
            Expression.match(
                Expression.get("line-type"),
                literal(RouteLineType.CAR.ordinal.toLong()), color(borderColorCar),
                literal(RouteLineType.TOLL.ordinal.toLong()), color(borderColorToll),
                literal(RouteLineType.CONGESTION.ordinal.toLong()), color(borderColorJam),
                literal(RouteLineType.JAM.ordinal.toLong()), color(borderColorJam),
                literal(RouteLineType.UNSELECTED.ordinal.toLong()), color(borderColorUnselected),
                literal(RouteLineType.SUBSIDIARY.ordinal.toLong()), color(lineColorSubsidiaryTransparent),
                literal(RouteLineType.OTHER.ordinal.toLong()), color(borderColorOther),
                color(borderColor)
            )
        }

    /**
     * The with-routes branch has no CONGESTION or JAM case, so those segments take the default
     * lineColor. Without routes they get lineColorCongestion and lineColorJam. PUBLIC has its own
     * fill color here but only the default border.
     */
    private fun buildLineColorExpression() =
        if (hasRoutes) {
            Expression.match(
                Expression.get("line-type"),
                literal(RouteLineType.CAR.ordinal.toLong()), color(lineColorCar),
                literal(RouteLineType.TOLL.ordinal.toLong()), color(lineColorToll),
                literal(RouteLineType.PUBLIC.ordinal.toLong()), color(lineColorPublic),
                literal(RouteLineType.UNSELECTED.ordinal.toLong()), color(lineColorUnselected),
                literal(RouteLineType.SUBSIDIARY.ordinal.toLong()), color(lineColorSubsidiaryTransparent),
                literal(RouteLineType.OTHER.ordinal.toLong()), color(lineColorOther),
                literal(RouteLineType.WALK.ordinal.toLong()),
                Expression.switchCase(
                    Expression.neq(
                        Expression.coalesce(
                            Expression.get("floor_id"),
                            literal(Int.MIN_VALUE.toLong())
                        ),
                        literal((floor ?: Int.MIN_VALUE).toLong())
                    ),
                    color(lineColorOtherFloor),
                    color(lineColor)
                ),
                color(lineColor)
            )
        } else {
            Expression.match(
                Expression.get("line-type"),
                literal(RouteLineType.CAR.ordinal.toLong()), color(lineColorCar),
                literal(RouteLineType.TOLL.ordinal.toLong()), color(lineColorToll),
                literal(RouteLineType.PUBLIC.ordinal.toLong()), color(lineColorPublic),
                literal(RouteLineType.UNSELECTED.ordinal.toLong()), color(lineColorUnselected),
                literal(RouteLineType.CONGESTION.ordinal.toLong()), color(lineColorCongestion),
                literal(RouteLineType.JAM.ordinal.toLong()), color(lineColorJam),
                literal(RouteLineType.SUBSIDIARY.ordinal.toLong()), color(lineColorSubsidiaryTransparent),
                literal(RouteLineType.OTHER.ordinal.toLong()), color(lineColorOther),
                color(lineColor)
            )
        }

    /**
     * Both expressions capture floor and the resolved colors when built. Each change to floor or
     * hasRoutes must therefore call this again.
     */
    private fun updateLineColors() {
        borderLayer.lineColor(buildBorderColorExpression())
        lineLayer.lineColor(buildLineColorExpression())
    }

    /**
     * For example, routeTypeName "walk" gives "app-route-line_walk". Distinct names let several
     * instances add their layers to one style.
     */
    private fun buildLayerId(type: String): String {
        return "app-route-${type}_$routeTypeName"
    }

    /**
     * Null data, a null infoList or an empty list all count as having no routes.
     */
    override fun onChanged(t: IndoorData?) {
        setHasRoutes(t?.infoList?.isNotEmpty() == true)
    }

    companion object {

        private const val ROUTE_ARROW_IMAGE = "app-route-arrow"
    }
}
