// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the offline manager. It downloads nothing: a style pack
// "loaded" for a style URI is recorded as complete (one resource, 0 bytes) for the rest of the process, and the
// tileset descriptors it makes only name the style and zoom range for the tile store's regions.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.TilesetDescriptor

class StylePack(val styleURI: String, val requiredResourceCount: Long, val completedResourceCount: Long, val completedResourceSize: Long)

class StylePackError(val message: String) {
    override fun toString() = "StylePackError($message)"
}

class StylePackLoadProgress(val requiredResourceCount: Long, val completedResourceCount: Long, val completedResourceSize: Long)

fun interface StylePackLoadProgressCallback {
    fun run(progress: StylePackLoadProgress)
}

fun interface StylePackCallback {
    fun run(stylePack: Expected<StylePackError, StylePack>)
}

class StylePackLoadOptions private constructor(val metadata: Value?) {
    class Builder {
        private var metadata: Value? = null
        fun glyphsRasterizationMode(mode: GlyphsRasterizationMode) = this
        fun metadata(metadata: Value) = apply { this.metadata = metadata }
        fun acceptExpired(accept: Boolean) = this
        fun build() = StylePackLoadOptions(metadata)
    }
}

class TilesetDescriptorOptions private constructor(val styleURI: String, val minZoom: Int, val maxZoom: Int) {
    class Builder {
        private var styleURI = ""
        private var minZoom = 0
        private var maxZoom = 16
        fun styleURI(styleURI: String) = apply { this.styleURI = styleURI }
        fun minZoom(minZoom: Int) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Int) = apply { this.maxZoom = maxZoom }
        fun build() = TilesetDescriptorOptions(styleURI, minZoom, maxZoom)
    }
}

/** Callbacks run at once on the calling thread. */
class OfflineManager(val resourceOptions: ResourceOptions) {

    fun createTilesetDescriptor(options: TilesetDescriptorOptions) =
        TilesetDescriptor(options.styleURI, options.minZoom, options.maxZoom)

    fun loadStylePack(styleURI: String, options: StylePackLoadOptions, progress: StylePackLoadProgressCallback, callback: StylePackCallback) {
        val pack = StylePack(styleURI, 1, 1, 0)
        synchronized(packs) { packs[styleURI] = pack }
        progress.run(StylePackLoadProgress(1, 1, 0))
        callback.run(Expected.success(pack))
    }

    fun getStylePack(styleURI: String, callback: StylePackCallback) {
        val pack = synchronized(packs) { packs[styleURI] }
        callback.run(if (pack != null) Expected.success(pack) else Expected.failure(StylePackError("no style pack for $styleURI")))
    }

    private companion object {
        val packs = HashMap<String, StylePack>()
    }
}
