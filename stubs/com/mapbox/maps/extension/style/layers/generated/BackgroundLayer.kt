// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the background layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class BackgroundLayer(override val layerId: String) : Layer() {
    override fun getLayerType() = "background"

    fun backgroundColor(backgroundColor: Expression) = put("background-color", backgroundColor)
    val backgroundColorAsExpression: Expression? get() = expression("background-color")
    fun backgroundColor(backgroundColor: Int) = put("background-color", backgroundColor)
    fun backgroundColor(backgroundColor: String) = put("background-color", backgroundColor)
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
