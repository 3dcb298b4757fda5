/*
 * Builds map CoordinateBounds either from the coordinates of POI entities or from bounding-box
 * strings in two text layouts, and returns null when there is nothing usable. The three functions
 * share no state and do not call each other.
 */
package app.poimap

import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/** POIリストや文字列から矩形（CoordinateBounds）を作る。 */
internal object BoundsCalculator {

    // 座標を持つPOIをすべて含む矩形を返す。座標を持つPOIがなければnull。
    fun boundsOf(entities: List<PoiResultEntity>): CoordinateBounds? {
        // Entities whose coordinates object is null are dropped, and each remaining one becomes a
        // point in longitude, latitude order.
        val points = entities
            .map { poi ->
                poi.coordinates?.let {
                    Point.fromLngLat(it.lon!!.toDouble(), it.lat!!.toDouble())
                }
            }
            .filterNotNull()
        if (points.isEmpty()) return null

        return if (points.size == 1) {
            CoordinateBounds.singleton(points.first())
        } else {
            // Starting from the first point, each point widens the box, so (139.7, 35.6) and
            // (139.8, 35.7) give a box with those two corners.
            points.fold(CoordinateBounds.singleton(points.first())) { bounds, point ->
                bounds.extend(point)
            }
        }
    }

    // "lon,lat,lon,lat" 形式だけを扱う。前後にスペースが入った値も許容する。
    fun parseBoundingBox(boundingBox: String?): CoordinateBounds? {
        boundingBox ?: return null
        val coordinates = boundingBox.split(",")
        // Only exactly four comma-separated parts are accepted, such as "139.7,35.6,139.8,35.7",
        // and hull builds the box from the two corners in either order.
        if (coordinates.size != 4) return null
        return CoordinateBounds.hull(
            Point.fromLngLat(coordinates[0].toDouble(), coordinates[1].toDouble()),
            Point.fromLngLat(coordinates[2].toDouble(), coordinates[3].toDouble()),
        )
    }

    // "lon,lat lon,lat" 形式だけを扱う。
    fun parseBoundingBoxPairs(boundingBox: String?): CoordinateBounds? {
        boundingBox ?: return null
        val coordinates = boundingBox.split(" ")
        // Splitting on a single space must give two lon,lat pairs. "139.7,35.6 139.8,35.7" is
        // accepted, but a doubled space gives three parts and null.
        if (coordinates.size != 2) return null
        val firstLatLon = coordinates[0].split(",")
        val secondLatLon = coordinates[1].split(",")
        return CoordinateBounds.hull(
            Point.fromLngLat(firstLatLon[0].toDouble(), firstLatLon[1].toDouble()),
            Point.fromLngLat(secondLatLon[0].toDouble(), secondLatLon[1].toDouble()),
        )
    }
}
