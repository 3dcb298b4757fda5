// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the fill-extrusion layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class FillExtrusionLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override fun getLayerType() = "fill-extrusion"

    fun fillExtrusionHeight(fillExtrusionHeight: Expression) = put("fill-extrusion-height", fillExtrusionHeight)
    val fillExtrusionHeightAsExpression: Expression? get() = expression("fill-extrusion-height")
    fun fillExtrusionHeight(fillExtrusionHeight: Double) = put("fill-extrusion-height", fillExtrusionHeight)
    fun filter(filter: Expression) = put("filter", filter)
    val filter: Expression? get() = expression("filter")
    fun sourceLayer(sourceLayer: String) = put("source-layer", sourceLayer)
    val sourceLayer: String? get() = constant("source-layer")
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
