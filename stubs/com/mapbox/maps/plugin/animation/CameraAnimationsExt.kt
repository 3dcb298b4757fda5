// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the camera animations plugin of a view, and the
// animations started through the map.

package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

val MapView.camera: CameraAnimationsPlugin get() = getPlugin(MapView.CAMERA_PLUGIN_ID)!!

fun MapboxMap.flyTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraAnimationsPlugin { flyTo(options, animationOptions) }

fun MapboxMap.easeTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraAnimationsPlugin { easeTo(options, animationOptions) }

/** The same functions for callers that name the class. */
object CameraAnimationsUtils {
    @JvmStatic fun getCamera(mapView: MapView) = mapView.camera
    @JvmStatic fun flyTo(map: MapboxMap, options: CameraOptions, animationOptions: MapAnimationOptions?) = map.flyTo(options, animationOptions)
    @JvmStatic fun easeTo(map: MapboxMap, options: CameraOptions, animationOptions: MapAnimationOptions?) = map.easeTo(options, animationOptions)
}
