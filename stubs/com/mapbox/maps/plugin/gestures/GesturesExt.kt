// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the gestures plugin of a view, and its listeners added
// through the map.

package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap

val MapView.gestures: GesturesPlugin get() = getPlugin(MapView.GESTURES_PLUGIN_ID)!!

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) = gesturesPlugin { addOnMapClickListener(listener) }
fun MapboxMap.removeOnMapClickListener(listener: OnMapClickListener) = gesturesPlugin { removeOnMapClickListener(listener) }
fun MapboxMap.addOnMapLongClickListener(listener: OnMapLongClickListener) = gesturesPlugin { addOnMapLongClickListener(listener) }
fun MapboxMap.removeOnMapLongClickListener(listener: OnMapLongClickListener) = gesturesPlugin { removeOnMapLongClickListener(listener) }
fun MapboxMap.addOnMoveListener(listener: OnMoveListener) = gesturesPlugin { addOnMoveListener(listener) }
fun MapboxMap.removeOnMoveListener(listener: OnMoveListener) = gesturesPlugin { removeOnMoveListener(listener) }
fun MapboxMap.addOnScaleListener(listener: OnScaleListener) = gesturesPlugin { addOnScaleListener(listener) }
fun MapboxMap.removeOnScaleListener(listener: OnScaleListener) = gesturesPlugin { removeOnScaleListener(listener) }
fun MapboxMap.addOnRotateListener(listener: OnRotateListener) = gesturesPlugin { addOnRotateListener(listener) }
fun MapboxMap.removeOnRotateListener(listener: OnRotateListener) = gesturesPlugin { removeOnRotateListener(listener) }

/** The same functions for callers that name the class. */
object GesturesUtils {
    @JvmStatic fun getGestures(mapView: MapView) = mapView.gestures
    @JvmStatic fun addOnMapClickListener(map: MapboxMap, listener: OnMapClickListener) = map.addOnMapClickListener(listener)
    @JvmStatic fun removeOnMapClickListener(map: MapboxMap, listener: OnMapClickListener) = map.removeOnMapClickListener(listener)
    @JvmStatic fun addOnMapLongClickListener(map: MapboxMap, listener: OnMapLongClickListener) = map.addOnMapLongClickListener(listener)
    @JvmStatic fun removeOnMapLongClickListener(map: MapboxMap, listener: OnMapLongClickListener) = map.removeOnMapLongClickListener(listener)
    @JvmStatic fun addOnMoveListener(map: MapboxMap, listener: OnMoveListener) = map.addOnMoveListener(listener)
    @JvmStatic fun removeOnMoveListener(map: MapboxMap, listener: OnMoveListener) = map.removeOnMoveListener(listener)
    @JvmStatic fun addOnScaleListener(map: MapboxMap, listener: OnScaleListener) = map.addOnScaleListener(listener)
    @JvmStatic fun removeOnScaleListener(map: MapboxMap, listener: OnScaleListener) = map.removeOnScaleListener(listener)
    @JvmStatic fun addOnRotateListener(map: MapboxMap, listener: OnRotateListener) = map.addOnRotateListener(listener)
    @JvmStatic fun removeOnRotateListener(map: MapboxMap, listener: OnRotateListener) = map.removeOnRotateListener(listener)
}
