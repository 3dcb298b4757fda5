// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the gestures plugin of a view, and its listeners added
// through the map.
@file:JvmName("GesturesUtils")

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
