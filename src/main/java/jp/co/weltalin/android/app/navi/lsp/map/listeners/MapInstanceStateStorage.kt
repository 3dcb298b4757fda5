/*
 * Saves the map camera, keyed by the current style, when the lifecycle stops. It restores the
 * saved camera once the map is ready. From construction, it tracks the latest non-null style from
 * the style view model and registers with the given lifecycle owner, which it leaves in onDestroy.
 * The companion's init seeds the activity's style and location view models from the same store.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.models.MapPositionStore
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapStyle
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

class MapInstanceStateStorage(
        loader: MapLoader,
        private val lifecycleOwner: LifecycleOwner,
) : LoaderListener(loader), DefaultLifecycleObserver {
    private var currentStyle: MapStyle? = null

    companion object Helper {
        /**
         * Restores the saved map style and location mode into the activity's view models.
         */
        @JvmStatic
        fun init(activity: FragmentActivity) {
            ViewModelProviders.of(activity).get(MapStyleViewModel::class.java).mapStyle.setValue(MapPositionStore.getMapStyle(activity.resources))
            ViewModelProviders.of(activity).get(LocationViewModel2::class.java).requestLocationMode(MapPositionStore.getLocationOptions())
        }
    }

    /**
     * This runs during construction and throws IllegalStateException when the loader has no
     * activity. Style tracking therefore starts before the map is ready.
     */
    init {
        (this.loader?.activity?.let {
            ViewModelProviders.of(it).get(MapStyleViewModel::class.java)
        } ?: throw IllegalStateException("Must has a activity"))
            .mapStyle.observe(loader, Observer { if (it != null) currentStyle = it })
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    // Lifecycle callback: stores the camera unless a route is pending.
    override fun onStop(owner: LifecycleOwner) {

        // While a route is pending, the previously stored camera is left untouched.
        if (RouteSearchManager.getInstance().isPendingRoute) {
            return
        }
        saveCameraState()
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        // A null result leaves the map's camera as it is.
        MapPositionStore.getSavedCamera(0.0)?.also {
            mapboxMap.setCamera(it.toCameraOptions())
        }
    }

    private fun saveCameraState() {
        // Nothing is stored until a style has been observed and the map and its camera state are
        // both available.
        currentStyle?.also { style ->
            loader?.mapboxMap?.cameraState?.also { state ->
                MapPositionStore.saveCameraState(style, state)
            }
        }
    }
}
