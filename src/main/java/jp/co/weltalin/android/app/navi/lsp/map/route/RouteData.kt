/*
 * Holds one route's endpoints, via points, drawable lines and markers, and derives map bounds from
 * them.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData

data class RouteData(
    val departureLat: Double,
    val departureLng: Double,
    val destinationLat: Double,
    val destinationLng: Double,
    val viaLats: List<Double>,
    val viaLngs: List<Double>,
    val routes: List<RouteLine>,
    val transferMarkers: List<TransferMarker>,
    val landmarks: List<LandmarkMarker>,
    val subsidiaries: List<List<YTCoordinateData>>? = null,
    val viaIndex: List<Int>? = null,
    val walkMode: Boolean = false
) {
    /** 経路全体をカバーするバウンディングボックスを返す。 */
    fun getBounds(): CoordinateBounds {
        // Seeding with the departure/destination hull keeps the result defined even when routes is
        // empty.
        var bounds = CoordinateBounds.hull(
            Point.fromLngLat(departureLng, departureLat),
            Point.fromLngLat(destinationLng, destinationLat)
        )
        for (route in routes) {
            // points holds flat latitude/longitude pairs, so it must have even length; [35.0,
            // 139.0, 35.1, 139.2] gives the points (139.0, 35.0) and (139.2, 35.1).
            for (i in route.points.indices step 2) {
                val point = Point.fromLngLat(route.points[i + 1], route.points[i])
                bounds = bounds.extend(point)
            }
        }
        return bounds
    }

    /** 指定エッジ ID に属するポイントのみをカバーするバウンディングボックスを返す。 */
    fun getBoundsForEdge(edgeId: Int): CoordinateBounds? {
        // Returned as null when no line with this edgeId has points; lines with a null edgeId
        // never match, and all matching lines are merged.
        var bounds: CoordinateBounds? = null
        for (route in routes) {
            if (route.edgeId != edgeId) continue
            for (i in route.points.indices step 2) {
                val point = Point.fromLngLat(route.points[i + 1], route.points[i])
                bounds = bounds?.extend(point) ?: CoordinateBounds.singleton(point)
            }
        }
        return bounds
    }
}
