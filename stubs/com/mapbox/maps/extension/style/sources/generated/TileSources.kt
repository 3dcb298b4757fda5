// Stand-in for the Mapbox Maps SDK (plain, draws nothing): vector and raster tile sources. No tile is fetched; the
// sources keep their URL or tile templates.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.maps.extension.style.sources.Source

class VectorSource private constructor(sourceId: String, val url: String?) : Source(sourceId) {
    class Builder(private val sourceId: String) {
        private var url: String? = null
        fun url(url: String) = apply { this.url = url }
        fun build() = VectorSource(sourceId, url)
    }
}

class RasterSource private constructor(sourceId: String) : Source(sourceId) {
    var tiles: List<String> = emptyList()
        private set

    fun tiles(tiles: List<String>) = apply { this.tiles = tiles }

    class Builder(private val sourceId: String) {
        fun build() = RasterSource(sourceId)
    }
}
