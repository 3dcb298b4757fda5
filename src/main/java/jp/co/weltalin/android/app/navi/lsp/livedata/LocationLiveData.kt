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

    /**
     * Seeds locationData with the last known location, marked as not user mode, before any update
     * arrives.
     */
    init {
        locationManager.lastLocation?.let {
            _locationData.q(LocationInfo(it, isUserMode = false, isOverrideLocation = false))
        }
    }

    override fun l() {
        super.l()
        _activeState.q(true)
    }

    override fun m() {
        super.m()
        _activeState.q(false)
    }

    /**
     * With changeOnly false the location is always posted; otherwise only when h() holds.
     * isOverrideLocation mirrors changeOnly.
     */
    fun postLocation(location: Location, changeOnly: Boolean = true) {
        if (!changeOnly || h()) {
            _locationData.q(LocationInfo(location, isUserMode = true, isOverrideLocation = changeOnly))
        }
    }

    fun onLocationChanged(location: Location) {
        q(location)

        NaviStateManager.getInstance()?.updateLocation(location, true)

        // When h() is false, posting is forced so locationData still receives this location.
        if (!h()) {
            postLocation(location, changeOnly = false)
        }
    }
}
