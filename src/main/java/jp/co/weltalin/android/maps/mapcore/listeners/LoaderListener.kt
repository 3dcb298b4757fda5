/*
 * Base for loader helpers. It holds the loader weakly, so the loader getter can return null and
 * subclasses must check it.
 */
package jp.co.weltalin.android.maps.mapcore.listeners

import com.mapbox.maps.MapboxMap
import java.lang.ref.WeakReference
import jp.co.weltalin.android.maps.mapcore.MapLoader

abstract class LoaderListener(loader: MapLoader) {
    private val loaderRef = WeakReference(loader)

    val loader
        get() = loaderRef.get()

    abstract fun onMapReady(mapboxMap: MapboxMap)

    abstract fun onDestroy()
}
