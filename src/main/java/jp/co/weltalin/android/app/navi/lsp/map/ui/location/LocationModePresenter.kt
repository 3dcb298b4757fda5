/*
 * Keeps the sight button image and the shared compass icon in step with the location mode, the
 * tracking readiness flag and the map UI type. Each LiveData observer feeds a setter that ignores
 * unchanged values and then calls updateSightButton, which rebuilds both icons from the stored
 * state. The first updateSightButton runs in init before any value arrives, with tracking off and
 * the mode NONE.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui.location

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R

class LocationModePresenter(
        activity: FragmentActivity,
        lifecycleOwner: LifecycleOwner,
        private val sightButton: ImageView
) {
    /**
     * Lazy, so the getter below resolves the activity-scoped MapUiViewModel on first use, which is
     * the updateSightButton call at the start of init.
     */
    private val mapUiViewModelLazy = lazy {
        ViewModelProviders.of(activity)
                .get(MapUiViewModel::class.java)
    }
    private var trackingEnabled = false
    private var locationMode = LocationMode.NONE

    init {
        updateSightButton()

        val locationModel = ViewModelProviders.of(activity)
                .get(LocationViewModel::class.java)
        // A null mode is ignored, while a null ready state counts as not ready.
        locationModel.locationMode.observe(lifecycleOwner) { value ->
            if (value != null) setLocationMode(value)
        }
        locationModel.readyState.observe(lifecycleOwner) { value ->
            setTrackingEnabled(value == true)
        }

        val mapUiModel = ViewModelProviders.of(activity)
                .get(MapUiViewModel::class.java)
        // The UI type carries no stored state here; a change simply rebuilds both icons.
        mapUiModel.getUiType().observe(lifecycleOwner) { updateSightButton() }
    }

    private val mapUiViewModel: MapUiViewModel
        get() =
            mapUiViewModelLazy.value

    private fun setTrackingEnabled(value: Boolean) {
        if (trackingEnabled == value)
            return
        trackingEnabled = value
        updateSightButton()
    }

    private fun setLocationMode(value: LocationMode) {
        if (locationMode == value)
            return
        locationMode = value
        updateSightButton()
    }

    private fun updateSightButton() {
        // In the navigation UI the compass icon stays north-facing; otherwise it shows a heading
        // only in COMPASS mode.
        if (mapUiViewModel.getUiType().value == MapUiType.NAVIGATION) {
            sightButton.setImageResource(
                    when {
                        // Order matters: with tracking disabled, the off icon wins whatever the
                        // mode.
                        !trackingEnabled ->
                            R.drawable.ic_location_off_border_gray_56
                        locationMode.isTracking() ->
                            R.drawable.ic_location_fill_blue_56
                        else ->
                            R.drawable.ic_location_border_gray_56
                    }
            )
            mapUiViewModel.compassIcon.value = R.drawable.button_float_compass_north
        } else {
            sightButton.setImageResource(
                    when {
                        !trackingEnabled ->
                            R.drawable.button_float_location_off
                        !locationMode.isTracking() ->
                            R.drawable.button_float_location_inactive
                        // Reached only when isTracking() is true, so COMPASS gets the heading icon
                        // only if it counts as tracking.
                        locationMode == LocationMode.COMPASS ->
                            R.drawable.button_float_location_head
                        else ->
                            R.drawable.button_float_location_active
                    }
            )
            mapUiViewModel.compassIcon.value = when {
                    // Unlike the button image, this ignores trackingEnabled, so COMPASS shows the
                    // heading compass even while tracking is off.
                    locationMode == LocationMode.COMPASS -> R.drawable.button_float_compass_head
                    else -> R.drawable.button_float_compass_north
            }
        }
    }
}
