// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the line layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class LineLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override fun getLayerType() = "line"

    fun lineCap(lineCap: Expression) = put("line-cap", lineCap)
    val lineCapAsExpression: Expression? get() = expression("line-cap")
    fun lineCap(lineCap: LineCap) = put("line-cap", lineCap)
    fun lineJoin(lineJoin: Expression) = put("line-join", lineJoin)
    val lineJoinAsExpression: Expression? get() = expression("line-join")
    fun lineJoin(lineJoin: LineJoin) = put("line-join", lineJoin)
    fun lineColor(lineColor: Expression) = put("line-color", lineColor)
    val lineColorAsExpression: Expression? get() = expression("line-color")
    fun lineColor(lineColor: Int) = put("line-color", lineColor)
    fun lineColor(lineColor: String) = put("line-color", lineColor)
    fun lineWidth(lineWidth: Expression) = put("line-width", lineWidth)
    val lineWidthAsExpression: Expression? get() = expression("line-width")
    fun lineWidth(lineWidth: Double) = put("line-width", lineWidth)
    fun lineOpacity(lineOpacity: Expression) = put("line-opacity", lineOpacity)
    val lineOpacityAsExpression: Expression? get() = expression("line-opacity")
    fun lineOpacity(lineOpacity: Double) = put("line-opacity", lineOpacity)
    fun lineDasharray(lineDasharray: Expression) = put("line-dasharray", lineDasharray)
    val lineDasharrayAsExpression: Expression? get() = expression("line-dasharray")
    fun lineDasharray(lineDasharray: List<Double>) = put("line-dasharray", lineDasharray)
    fun filter(filter: Expression) = put("filter", filter)
    val filter: Expression? get() = expression("filter")
    fun sourceLayer(sourceLayer: String) = put("source-layer", sourceLayer)
    val sourceLayer: String? get() = constant("source-layer")
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
