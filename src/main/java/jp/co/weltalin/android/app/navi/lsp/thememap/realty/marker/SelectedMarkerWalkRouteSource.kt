/*
 * Turns the first station feature of a StationSearchEntity into three GeoJSON features: the walk
 * route as a LineString, its first point carrying the exit image name, and its middle point
 * carrying the walk-time texts. The exit label is rendered from an inflated TextView into a style
 * image named "exit", which is why updateWalkRoute needs the style. A null style leaves everything
 * untouched, and a null entity empties the source. A missing RouteCoordinates string keeps the
 * previous route.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.widget.TextView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.app.navi.lsp.models.entities.StationSearchEntity
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

class SelectedMarkerWalkRouteSource {

    val source: GeoJsonSource = GeoJsonSource.Builder(sourceIdForWalkRoute).build()

    fun addToStyle(style: Style) {
        style.addSource(source)
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    fun updateWalkRoute(entity: StationSearchEntity?, mapLoader: MapLoader, style: Style?) {
        if (style == null) return
        if (entity == null) {
            source.featureCollection(FeatureCollection.fromFeatures(arrayOf<Feature>()))
            return
        }
        // first() needs a non-empty Feature list; an empty list throws instead of returning null.
        val stationFeature = entity.Feature?.first()
        stationFeature?.Property?.Detail?.RouteCoordinates?.let { coordinatesStr ->
            // Coordinates are space-separated "lng,lat" pairs
            val coordinates = coordinatesStr.split(" ").map {
                val values = it.split(",")
                Point.fromLngLat(values.first().toDoubleOrNull() ?: 0.0, values.last().toDoubleOrNull() ?: 0.0)
            }
            val routeFeature = Feature.fromGeometry(LineString.fromLngLats(coordinates))
            val exitEndFeature = Feature.fromGeometry(coordinates.first())
            val exitTextView = mapLoader.activity.layoutInflater.inflate(R.layout.layout_realty_walk_route_exit, null) as TextView
            exitTextView.text = stationFeature.Property.Station?.Exit
            // The old image is removed before the new one is added, so the icon shows the current
            // station's exit text.
            style.removeStyleImage("exit")
            style.addImage("exit", BitmapUtils.captureView(exitTextView, true))
            exitEndFeature.addStringProperty("exit", "exit")
            // Index size / 2 picks the middle point: 5 points give index 2, and 4 points also give
            // index 2.
            val textFeature = Feature.fromGeometry(coordinates[coordinates.size / 2])
            val text = mapLoader.activity.resources.getString(R.string.string_realty_walk_time, stationFeature.Property.Station?.Time?.toInt())
            textFeature.addStringProperty("time", text)
            textFeature.addStringProperty("time_notice", mapLoader.activity.resources.getString(R.string.string_realty_walk_road_sub_time))
            source.featureCollection(
                FeatureCollection.fromFeatures(listOf(routeFeature, exitEndFeature, textFeature))
            )
        }
    }

    companion object {
        private const val sourceIdForWalkRoute = "app-realty-selected-marker-walk-route-source"
    }
}
