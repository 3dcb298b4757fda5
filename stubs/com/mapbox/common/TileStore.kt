// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the offline tile store. It downloads nothing; it keeps
// the tile regions that the code loads, lists and removes, one marker file per region in the store's folder, so a
// region stays known across runs until it is removed.
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Geometry
import java.io.File

enum class NetworkRestriction { NONE }

enum class TileDataDomain { MAPS }

/** One tileset (a style and zoom range) whose tiles a region covers; a region counts one resource per tileset. */
class TilesetDescriptor internal constructor()

class TileRegion(val id: String, val completedResourceSize: Long)

class TileRegionError(val message: String) {
    override fun toString() = "TileRegionError($message)"
}

class TileRegionLoadProgress(val requiredResourceCount: Long, val completedResourceCount: Long)

fun interface TileRegionLoadProgressCallback {
    fun run(progress: TileRegionLoadProgress)
}

fun interface TileRegionCallback {
    fun run(region: Expected<TileRegionError, TileRegion>)
}

fun interface TileRegionsCallback {
    fun run(regions: Expected<TileRegionError, List<TileRegion>>)
}

class TileRegionLoadOptions private constructor(
    val geometry: Geometry?,
    val descriptors: List<TilesetDescriptor>,
    val metadata: Value?,
) {
    class Builder {
        private var geometry: Geometry? = null
        private var descriptors: List<TilesetDescriptor> = emptyList()
        private var metadata: Value? = null

        fun geometry(geometry: Geometry?) = apply { this.geometry = geometry }
        fun descriptors(descriptors: List<TilesetDescriptor>) = apply { this.descriptors = descriptors }
        fun metadata(metadata: Value?) = apply { this.metadata = metadata }
        fun acceptExpired(accept: Boolean) = this
        fun networkRestriction(restriction: NetworkRestriction) = this
        fun build() = TileRegionLoadOptions(geometry, descriptors, metadata)
    }
}

/** Stores at one path share their regions and options. Callbacks run at once on the calling thread. */
class TileStore private constructor(private val directory: File) {

    private val options = HashMap<String, Value>()

    fun setOption(key: String, value: Value) {
        options[key] = value
    }

    fun setOption(key: String, domain: TileDataDomain, value: Value) {
        options["$key/$domain"] = value
    }

    /** Nothing is fetched: the region is recorded as complete (one resource per tileset descriptor, 0 bytes). */
    fun loadTileRegion(
        id: String,
        loadOptions: TileRegionLoadOptions,
        progressCallback: TileRegionLoadProgressCallback,
        callback: TileRegionCallback,
    ) {
        if (loadOptions.geometry == null && regionFile(id).exists().not()) {
            callback.run(Expected.failure(TileRegionError("no geometry for new region $id")))
            return
        }
        val count = loadOptions.descriptors.size.toLong()
        directory.mkdirs()
        regionFile(id).createNewFile()
        progressCallback.run(TileRegionLoadProgress(count, count))
        callback.run(Expected.success(region(id)!!))
    }

    fun getTileRegion(id: String, callback: TileRegionCallback) {
        val region = region(id)
        callback.run(if (region != null) Expected.success(region) else Expected.failure(TileRegionError("no region $id")))
    }

    fun getAllTileRegions(callback: TileRegionsCallback) {
        val ids = directory.listFiles { f -> f.name.endsWith(SUFFIX) }.orEmpty().map { it.name.removeSuffix(SUFFIX) }
        callback.run(Expected.success(ids.sorted().mapNotNull { region(it) }))
    }

    fun removeTileRegion(id: String, callback: TileRegionCallback) {
        val region = region(id)
        if (region == null) {
            callback.run(Expected.failure(TileRegionError("no region $id")))
        } else {
            regionFile(id).delete()
            callback.run(Expected.success(region))
        }
    }

    private fun regionFile(id: String) = File(directory, id + SUFFIX)

    private fun region(id: String): TileRegion? {
        val file = regionFile(id)
        if (!file.exists()) return null
        return TileRegion(id, 0L)
    }

    companion object {
        private const val SUFFIX = ".region"
        private val stores = HashMap<String, TileStore>()

        @JvmStatic
        fun create(path: String): TileStore = synchronized(stores) {
            val dir = File(path).canonicalFile
            stores.getOrPut(dir.path) { TileStore(dir) }
        }
    }
}
