/*
 * Draws the first route summary on a Mapbox map as two line layers, a narrower center line and a
 * wider border line, each with its own GeoJSON source built from one shared feature collection.
 * updateRoute removes what was drawn before, rebuilds layerInfos, then adds the sources and layers
 * to the current style. refreshLineColors later restyles the same recorded layers for dark or
 * light mode. layerInfos is the shared state: it records what was added so removeLayers can undo
 * it, and its order sets the stacking.
 */
package jp.co.weltalin.android.app.carnavi.map.figures

import android.content.Context

import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.StylePropertyValueKind
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource

import app.route2.RouteFeatureBuilder

import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

class RouteFigures(private val mapboxMap: MapboxMap?, private val context: Context?) {

    /**
     * Order matters: the center line comes first and the border second, and each later entry is
     * placed below the one before it, so the wider border shows only as an outline.
     */
    private val layerInfos: MutableList<LineLayerInfo> = mutableListOf()

    /**
     * When false, updateRoute returns early and leaves the current route drawn, while clear still
     * removes it.
     */
    var enabled: Boolean = true

    fun clear() {
        removeLayers()
    }

    /**
     * Resets cap, join, width and color on each recorded layer still present in the style,
     * skipping properties whose value kind is UNDEFINED; an id without a dark/light resource pair
     * keeps its stored color.
     */
    fun refreshLineColors(isDarkMode: Boolean) {
        mapboxMap ?: return
        context ?: return

        layerInfos.forEach {
            mapboxMap.style?.let { style ->
                val layerId = it.layerId
                val layer = it.layer ?: return@let
                // A layer already gone from the style is skipped rather than restyled.
                if (style.getLayer(layerId) == null) {
                    return@let
                }
                style.runIfPropertyDefined(layerId = layerId, property = "line-cap") {
                    layer.lineCap(LineCap.ROUND)
                }
                style.runIfPropertyDefined(layerId = layerId, property = "line-join") {
                    layer.lineJoin(LineJoin.ROUND)
                }
                style.runIfPropertyDefined(layerId = layerId, property = "line-width") {
                    layer.lineWidth(it.lineWidth)
                }
                style.runIfPropertyDefined(layerId = layerId, property = "line-color") {
                    val colorRes = resolveColorRes(it.layerId, isDarkMode)
                    val color = if (colorRes == -1) it.color else context.resources.getColor(colorRes, context.theme)
                    layer.lineColor(color)
                }
            }
        }
    }

    /**
     * Only index 0 is drawn: with three summaries, the other two are ignored. A null or empty list
     * keeps the route already shown.
     */
    fun updateRoute(routeSummaries: ArrayList<YNNaviWrapper.RouteSummary>?) {
        if (!enabled || routeSummaries.isNullOrEmpty()) return
        // 経路の削除
        removeLayers()

        val selectedRouteSummary = routeSummaries[0]

        // 再描画
        createLayerInfos(selectedRouteSummary)
        addLayersToStyle()
    }

    private fun addLayersToStyle() {
        mapboxMap?.style?.let { style ->
            applyLineStyle(layerInfos)
            layerInfos.forEachIndexed { index, lineLayerInfo ->
                // ソースの生成
                val geoSource = geoJsonSource(lineLayerInfo.sourceId)
                // createLayerInfos sets features on every entry, so this relies on layerInfos
                // being filled only there.
                geoSource.featureCollection(lineLayerInfo.features!!)
                style.addSource(geoSource)

                // Index 0, the center line, goes below the anchor from findBelowLayerId; index 1,
                // the border, goes below the center line, giving center over border over anchor.
                if (index > 0) {
                    style.addLayerBelow(
                        lineLayerInfo.layer!!,
                        layerInfos[index - 1].layerId,
                    )
                } else {
                    style.addLayerBelow(
                        lineLayerInfo.layer!!,
                        findBelowLayerId(),
                    )
                }
            }
        }
    }

    /**
     * Both entries share one FeatureCollection but use distinct source ids; the initial colors are
     * always the light resources, and the dark ones are applied only by refreshLineColors.
     */
    private fun createLayerInfos(summary: YNNaviWrapper.RouteSummary) {
        val featureCollection = FeatureCollection.fromFeature(RouteFeatureBuilder(summary).feature)
        layerInfos.clear()

        /* 経路線 */
        // レイヤーの生成
        val centerLineLayer = LineLayer(ID_ROUTE_LINE_LAYER_NAVI, ID_ROUTE_LINE_SOURCE_NAVI)
        val centerLineLayerInfo = LineLayerInfo().also {
            it.features = featureCollection
            it.layer = centerLineLayer
            it.layerId = ID_ROUTE_LINE_LAYER_NAVI
            it.sourceId = ID_ROUTE_LINE_SOURCE_NAVI
            it.lineWidth = RouteLineThickness.NAVI.centerLineWidth
            it.color = context!!.resources.getColor(R.color.navigation_route_line_center_light, context.theme)
        }
        layerInfos.add(centerLineLayerInfo)


        val borderLineLayer = LineLayer(ID_ROUTE_LINE_BORDER_LAYER_NAVI, ID_ROUTE_LINE_BORDER_SOURCE_NAVI)
        val borderLineLayerInfo = LineLayerInfo().also {
            it.features = featureCollection
            it.layer = borderLineLayer
            it.layerId = ID_ROUTE_LINE_BORDER_LAYER_NAVI
            it.sourceId = ID_ROUTE_LINE_BORDER_SOURCE_NAVI
            it.lineWidth = RouteLineThickness.NAVI.borderLineWidth
            it.color = context!!.resources.getColor(R.color.navigation_route_line_border_light, context!!.theme)
        }
        layerInfos.add(borderLineLayerInfo)
    }

    // 指定したプロパティがレイヤーに定義されている場合のみ処理を実行
    private fun Style.runIfPropertyDefined(layerId: String, property: String, action: () -> Unit) {
        // The action runs only when the style reports a value kind other than UNDEFINED for this
        // property on the layer.
        if (getStyleLayerProperty(layerId, property).kind != StylePropertyValueKind.UNDEFINED) {
            action()
        }
    }

    /**
     * -1 marks ids without a resource pair, and the caller then falls back to the stored color.
     */
    private fun resolveColorRes(layerId: String, isDarkMode: Boolean): Int {
        return when (layerId) {
            ID_ROUTE_LINE_LAYER_NAVI -> when (isDarkMode) {
                true -> R.color.navigation_route_line_center_dark
                else -> R.color.navigation_route_line_center_light
            }

            ID_ROUTE_LINE_BORDER_LAYER_NAVI -> when (isDarkMode) {
                true -> R.color.navigation_route_line_border_dark
                else -> R.color.navigation_route_line_border_light
            }

            else -> -1
        }
    }

    /**
     * Looks up the congestion layer on each call, so the route anchors beneath it when it exists
     * and beneath "on-ground" otherwise.
     */
    private fun findBelowLayerId(): String {
        // 渋滞スポットより上に経路は配置しないためそれより下に配置
        val belowLayerId = when (mapboxMap?.style?.getLayer("jam_prove_congestion_layer")) {
            null -> "on-ground"
            else -> "jam_prove_congestion_layer"
        }
        return belowLayerId
    }

    /**
     * Each source is removed only if still present. With no style, the method returns before
     * clearing, so the list survives for a later removal.
     */
    private fun removeLayers() {
        mapboxMap?.style ?: return
        layerInfos.forEach {
            mapboxMap.style!!.removeStyleLayer(it.layerId)
            if (mapboxMap.style!!.getSource(it.sourceId) != null) {
                mapboxMap.style!!.removeStyleSource(it.sourceId)
            }
        }
        layerInfos.clear()
    }

    /**
     * Sets properties on the layer objects before they are added, so they first render with the
     * stored widths and light colors; with no context they are added unstyled.
     */
    private fun applyLineStyle(lineLayerInfo: List<LineLayerInfo>) {
        context ?: return
        lineLayerInfo.forEach {
            it.layer?.lineCap(LineCap.ROUND)
            it.layer?.lineJoin(LineJoin.ROUND)
            it.layer?.lineWidth(it.lineWidth)
            it.layer?.lineColor(it.color)
        }
    }

    companion object {

        private const val ID_ROUTE_LINE_LAYER_NAVI = "navi_route_line_layer"
        private const val ID_ROUTE_LINE_SOURCE_NAVI = "navi_route_line_source"
        private const val ID_ROUTE_LINE_BORDER_LAYER_NAVI = "border_navi_route_line_layer"
        private const val ID_ROUTE_LINE_BORDER_SOURCE_NAVI = "border_navi_route_line_source"

    }

    /**
     * The border is 4.0 wider than the center line, so 2.0 of it shows on each side.
     */
    enum class RouteLineThickness(val centerLineWidth: Double, val borderLineWidth: Double) {
        NAVI(10.0, 14.0)
    }

    /**
     * The empty ids and null defaults are always overwritten by createLayerInfos before use.
     */
    private inner class LineLayerInfo {
        var layerId: String = ""
        var layer: LineLayer? = null
        var sourceId: String = ""
        var features: FeatureCollection? = null
        var lineWidth: Double = 0.0
        var color: Int = 0
    }

}
