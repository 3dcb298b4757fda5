// Stand-in for the Mapbox Maps SDK (plain, draws nothing): adding, finding and placing layers in a style. A layer
// placed above or below a layer that the style does not hold goes on top.

package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style

fun Style.addLayer(layer: Layer) {
    insertLayer(layer, layerCount)
}

fun Style.addLayerAbove(layer: Layer, above: String?) {
    val index = above?.let { indexOfLayer(it) } ?: -1
    insertLayer(layer, if (index < 0) layerCount else index + 1)
}

fun Style.addLayerBelow(layer: Layer, below: String?) {
    val index = below?.let { indexOfLayer(it) } ?: -1
    insertLayer(layer, if (index < 0) layerCount else index)
}

fun Style.getLayer(layerId: String): Layer? = findLayer(layerId)

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = findLayer(layerId) as? T

/** The same functions for callers that name the class. */
object LayerUtils {
    @JvmStatic fun addLayer(style: Style, layer: Layer) = style.addLayer(layer)
    @JvmStatic fun addLayerAbove(style: Style, layer: Layer, above: String?) = style.addLayerAbove(layer, above)
    @JvmStatic fun addLayerBelow(style: Style, layer: Layer, below: String?) = style.addLayerBelow(layer, below)
    @JvmStatic fun getLayer(style: Style, layerId: String) = style.getLayer(layerId)
}
