// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a style described in code (its URI plus the sources and
// layers to add once it is loaded); MapboxMap.loadStyle applies it.
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

interface StyleContract {
    interface StyleExtension {
        val styleUri: String
        val sources: List<Source>
        val layers: List<Pair<Layer, LayerPosition>>
    }
}

/** Where a layer goes: above or below a named layer, at an index, or (all null) on top. */
data class LayerPosition(val above: String?, val below: String?, val at: Int?)

class StyleExtensionImpl private constructor(builder: Builder) : StyleContract.StyleExtension {
    override val styleUri = builder.styleUri
    override val sources: List<Source> = builder.sources.toList()
    override val layers: List<Pair<Layer, LayerPosition>> = builder.layers.toList()

    class Builder(val styleUri: String) {
        internal val sources = ArrayList<Source>()
        internal val layers = ArrayList<Pair<Layer, LayerPosition>>()

        fun addSource(source: Source) = apply { sources.add(source) }

        fun layerAtPosition(layer: Layer, above: String? = null, below: String? = null, at: Int? = null) =
            layer to LayerPosition(above, below, at)

        fun addLayerAtPosition(layerAtPosition: Pair<Layer, LayerPosition>) = apply { layers.add(layerAtPosition) }

        fun build(): StyleContract.StyleExtension = StyleExtensionImpl(this)
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleContract.StyleExtension =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
