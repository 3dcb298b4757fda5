/*
 * Keeps the route-line GeoJSON source of the navigation map in step with a RouteData. A null route
 * empties the source; otherwise RouteFeatureFactory builds the whole feature collection from the
 * route, the context, the style and start and goal coordinates. addSource and removeSource bind
 * the source to a style and unbind it by its ID.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

/**
 * 経路ラインの GeoJSON source を管理する。
 */
internal class RouteLayer(
) {

    /**
     * One source instance is reused for every update, and each update replaces its whole feature
     * collection instead of adding to it.
     */
    val source: GeoJsonSource = GeoJsonSource.Builder("app-navi-route-source").build()

    fun addSource(style: Style) {
        SourceUtils.addSource(style, source)
    }

    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    /**
     * [route] から source の feature を更新する。
     * [route] が null なら featureCollection を空にする。
     */
    fun updateRoute(
        context: Context,
        route: RouteData?,
        style: Style,
    ) {
        // Clearing with an empty collection rather than removing the source keeps the source on
        // the style for the next route.
        if (route == null) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray<Feature>()))
            return
        }
        // Same result as updateRouteWithCoordinates with both coordinates null.
        val departureCoordinates = Coordinates(latitude = route.departureLat, longitude = route.departureLng)
        val destinationCoordinates = Coordinates(latitude = route.destinationLat, longitude = route.destinationLng)
        source.featureCollection(
            RouteFeatureFactory.buildNaviRouteFeatures(
                context = context,
                data = route,
                style = style,
                startMarkerLatLng = departureCoordinates,
                goalMarkerLatLng = destinationCoordinates,
            )
        )
    }

    /**
     * 出発地/目的地の座標を指定して source の feature を更新する。
     * 座標が null の場合は [route] の出発地/目的地を使う。
     */
    fun updateRouteWithCoordinates(
        context: Context,
        route: RouteData?,
        style: Style,
        departureCoordinates: Coordinates?,
        destinationCoordinates: Coordinates?,
    ) {
        if (route == null) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray<Feature>()))
            return
        }
        // Each side falls back separately, so passing only departureCoordinates changes the start
        // coordinates given to the factory while the goal stays at the route's destination.
        val resolvedDeparture = departureCoordinates
            ?: Coordinates(latitude = route.departureLat, longitude = route.departureLng)
        val resolvedDestination = destinationCoordinates
            ?: Coordinates(latitude = route.destinationLat, longitude = route.destinationLng)
        source.featureCollection(
            RouteFeatureFactory.buildNaviRouteFeatures(
                context = context,
                data = route,
                style = style,
                startMarkerLatLng = resolvedDeparture,
                goalMarkerLatLng = resolvedDestination,
            )
        )
    }
}
