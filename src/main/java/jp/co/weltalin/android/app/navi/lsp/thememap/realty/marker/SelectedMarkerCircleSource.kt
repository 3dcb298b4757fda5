/*
 * Builds closed rings of 500, 1000 and 1500 metres around a selected realty feature and publishes
 * them as LineString features in a GeoJSON source that SelectedMarkerCircleLayer reads. Each ring
 * is laid out as a circle in screen pixels around the feature's projected position and then
 * projected back to coordinates. Its shape therefore follows the camera at the moment
 * updateCircles runs. Passing null empties the source.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.graphics.PointF
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.maps.mapcore.MapLoader
import kotlin.math.cos
import kotlin.math.sin

class SelectedMarkerCircleSource {
    val source: GeoJsonSource = GeoJsonSource.Builder("app-realty-selected-marker-circle-source").build()

    fun addToStyle(style: Style) {
        style.addSource(source)
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleSource(source.sourceId)
    }

    private val distanceRadii = listOf(500, 1000, 1500)

    fun updateCircles(feature: RealtyPoiFeature?, mapLoader: MapLoader) {
        if (feature == null) {
            source.featureCollection(FeatureCollection.fromFeatures(arrayOf<Feature>()))
            return
        }
        val position = Point.fromLngLat(feature.lon, feature.lat)
        val screen = mapLoader.mapboxMap.pixelForCoordinate(position)
        val features = arrayListOf<Feature>()
        for (distanceRadius in distanceRadii) {
            val circlePoints = arrayListOf<Point>()
            // Each circle is drawn as 90 screen points, 4 degrees apart, mapped back to coordinates
            for (i in 0 until 90) {
                // Metres become pixels through the meters-per-pixel value at the feature's
                // latitude, times the screen density; for example, 500 m at 2 m/px and density 3
                // gives a 750 px radius.
                val radiusInPx = (distanceRadius / mapLoader.mapboxMap.getMetersPerPixelAtLatitude(position.latitude()))
                    .toFloat() * ScreenUtils.getDensity()
                val degree = i * 4 * Math.PI / 180
                val point =
                    PointF((screen.x + sin(degree) * radiusInPx).toFloat(), (screen.y - radiusInPx * cos(degree)).toFloat())
                val coordinate = mapLoader.mapboxMap.coordinateForPixel(ScreenCoordinate(point.x.toDouble(), point.y.toDouble()))
                val p = Point.fromLngLat(coordinate.longitude(), coordinate.latitude())
                circlePoints.add(p)
            }
            // Repeating the first point closes the ring, so each LineString has 91 points.
            circlePoints.add(circlePoints[0])
            val circle = Feature.fromGeometry(LineString.fromLngLats(circlePoints))
            features.add(circle)
        }
        val fc = FeatureCollection.fromFeatures(features)
        source.featureCollection(fc)
    }
}
