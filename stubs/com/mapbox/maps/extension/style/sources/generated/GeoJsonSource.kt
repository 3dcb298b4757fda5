// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a GeoJSON source. It keeps its data as a feature
// collection; the map's feature queries read it.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(sourceId: String) : Source(sourceId) {

    /** The features of the data set last; none before any data. */
    var features: List<Feature> = emptyList()
        private set

    fun featureCollection(featureCollection: FeatureCollection) = apply { features = featureCollection.features().orEmpty() }

    fun feature(feature: Feature) = apply { features = listOf(feature) }

    fun geometry(geometry: Geometry) = apply { features = listOf(Feature.fromGeometry(geometry)) }

    /** GeoJSON text: a feature collection, a feature or a bare geometry. */
    fun data(data: String) = apply { features = parse(data) }

    class Builder(private val sourceId: String) {
        private val source by lazy { GeoJsonSource(sourceId) }

        fun featureCollection(featureCollection: FeatureCollection) = apply { source.featureCollection(featureCollection) }
        fun feature(feature: Feature) = apply { source.feature(feature) }
        fun geometry(geometry: Geometry) = apply { source.geometry(geometry) }
        fun data(data: String) = apply { source.data(data) }
        fun build() = source
    }

    private companion object {
        fun parse(data: String): List<Feature> {
            if (data.isBlank()) return emptyList()
            val type = com.google.gson.JsonParser.parseString(data).asJsonObject.get("type")?.asString
            return when (type) {
                "FeatureCollection" -> FeatureCollection.fromJson(data).features().orEmpty()
                "Feature" -> listOf(Feature.fromJson(data))
                else -> listOf(Feature.fromJson("{\"type\":\"Feature\",\"properties\":{},\"geometry\":$data}"))
            }
        }
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}) = GeoJsonSource.Builder(id).apply(block).build()
