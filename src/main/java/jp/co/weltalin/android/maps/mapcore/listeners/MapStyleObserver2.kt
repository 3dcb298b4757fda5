/*
 * Forwards each non-null map style from the activity-scoped MapStyleViewModel to the loader via
 * setMapStyle. It starts observing with the activity as lifecycle owner once the map is ready and
 * stops observing in onDestroy; both steps throw IllegalStateException when the loader has no
 * activity.
 */
package jp.co.weltalin.android.maps.mapcore.listeners

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapStyle
import mapstyle.MapStyleViewModel

class MapStyleObserver2 constructor(loader: MapLoader) :
    LoaderListener(loader), Observer<MapStyle?> {
    override fun onChanged(t: MapStyle?) {
        // A null emission is ignored, so the loader keeps its current style.
        t?.let {
            loader?.setMapStyle(it)
        }
    }

    override fun onDestroy() {
        val activity = loader?.activity ?: throw IllegalStateException("Must has a activity")
        val styleViewModel = ViewModelProviders.of(activity).get(MapStyleViewModel::class.java)
        styleViewModel.mapStyle.removeObserver(this)
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        // A missing loader skips subscribing quietly, whereas a loader without an activity throws.
        loader ?: return
        val activity = loader?.activity ?: throw IllegalStateException("Must has a activity")
        val styleViewModel = ViewModelProviders.of(activity).get(MapStyleViewModel::class.java)
        styleViewModel.mapStyle.observe(activity, this)
    }
}
