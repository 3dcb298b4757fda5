package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.location2.LocationModeRequest
import camera.MapMoveRequest
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType

/**
 * The map's move requests: screens submit where the camera should go ([requests], which
 * MapMoveRequestListener applies once the map is ready) and which location-tracking mode the map
 * should follow ([locationModeRequest], which LocationObserver applies).
 */
class LocationViewModel2 : ViewModel() {

    val requests = MutableLiveData<MapMoveRequest?>()

    val locationModeRequest = MutableLiveData<LocationModeRequest?>()

    /**
     * The zoom of the map as the POI layer last reported it.
     */
    private val zoom = MutableLiveData<Double?>()

    fun getZoom(): MutableLiveData<Double?> = zoom

    fun submitRequest(request: MapMoveRequest) {
        requests.value = request
    }

    fun clearRequest() {
        requests.value = null
    }

    fun requestLocationMode(request: LocationModeRequest) {
        locationModeRequest.value = request
    }

    /**
     * Stops location tracking, so that a following camera move is not folded into the tracking
     * camera. Nothing is posted when tracking is already off.
     */
    fun resetLocationMode() {
        if (locationModeRequest.value?.mode?.isTracking() == true) {
            requestLocationMode(LocationModeRequest(LocationMode.NONE, LocationModeRequestType.OTHER))
        }
    }

    /**
     * Drops the pending move and stops tracking.
     */
    fun reset() {
        clearRequest()
        resetLocationMode()
    }

    /**
     * Hands the current request to the observers again.
     */
    fun refresh() {
        requests.value = requests.value
    }

    /**
     * Called before a deep link moves the map: tracking must not take the camera back.
     */
    fun prepareSchemeMove() {
        resetLocationMode()
    }

    fun requestLocation(latitude: Double, longitude: Double) {
        submitRequest(MapMoveRequest(latitude, longitude, forceMove = false))
    }

    fun requestLocationAt(latitude: Double, longitude: Double) {
        resetLocationMode()
        requestLocation(latitude, longitude)
    }

    fun requestLocationAtZoom(latitude: Double, longitude: Double, zoom: Double) {
        resetLocationMode()
        submitRequest(MapMoveRequest(latitude, longitude, zoom, forceMove = false))
    }

    fun requestLocationAtZoom(zoom: Double) {
        requestZoom(zoom)
    }

    fun requestLocationWithZoom(latitude: Double, longitude: Double, zoom: Double, animation: Boolean) {
        submitRequest(MapMoveRequest(latitude, longitude, zoom, animation = animation, forceMove = false))
    }

    fun requestZoom(zoom: Double) {
        submitRequest(MapMoveRequest(zoom = zoom, forceMove = false))
    }
}
