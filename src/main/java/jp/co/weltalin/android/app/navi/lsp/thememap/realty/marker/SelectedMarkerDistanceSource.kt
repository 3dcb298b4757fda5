/*
 * Places one label point on each of the 500, 1000 and 1500 metre rings, using the same
 * screen-space projection as SelectedMarkerCircleSource. The points are stored with "title" and
 * "rotate" properties in a GeoJSON source that SelectedMarkerDistanceLayer reads. Each label sits
 * at 303° clockwise from straight up on its ring. A null feature empties the source.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.realty.marker

import android.graphics.PointF
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import kotlin.math.cos
import kotlin.math.sin

class SelectedMarkerDistanceSource {
    val source: GeoJsonSource = GeoJsonSource.Builder(sourceIdForDistance).build()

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
            // Int divided by Float yields a Float before the density factor is applied; 500 m at 2
            // m/px with density 3 gives 750 px, which matches the ring radius.
            val distanceRadiusInPx = distanceRadius / mapLoader.mapboxMap.getMetersPerPixelAtLatitude(position.latitude()).toFloat() * ScreenUtils.getDensity()
            // Labels sit on each circle at this angle and are rotated by the same amount
            val angle = 303f
            val angleForText = Math.toRadians(angle.toDouble())
            // sin(303°) ≈ −0.839 and cos(303°) ≈ 0.545, so with r = 750 the label lands at about
            // (x − 629, y − 409), up and to the left of the marker.
            val textScreen = PointF(
                (screen.x + distanceRadiusInPx * sin(angleForText)).toFloat(),
                (screen.y - distanceRadiusInPx * cos(angleForText).toFloat()).toFloat()
            )
            val textPosition =
                mapLoader.mapboxMap.coordinateForPixel(ScreenCoordinate(textScreen.x.toDouble(), textScreen.y.toDouble()))
            val textPoint = Point.fromLngLat(textPosition.longitude(), textPosition.latitude())
            val textFeature = Feature.fromGeometry(textPoint)
            // The 1000 and 1500 titles come from string resources; any other radius, here only
            // 500, is formatted inline as "500m".
            when (distanceRadius) {
                1000 -> {
                    textFeature.addStringProperty(
                        "title",
                        mapLoader.activity.getString(R.string.string_realty_pin_distance_1000)
                    )
                }
                1500 -> {
                    textFeature.addStringProperty(
                        "title",
                        mapLoader.activity.getString(R.string.string_realty_pin_distance_1500)
                    )
                }
                else -> {
                    textFeature.addStringProperty("title", "${distanceRadius}m")
                }
            }
            // Text rotates clockwise by this many degrees, which turns its baseline to run along
            // the ring's tangent at 303°. This is a literal rather than angle, so the two must
            // change together.
            textFeature.addNumberProperty("rotate", 303)
            features.add(textFeature)
        }
        val fc = FeatureCollection.fromFeatures(features)
        source.featureCollection(fc)
    }

    companion object {
        private const val sourceIdForDistance = "app-realty-selected-marker-distance-source"
    }
}
