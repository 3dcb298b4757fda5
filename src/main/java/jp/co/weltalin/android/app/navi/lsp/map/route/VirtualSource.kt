/*
 * Holds a RouteData and a GeoJSON source showing its route lines, where each segment's points form
 * a flat list of latitude, longitude pairs. setRoute loads a route and enables updates only when
 * it has segments. appendPoint rewrites the first segment so it runs from the given point to that
 * segment's last pair, keeps the other segments, redraws, and stores the result, so later calls
 * build on it. moveToLastSegment appends the first segment's final pair. Both methods do nothing
 * until a non-empty route is set.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import jp.co.weltalin.android.navikit.core.GeoProjection

/**
 * 仮想線の表示に関するクラス
 */
internal class VirtualSource(tag: String) {

    private val source = geoJsonSource("$tag-app-virtual-route-source") {
        featureCollection(FeatureCollection.fromFeatures(emptyArray()))
    }
    /**
     * Replaced by the rebuilt route on every successful appendPoint.
     */
    private var route: RouteData? = null
    /** 経路が設定されている場合に地点追加を許可する */
    private var active = false

    val sourceId: String
        get() = source.sourceId

    fun addSource(style: Style) {
        style.addSource(source)
    }

    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    /** 先頭区間の終点を地点として追加する
     * 3点以上ある前提
     */
    fun moveToLastSegment() {
        if (active.not()) {
            return
        }
        val route = route ?: return
        val points = route.routes[0].points
        val size = points.size
        // For [35.0,139.0,35.1,139.1], size is 4 and the point becomes latitude 35.1, longitude
        // 139.1. That collapses the first segment to its final pair, which is then repeated.
        if (size > 2) {
            val point = Point.fromLngLat(points[size - 1].toDouble(), points[size - 2].toDouble())
            appendPoint(point)
        }
    }

    /**
     * 地点を追加する
     * @param force 距離のチェックを行わずに追加するときにtrue
     */
    fun appendPoint(currentPoint: Point, force: Boolean = false) {
        if (active.not()) {
            return
        }
        val route = route ?: return // 渡されたnullの可能性あり
        val points = route.routes[0].points
        // 先頭点は現在地更新のタイミングで変化する
        // 距離が近すぎるときは更新しない
        if (force.not()) {
            // Measures from the first stored pair. After a successful append, that pair is the
            // last current point, so another call from almost the same spot, at 0.1 or less in
            // greatCircleDistance's units, is skipped.
            GeoProjection.greatCircleDistance(
                currentPoint.latitude(),
                currentPoint.longitude(),
                points[0].toDouble(),
                points[1].toDouble()
            ).let {
                if (it <= 0.1) {
                    return
                }
            }
        }

        val size = points.size
        // Only two pairs are kept, and the middle points are dropped. Current point (35.05,139.05)
        // with points [35.0,139.0,35.1,139.1,35.2,139.2] gives [35.05,139.05,35.2,139.2].
        val newPoints = mutableListOf<Double>()
        // 現在地
        newPoints.add(currentPoint.latitude())
        newPoints.add(currentPoint.longitude())
        // 現在地から進んでいる方向の先頭
        newPoints.add(points[size - 2])
        newPoints.add(points[size - 1])

        val newRoutes = mutableListOf<RouteLine>()

        route.routes[0].let { firstSegment ->
            newRoutes.add(
                RouteLine(
                    newPoints,
                    firstSegment.type,
                    firstSegment.index,
                    firstSegment.floor,
                    firstSegment.sectionPoint
                )
            )
        }
        // 2つめ以降はそのまま
        for (i in 1 until route.routes.size) {
            newRoutes.add(route.routes[i])
        }
        // All fields except routes are carried over unchanged.
        val newRoute = RouteData(
            route.departureLat,
            route.departureLng,
            route.destinationLat,
            route.destinationLng,
            route.viaLats,
            route.viaLngs,
            newRoutes,
            route.transferMarkers,
            route.landmarks
        )
        source.featureCollection(RouteFeatureFactory.buildRouteLines(newRoute))
        this.route = newRoute
    }

    /**
     * ルートを設定し、経路があればアクティブにする
     */
    fun setRoute(route: RouteData?) {
        // Clearing the route empties the source; with route null, appendPoint and
        // moveToLastSegment return early.
        if (route == null) {
            this.route = null
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
        } else {
            this.route = route
            // appendPoint and moveToLastSegment read routes[0], which this flag only allows when
            // at least one segment exists.
            this.active = route.routes.isNotEmpty()
            source.featureCollection(RouteFeatureFactory.buildRouteLines(route))
        }
    }


}
