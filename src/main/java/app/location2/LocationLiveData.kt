/*
 * Bridges a view model's LiveData of LocationInfo to the LocationEngine2 callback interface.
 * requestLocationUpdates stores each callback with a Handler for its looper and starts observing
 * on the first registration. removeLocationUpdates stops observing once the last callback is gone.
 * Each onChanged passes through updateLocation into lastLocation, and notifyCallbacks posts one
 * shared result to every handler. getLastLocation answers at once from lastLocation.
 */
package app.location2

import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.CameraState
import app.result.LocationInfo
import app.location.compat.LocationCallback
import app.location.compat.LocationEngine2
import app.location.compat.LocationEngineRequest2
import app.location.compat.LocationResult2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class LocationLiveData(private val loader: MapLoader) : LocationEngine2, Observer<LocationInfo> {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Concurrent map, so notifyCallbacks can iterate while callbacks are added or removed without
     * a ConcurrentModificationException.
     */
    private val callbacks = ConcurrentHashMap<LocationCallback<LocationResult2>, Handler>()
    /**
     * Stays null until the first accepted update; isSameLocation then returns false and
     * getLastLocation returns an empty result.
     */
    private val lastLocation = AtomicReference<Location>()

    private val viewModel = ViewModelProviders.of(loader.activity).get(LocationViewModel::class.java)

    /**
     * One ulp at 1.0, about 2.2e-16, so the checks below amount to exact equality for coordinates.
     */
    private val epsilon: Double = Math.ulp(1.0)

    /**
     * 前の座標と同じ座標か判定する
     */
    private fun isSameLocation(location: Location): Boolean {
        val last = lastLocation.get() ?: return false
        // All four values must match; for example, accuracies 5.0 and 5.1 count as a new location.
        return (Math.abs(last.latitude - location.latitude) <= epsilon) &&
            (Math.abs(last.longitude - location.longitude) <= epsilon) &&
            (Math.abs(last.bearing - location.bearing) <= epsilon) &&
            (Math.abs(last.accuracy - location.accuracy) <= epsilon)
    }

    private fun notifyCallbacks() {
        val lastLoc = lastLocation.get() ?: return
        val lastResult = LocationResult2.create(lastLoc)
        for (entry in callbacks.entries) {
            // Each callback runs on the looper chosen at registration; a callback removed after
            // this post still receives it.
            entry.value.post { deliverResult(entry, lastResult) }
        }
    }

    private fun deliverResult(
        callback: MutableMap.MutableEntry<LocationCallback<LocationResult2>, Handler>,
        lastResult: LocationResult2,
    ) {
        callback.key.onSuccess(lastResult)
    }

    private fun updateLocation(locationInfo: LocationInfo): Boolean {
        // In navigation, a location without a bearing takes the map camera's bearing; this changes
        // the incoming Location object itself.
        if (locationInfo.navigation && !locationInfo.location.hasBearing()) {
            val cameraState = loader.mapboxMap.cameraState
            locationInfo.location.bearing = cameraState.bearing.toFloat()
        }
        // Duplicates are dropped only outside navigation; navigation updates are always stored.
        if (!locationInfo.navigation && isSameLocation(locationInfo.location)) {
            return false
        }
        lastLocation.set(locationInfo.location)
        return true
    }

    override fun removeLocationUpdates(callback: LocationCallback<LocationResult2>) {
        callbacks.remove(callback)
        // Observation ends when no callbacks remain, mirroring the start at size 1 in
        // requestLocationUpdates.
        if (callbacks.isEmpty()) {
            viewModel.location.removeObserver(this)
        }
    }

    override fun requestLocationUpdates(request: LocationEngineRequest2, callback: LocationCallback<LocationResult2>, looper: Looper?) {
        // A null looper and the main looper share mainHandler; registering the same callback again
        // replaces its handler.
        callbacks[callback] = if ((looper == null) || (looper == Looper.getMainLooper())) {
            mainHandler
        } else {
            Handler(looper)
        }
        if (callbacks.size == 1) {
            // The loader is the lifecycle owner, so delivery follows its lifecycle.
            viewModel.location.observe(loader, this)
        }
    }

    override fun getLastLocation(callback: LocationCallback<LocationResult2>) {
        try {
            val last = lastLocation.get()
            // With no stored location, the callback gets a result built from an empty list rather
            // than null.
            val result = if (last == null) LocationResult2.createFromList(mutableListOf()) else LocationResult2.create(last)
            callback.onSuccess(result)
        } catch (e: Exception) {
            callback.onFailure(e)
        }
    }

    override fun onChanged(info: LocationInfo) {
        if (info == null) return
        // A stored update is broadcast only when info.changed is set; otherwise it is still kept
        // for getLastLocation.
        if (updateLocation(info) && info.changed) {
            notifyCallbacks()
        }
    }
}
