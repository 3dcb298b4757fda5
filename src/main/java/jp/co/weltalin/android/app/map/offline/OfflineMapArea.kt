/*
 * Builds a rectangular GeoJSON polygon centred on a coordinate, for use as an offline map area.
 * Its one method offsets the centre's longitude and latitude by fixed degree deltas and returns a
 * single closed ring of corner points.
 */
package jp.co.weltalin.android.app.map.offline

import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

object OfflineMapArea {
    // Half-width and half-height of the area around the center, in degrees
    private const val LONGITUDE_DELTA = 0.06593406593406594
    private const val LATITUDE_DELTA = 0.09009009009009009

    fun createPolygon(coordinates: Coordinates): Polygon {
        val longitude = coordinates.longitude
        val latitude = coordinates.latitude
        // The ring runs north-west, north-east, south-east, south-west and then repeats
        // north-west, because a GeoJSON linear ring must end at its first point; a centre of
        // (139.0, 35.0) gives longitudes 139.0 ± 0.0659 and latitudes 35.0 ± 0.0901.
        return Polygon.fromLngLats(
            listOf(listOf(
                Point.fromLngLat(
                    longitude - LONGITUDE_DELTA,
                    latitude + LATITUDE_DELTA,
                ),
                Point.fromLngLat(
                    longitude + LONGITUDE_DELTA,
                    latitude + LATITUDE_DELTA,
                ),
                Point.fromLngLat(
                    longitude + LONGITUDE_DELTA,
                    latitude - LATITUDE_DELTA,
                ),
                Point.fromLngLat(
                    longitude - LONGITUDE_DELTA,
                    latitude - LATITUDE_DELTA,
                ),
                Point.fromLngLat(
                    longitude - LONGITUDE_DELTA,
                    latitude + LATITUDE_DELTA,
                ),
            ))
        )
    }
}
