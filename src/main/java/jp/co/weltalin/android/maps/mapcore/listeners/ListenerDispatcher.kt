/*
 * Keeps an ordered list of LoaderListeners for one MapLoader. It hands each listener the map as
 * soon as it is added, and fans out the ready and destroy calls in list order.
 */
package jp.co.weltalin.android.maps.mapcore.listeners

import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.maps.mapcore.MapLoader

class ListenerDispatcher(private val loader: MapLoader) {
    private val listeners: MutableList<LoaderListener> = mutableListOf()

    fun notifyMapReady(mapboxMap: MapboxMap) {
        for (listener in listeners) {
            listener.onMapReady(mapboxMap)
        }
    }

    fun addListener(listener: LoaderListener) {
        // Duplicates are judged by equals, and a repeat add does nothing, including no second
        // onMapReady.
        if (listeners.contains(listener)) return
        listeners.add(listener)
        listener.onMapReady(loader.mapboxMap)
    }

    /**
     * Puts the listener at index 0 so that later notifyMapReady and destroyListeners calls reach
     * it before the others. An empty list falls back to a plain add.
     */
    fun addListenerFirst(listener: LoaderListener) {
        if (listeners.isEmpty()) {
            addListener(listener)
        } else {
            if (listeners.contains(listener)) return
            listeners.add(0, listener)
            listener.onMapReady(loader.mapboxMap)
        }
    }

    fun destroyListeners() {
        for (listener in listeners) {
            listener.onDestroy()
        }
    }
}
