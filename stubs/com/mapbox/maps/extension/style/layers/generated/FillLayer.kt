// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the fill layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class FillLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override fun getLayerType() = "fill"

    fun fillAntialias(fillAntialias: Boolean) = put("fill-antialias", fillAntialias)
    fun fillColor(fillColor: Expression) = put("fill-color", fillColor)
    val fillColorAsExpression: Expression? get() = expression("fill-color")
    fun fillColor(fillColor: Int) = put("fill-color", fillColor)
    fun fillColor(fillColor: String) = put("fill-color", fillColor)
    fun fillOpacity(fillOpacity: Expression) = put("fill-opacity", fillOpacity)
    val fillOpacityAsExpression: Expression? get() = expression("fill-opacity")
    fun fillOpacity(fillOpacity: Double) = put("fill-opacity", fillOpacity)
    fun filter(filter: Expression) = put("filter", filter)
    val filter: Expression? get() = expression("filter")
    fun sourceLayer(sourceLayer: String) = put("source-layer", sourceLayer)
    val sourceLayer: String? get() = constant("source-layer")
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
