// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the camera animations plugin of a view, and the
// animations started through the map.
@file:JvmName("CameraAnimationsUtils")

package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

val MapView.camera: CameraAnimationsPlugin get() = getPlugin(MapView.CAMERA_PLUGIN_ID)!!

@JvmOverloads
fun MapboxMap.flyTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraAnimationsPlugin { flyTo(options, animationOptions) }

@JvmOverloads
fun MapboxMap.easeTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) =
    cameraAnimationsPlugin { easeTo(options, animationOptions) }
