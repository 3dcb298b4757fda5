// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the feature query types. See MapboxMap for the rule that
// decides which features count as rendered in a screen area.
package com.mapbox.maps

import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature

/** A screen area to query: a point, a box, or a ring of points (taken as the box around them). */
class RenderedQueryGeometry(val coordinates: List<ScreenCoordinate>) {

    companion object {
        @JvmStatic
        fun valueOf(box: ScreenBox) = RenderedQueryGeometry(listOf(box.min, box.max))

        @JvmStatic
        fun valueOf(point: ScreenCoordinate) = RenderedQueryGeometry(listOf(point))
    }
}

/** The layers to query (null: every layer) and a filter expression over the features (null: no filter). */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Value?)

/** The source layers to query (ignored: GeoJSON sources have none) and a filter expression. */
class SourceQueryOptions(sourceLayerIds: List<String>, val filter: Value)

class QueriedFeature(val feature: Feature)
