/*
 * Keeps a main and a subsidiary GeoJSON source per route type, with ids built from routeTypeName
 * such as "app-route-source_SELECT". Both are added and removed together, and updateFeatures
 * refills them from RouteData through RouteFeatureFactory.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

internal class RouteSources(private val routeTypeName: String,
                             val source: GeoJsonSource =
                                 GeoJsonSource.Builder("app-route-source_${routeTypeName}").build(),
                              val sourceSubsidiary: GeoJsonSource =
                                 GeoJsonSource.Builder("app-route-source-subsidiary_${routeTypeName}").build()) {

    fun addSources(style: Style) {
        style.addSource(source)
        style.addSource(sourceSubsidiary)
    }

    fun removeSources(style: Style) {
        style.removeStyleSource(source.sourceId)
        style.removeStyleSource(sourceSubsidiary.sourceId)
    }

    /**
     * A null routeData empties both sources. Otherwise the main source receives route features and
     * the subsidiary source receives coordinate lines. isSelect is true only when routeTypeName is
     * exactly "SELECT" or "SELECT_walk", so a name such as "UNSELECT" gets false.
     */
    fun updateFeatures(context: Context, routeData: RouteData?, style: Style) {
        if (routeData == null) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
            sourceSubsidiary.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
        } else {
            source.featureCollection(
                RouteFeatureFactory.buildRouteFeatures(
                    context, routeData, style,
                    isSelect = routeTypeName == "SELECT"
                            || routeTypeName == "SELECT_walk"))
            sourceSubsidiary.featureCollection(RouteFeatureFactory.buildCoordinateLines(routeData))
        }
    }
    enum class RouteType {
        SELECT,
        UNSELECT
    }

}
