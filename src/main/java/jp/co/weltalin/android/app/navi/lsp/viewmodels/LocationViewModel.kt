/*
 * Turns indoor positioning callbacks into observable state for the map screen. The first read of
 * locationLiveData builds it over the shared controller and registers this model as an indoor
 * listener, so callbacks arrive only after that read; onCleared unregisters it. Each callback
 * works out a floor level, reports the fix while tracking, pushes the floor to the navigation
 * state manager, and then forwards the raw location. Apart from that, two flags combine into a
 * ready state.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.location.IndoorLocationListener
import app.location.IndoorLocationReporter
import app.result.LocationInfo
import app.state.NaviStateManager

import com.mapbox.geojson.Point

import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.livedata.LocationLiveData
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController

class LocationViewModel : ViewModel(), IndoorLocationListener {
    private val locationManager: IndoorLocationController by lazy { IndoorLocationController.getInstance() }
    val locationLiveData: LocationLiveData by lazy {
        LocationLiveData(locationManager).also {
            locationManager.addIndoorListener(this@LocationViewModel)
        }
    }

    /**
     * Both flag setters return early when the value is unchanged, so updateReadyState runs only on
     * real transitions.
     */
    var locationEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateReadyState()
        }

    var screenActive = false
        set(value) {
            if (field == value) return
            field = value
            updateReadyState()
        }

    private val floorLevel = DistinctMutableLiveData<Int?>(null)
    val currentFloorLevel: LiveData<Int?> get() = floorLevel

    private val ready = DistinctMutableLiveData(false)
    val readyState: LiveData<Boolean> get() = ready
    /**
     * This model only ever sets this to true, when ready becomes true; it never resets it here.
     */
    val readyTrigger = DistinctMutableLiveData<Boolean>()

    val locationMode = DistinctMutableLiveData(LocationMode.NONE)
    val trackedPoint = MutableLiveData<Point>()
    val location: LiveData<LocationInfo> get() = locationLiveData.locationData
    val locationAvailable get() = locationLiveData.activeState

    private fun updateReadyState() {
        (locationEnabled && screenActive).let {
            ready.value = it
            if (it) readyTrigger.value = true
        }
    }

    override fun onCleared() {
        super.onCleared()

        locationManager.removeIndoorListener(this)
    }

    override fun onIndoorLocationChanged(indoorLocation: IndoorLocation) {
        // Stays null when the fix carries no indoor info, which clears the published floor.
        var floorLevel: Int? = null
        if (indoorLocation.hasIndoorInfo()) {
            if (locationMode.value?.isTracking() == true) {
                IndoorLocationReporter.reportLocation(indoorLocation)
            }
            floorLevel = indoorLocation.floorLevel
        }
        this@LocationViewModel.floorLevel.value = floorLevel
        // The floor is read back from the live data just written; if the manager instance is null,
        // this update is skipped.
        NaviStateManager.getInstance()?.updateFloor(this@LocationViewModel.floorLevel.value, true)
        locationLiveData.onLocationChanged(indoorLocation.location)
    }
}
