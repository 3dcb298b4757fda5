/*
 * Builds, once at construction, a line Feature through the positions of the route's match states
 * in order.
 */
package app.route2

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

internal class RouteFeatureBuilder(routeInfo: YNNaviWrapper.RouteSummary?) {
    val feature = buildLineFeature(routeInfo)

    private fun buildLineFeature(routeInfo: YNNaviWrapper.RouteSummary?): Feature {
        val matchPoint = ArrayList<Point>()
        // Null summaries, states or positions are skipped, so a null route yields an empty line
        // string.
        routeInfo?.matchStates?.forEach {
            it?.position?.let { pos ->
                matchPoint.add(Point.fromLngLat(pos.longitude, pos.latitude))
            }
        }
        return Feature.fromGeometry(LineString.fromLngLats(matchPoint))
    }
}
