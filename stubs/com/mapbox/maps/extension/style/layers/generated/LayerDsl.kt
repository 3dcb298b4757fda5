// Stand-in for the Mapbox Maps SDK (plain, draws nothing): layers built in a block.
package com.mapbox.maps.extension.style.layers.generated

fun lineLayer(layerId: String, sourceId: String, block: LineLayer.() -> Unit) = LineLayer(layerId, sourceId).apply(block)

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayer.() -> Unit) = SymbolLayer(layerId, sourceId).apply(block)
