package renbero.cache

import com.mapbox.promoted.model.AdFeatureCollection

/**
 * What the promotion tile layer has put on the map: the quad keys already requested, and for each
 * loaded tile the style source and layer that show its features. A feature that several tiles
 * return is shown by the first tile only.
 */
internal class FeatureCache {

    /** One loaded tile. */
    class Entry(
        val quadKey: String,
        private val sourceId: String,
        private val layerId: String,
        val features: AdFeatureCollection
    ) {
        fun sourceId(): String = sourceId
        fun layerId(): String = layerId
    }

    private val requested = LinkedHashSet<String>()
    private val entries = LinkedHashMap<String, Entry>()

    /** True once the quad key was requested (whether or not its tile loaded). */
    fun contains(quadKey: String): Boolean = requested.contains(quadKey)

    fun add(quadKey: String) {
        requested.add(quadKey)
    }

    fun put(quadKey: String, sourceId: String, layerId: String, features: AdFeatureCollection) {
        requested.add(quadKey)
        entries[quadKey] = Entry(quadKey, sourceId, layerId, features)
    }

    fun entries(): List<Entry> = entries.values.toList()

    /** The ids that the tile layer's callers look the pins up by: style layer ids (queries, visibility, selection). */
    fun sourceIds(): List<String> = entries.values.map { it.layerId() }

    /** Drops the features that a loaded tile already shows (matched by feature id). */
    fun filterFeatures(collection: AdFeatureCollection): AdFeatureCollection {
        val shown = entries.values.flatMap { entry -> entry.features.features.map { it.properties.id } }.toSet()
        return AdFeatureCollection(collection.type, collection.features.filter { it.properties.id !in shown })
    }

    fun clear() {
        requested.clear()
        entries.clear()
    }
}
