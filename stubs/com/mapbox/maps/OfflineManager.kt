// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the offline manager. It downloads nothing: a style pack
// "loaded" for a style URI is recorded as complete (one resource, 0 bytes) for the rest of the process, and a
// tileset descriptor it makes counts as one resource of a tile store region.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.TilesetDescriptor

class StylePack(val completedResourceSize: Long)

class StylePackError(val message: String) {
    override fun toString() = "StylePackError($message)"
}

class StylePackLoadProgress(val requiredResourceCount: Long, val completedResourceCount: Long)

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

class TilesetDescriptorOptions private constructor() {
    class Builder {
        fun styleURI(styleURI: String) = this
        fun minZoom(minZoom: Int) = this
        fun maxZoom(maxZoom: Int) = this
        fun build() = TilesetDescriptorOptions()
    }
}

/** Callbacks run at once on the calling thread. */
class OfflineManager(val resourceOptions: ResourceOptions) {

    fun createTilesetDescriptor(options: TilesetDescriptorOptions) = TilesetDescriptor()

    fun loadStylePack(styleURI: String, options: StylePackLoadOptions, progress: StylePackLoadProgressCallback, callback: StylePackCallback) {
        val pack = StylePack(0)
        synchronized(packs) { packs[styleURI] = pack }
        progress.run(StylePackLoadProgress(1, 1))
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
