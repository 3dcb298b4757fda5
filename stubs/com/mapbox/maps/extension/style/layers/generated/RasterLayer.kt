// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the raster layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class RasterLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override fun getLayerType() = "raster"

    fun rasterOpacity(rasterOpacity: Expression) = put("raster-opacity", rasterOpacity)
    val rasterOpacityAsExpression: Expression? get() = expression("raster-opacity")
    fun rasterOpacity(rasterOpacity: Double) = put("raster-opacity", rasterOpacity)
    val rasterOpacity: Double? get() = constant("raster-opacity")
    fun rasterResampling(rasterResampling: RasterResampling) = put("raster-resampling", rasterResampling)
    fun filter(filter: Expression) = put("filter", filter)
    val filter: Expression? get() = expression("filter")
    fun sourceLayer(sourceLayer: String) = put("source-layer", sourceLayer)
    val sourceLayer: String? get() = constant("source-layer")
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
