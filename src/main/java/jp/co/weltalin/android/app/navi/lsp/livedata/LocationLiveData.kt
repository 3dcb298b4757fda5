/*
 * Holds the latest raw Location as its own value and republishes it as LocationInfo through
 * locationData, while activeState mirrors whether this LiveData has active observers.
 * onLocationChanged sets the raw value, forwards it to NaviStateManager, and posts LocationInfo
 * only when no observers are active. While observers are active, locationData changes only through
 * postLocation calls.
 */
package jp.co.weltalin.android.app.navi.lsp.livedata

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.LocationInfo
import app.state.NaviStateManager
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController

class LocationLiveData(locationManager: IndoorLocationController) : LiveData<Location>() {

    val locationData: LiveData<LocationInfo>
        get() = _locationData

    val activeState: LiveData<Boolean>
        get() = _activeState

    private val _locationData = MutableLiveData<LocationInfo>()
    private val _activeState = MutableLiveData<Boolean>()

    init {
        // Seeds locationData with the last known location, marked unchanged and non-navigation, so
        // readers get a value before any update; with no last location it stays unset.
        locationManager.lastLocation?.let {
            _locationData.setValue(LocationInfo(it, changed = false, navigation = false))
        }
    }

    override fun onActive() {
        super.onActive()
        _activeState.setValue(true)
    }

    override fun onInactive() {
        super.onInactive()
        _activeState.setValue(false)
    }

    /**
     * With changeOnly false the location is always posted; otherwise only while observers are active.
     * navigation mirrors changeOnly.
     */
    fun postLocation(location: Location, changeOnly: Boolean = true) {
        if (!changeOnly || hasActiveObservers()) {
            _locationData.setValue(LocationInfo(location, changed = true, navigation = changeOnly))
        }
    }

    fun onLocationChanged(location: Location) {
        setValue(location)

        NaviStateManager.getInstance()?.updateLocation(location, true)

        // Without active observers, posting is forced so locationData still receives this location.
        if (!hasActiveObservers()) {
            postLocation(location, changeOnly = false)
        }
    }
}
