/*
 * Turns taps routed through MapUiViewModel2 into location mode requests on LocationViewModel2 and
 * logs each change. The constructor registers observers on several activity-scoped view models,
 * with the map loader as lifecycle owner, so they stop along with it. A non-null count value
 * cycles the mode through onDisplayModeButtonClicked. A non-null size value requests DEFAULT
 * through onCompassTapped. The navigating flag, fed from locationAvailable, overrides the cycle.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui.location

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.plugin.gestures.GesturesUtils
import mapposition.MapPositionViewModel
import app.viewmodel.MapUiViewModel2
import app.location2.LocationModeRequest
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition

class LocationModeSwitcher(
        private val activity: FragmentActivity,
        private val loader: MapLoader,
        private val customLoggerManager: CustomLoggerManager
): DefaultLifecycleObserver, Observer<Int?> {
    private var mapState: MapPosition? = null
    private var navigating = false

    private val locationViewModel = ViewModelProviders
            .of(activity).get(LocationViewModel::class.java)
    private val requestViewModel = ViewModelProviders
            .of(activity).get(LocationViewModel2::class.java)
    /**
     * Shared instance whose updatePermissionState gates both tap handlers.
     */
    private val settingsHelper = IndoorLocationController.getInstance()

    init {
        locationViewModel.locationAvailable.observe(loader, ::onNavigatingChanged)
        ViewModelProviders.of(activity).get(MapPositionViewModel::class.java)
                .mapPosition.observe(loader, ::onMapStateChanged)
        loader.lifecycle.addObserver(this)
        // This class is itself the Observer for count, so each non-null emission, repeated value
        // or not, counts as one press.
        ViewModelProviders.of(activity).get(MapUiViewModel2::class.java).count.observe(loader, this)
        ViewModelProviders.of(activity).get(MapUiViewModel2::class.java).size.observe(loader, ::onCompassTapped)
    }

    override fun onChanged(value: Int?) {
        value?.let { onDisplayModeButtonClicked() }
    }

    private fun onCompassTapped(id: Int?) {
        id?.let {
            // If the check fails, the tap is dropped silently, with nothing logged or requested.
            if (!settingsHelper.updatePermissionState(activity)) {
                return@let
            }
            customLoggerManager.logClick("cmps", "cmps")
            val mode = LocationMode.DEFAULT
            // Requests DEFAULT with bearing 0f, the same bearing the button sends when it leaves
            // COMPASS.
            requestViewModel.requestLocationMode(LocationModeRequest(mode, LocationModeRequestType.COMPASS_TAP, 0f))
            // Status params for DEFAULT give status 1.
            customLoggerManager.logEvent("cmps", buildStatusParams(mode, false))
        }
    }

    private fun onDisplayModeButtonClicked() {
        val currentMode = requestViewModel.locationModeRequest.value?.mode
        var bearing: Float? = null
        // The cases are checked in order. Navigating wins, then disabled rotation forces DEFAULT,
        // and otherwise DEFAULT and COMPASS alternate. NONE, NAVIGATION or no request yet also
        // lead to DEFAULT. For example, a current mode of COMPASS with rotation on and no
        // navigation gives DEFAULT with bearing 0.
        val locationMode = when {
            navigating -> {
                LocationMode.NAVIGATION
            }
            !GesturesUtils.getGestures(loader.mapView).settings.rotateEnabled -> {
                LocationMode.DEFAULT
            }
            currentMode == LocationMode.DEFAULT -> {
                LocationMode.COMPASS
            }
            currentMode == LocationMode.COMPASS -> {
                // Reset the compass
                bearing = 0.0f
                LocationMode.DEFAULT
            }
            else -> {
                LocationMode.DEFAULT
            }
        }

        // Unlike onCompassTapped, a failed check logs the disabled status and asks for the
        // location requirements, but the request below is still sent.
        if (!settingsHelper.updatePermissionState(activity)) {
            handleLocationAvailability(available = false)
        }

        if (currentMode != null) {
            // Logs the mode being left, not the new one.
            customLoggerManager.logEvent("here", buildTypeParams(currentMode, false))
        }
        requestViewModel.requestLocationMode(LocationModeRequest(locationMode, LocationModeRequestType.USER, bearing))
        // NAVIGATION has no status code, so its cmps event is skipped.
        if (locationMode != LocationMode.NAVIGATION) {
            customLoggerManager.logEvent("cmps", buildStatusParams(locationMode, false))
        }
    }

    private fun onNavigatingChanged(value: Boolean?) {
        // A null value counts as false.
        navigating = value == true
    }

    private fun onMapStateChanged(mapState: MapPosition?) {
        this.mapState = mapState
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!settingsHelper.updatePermissionState(activity)) {
            handleLocationAvailability(available = true)
        }
    }

    private fun buildTypeParams(mode: LocationMode, disabled: Boolean): HashMap<String, String> {
        // The codes differ from buildStatusParams: NONE is status 2 here but 3 there, and disabled
        // yields only status 3.
        return if (disabled) {
            hashMapOf("status" to "3")
        } else when (mode) {
            LocationMode.DEFAULT -> hashMapOf("status" to "1", "type" to "1")
            LocationMode.COMPASS -> hashMapOf("status" to "1", "type" to "2")
            LocationMode.NONE -> hashMapOf("status" to "2")
            LocationMode.NAVIGATION -> hashMapOf()
        }
    }

    private fun buildStatusParams(mode: LocationMode, disabled: Boolean): HashMap<String, String> {
        val status = if (disabled) null else when (mode) {
            LocationMode.DEFAULT -> "1"
            LocationMode.COMPASS -> "2"
            LocationMode.NONE -> "3"
            LocationMode.NAVIGATION -> null
        }
        // Disabled or NAVIGATION input returns an empty map rather than skipping the event.
        return status?.let { hashMapOf("status" to it) } ?: hashMapOf()
    }

    private fun handleLocationAvailability(available: Boolean) {
        if (!available) {
            // Logged as disabled before the requirements check, whatever mode is current.
            customLoggerManager.logEvent("here", buildTypeParams(LocationMode.NONE, true))
            settingsHelper.checkLocationRequirements(activity)
        }
    }
}
