/*
 * Wraps a zoom level and optional coordinate bounds, and answers containment, center and string
 * queries, treating missing bounds as empty.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds

/**
 * `MapViewHolder`の値を保持するのみのクラスです。
 */
class MapViewport(private val zoom: Double, private val bounds: CoordinateBounds?) {
    fun getZoom(): Double {
        return zoom
    }

    /**
     * Missing bounds on either side count as containment, so an empty viewport both contains and
     * is contained by anything.
     */
    fun containsViewport(bbox: MapViewport?): Boolean {
        val containerBounds = bounds ?: return true
        val viewportBounds = bbox?.bounds ?: return true
        return containerBounds.contains(viewportBounds, true)
    }

    fun center(): Point? = bounds?.center()
    fun isEmpty(): Boolean = bounds == null

    /**
     * Joins southwest then northeast coordinates, e.g. sw (139.7, 35.6) and ne (139.8, 35.7) give
     * "139.7,35.6,139.8,35.7"; empty bounds give "".
     */
    fun toBoundsString(): String = bounds?.let {
        "${it.southwest.coordinates().joinToString(",")},${it.northeast.coordinates().joinToString(",")}"
    } ?: ""
}
