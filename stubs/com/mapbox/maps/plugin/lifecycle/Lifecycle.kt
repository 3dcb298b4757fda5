// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the lifecycle plugin of a view. The view's onStart,
// onStop, onLowMemory and onDestroy reach the observers registered here.
@file:JvmName("LifecycleUtils")

package com.mapbox.maps.plugin.lifecycle

import android.view.View
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList

class MapboxLifecyclePlugin {
    private val observers = CopyOnWriteArrayList<MapboxLifecycleObserver>()

    fun registerLifecycleObserver(mapView: View, observer: MapboxLifecycleObserver) {
        observers.addIfAbsent(observer)
    }

    fun dispatchStart() = observers.forEach { it.onStart() }
    fun dispatchStop() = observers.forEach { it.onStop() }
    fun dispatchLowMemory() = observers.forEach { it.onLowMemory() }
    fun dispatchDestroy() {
        observers.forEach { it.onDestroy() }
        observers.clear()
    }
}

val MapView.lifecycle: MapboxLifecyclePlugin get() = getPlugin(MapView.LIFECYCLE_PLUGIN_ID)!!
