/*
 * Process-wide static access to the current MapView. MapViewBinder sets it when the map is ready
 * and clears it on destroy. Its helpers turn screen rectangles and radii into geographic bounds,
 * and each helper returns null while no view is held.
 */
package jp.co.weltalin.android.maps.mapcore

import android.annotation.SuppressLint
import android.graphics.RectF
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraState
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.MapView
import com.mapbox.maps.ProjectedMeters
import com.mapbox.maps.ScreenCoordinate

object MapViewHolder {
    /**
     * Held in a static field, so it must be cleared through clearMapView when the map is
     * destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private var mapView: MapView? = null

    private val mapboxMap
        get() = mapView?.getMapboxMap()

    val cameraState: CameraState?
        get() = mapboxMap?.cameraState

    // Falls back to a fixed point when no camera state is available
    @JvmStatic
    val defaultCenter: Point
        get() = cameraState?.center ?: Point.fromLngLat(139.766247, 35.681298)

    /**
     * Builds bounds for the screen area left after insets. For example, with a 1080×1920 view,
     * topMargin 100, bottomMargin 200 and margin 20, the rect is (20, 120, 1060, 1700). All four
     * corners are converted because on a rotated or pitched map they do not line up with latitude
     * and longitude. Taking the min and max of the longitudes and latitudes gives a box that
     * encloses them all.
     */
    @JvmStatic
    fun getVisibleBounds(
        topMargin: Int,
        bottomMargin: Int,
        margin: Int,
    ): CoordinateBounds? {
        val mapView = mapView ?: return null
        val mapboxMap = mapboxMap ?: return null
        val visibleBoundsRect = RectF(
            margin.toFloat(),
            topMargin.toFloat() + margin,
            mapView.width - margin.toFloat(),
            mapView.height - bottomMargin.toFloat() - margin
        )
        val coordinates = mapboxMap.coordinatesForPixels(
            listOf(
                ScreenCoordinate(
                    visibleBoundsRect.left.toDouble(),
                    visibleBoundsRect.top.toDouble()
                ),
                ScreenCoordinate(
                    visibleBoundsRect.right.toDouble(),
                    visibleBoundsRect.top.toDouble()
                ),
                ScreenCoordinate(
                    visibleBoundsRect.right.toDouble(),
                    visibleBoundsRect.bottom.toDouble()
                ),
                ScreenCoordinate(
                    visibleBoundsRect.left.toDouble(),
                    visibleBoundsRect.bottom.toDouble()
                ),
            )
        )
        val sw = Point.fromLngLat(
            coordinates.minOf { it.longitude() },
            coordinates.minOf { it.latitude() }
        )
        val ne = Point.fromLngLat(
            coordinates.maxOf { it.longitude() },
            coordinates.maxOf { it.latitude() }
        )
        return CoordinateBounds(sw, ne)
    }

    /**
     * Converts the point to projected meters, shifts it by radiusMeter down and up on both axes,
     * and converts both corners back. A radius of 500 gives a square 1000 projected meters across.
     */
    @JvmStatic
    fun getBoundsAround(
        point: Point,
        radiusMeter: Double,
    ): CoordinateBounds? {
        val map = mapboxMap ?: return null
        val meters = map.projectedMetersForCoordinate(point)
        val sw = map.coordinateForProjectedMeters(ProjectedMeters(meters.northing - radiusMeter, meters.easting - radiusMeter))
        val ne = map.coordinateForProjectedMeters(ProjectedMeters(meters.northing + radiusMeter, meters.easting + radiusMeter))
        return CoordinateBounds(sw, ne)
    }

    fun clearMapView() {
        mapView = null
    }

    fun setMapView(mapView: MapView) {
        this.mapView = mapView
    }
}
