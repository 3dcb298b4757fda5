/*
 * Drives indoor floor selection through an indoor controller that exists only while a style is
 * applied. Facility changes reported by the controller are published as the floor list. When
 * floors appear and no floor was picked manually, the last pending floor id is proposed through
 * the pending-floor LiveData. This class observes that LiveData itself, resolves each id and
 * selects that floor on the controller. After each change the selected floor and the selector's
 * visibility are republished, and camera moves refresh the visibility. Removing the style or
 * destroying the observer clears the published state and resets and drops the controller.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.indoor.FloorItem
import app.indoor.IndoorData
import app.map.floor.FloorNavigationViewModel
import app.map.floor.FloorSelectorViewModel

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener

import indoor.floor.IndoorFacility
import indoor.floor.IndoorMapController

import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class IndoorLayerObserver(lifecycleOwner: MapLoader) : MapStyleObserver(lifecycleOwner), Observer<Int?>,
    IndoorMapController.FacilityListener, OnCameraChangeListener {

    private var indoorController: IndoorMapController? = null
    /**
     * This flag is set once a real floor is selected and is cleared on each new style. While it is
     * set, facility updates stop proposing pendingFloorId.
     */
    private var floorSelectedManually = false

    private val indoorInfoListViewModel: FloorSelectorViewModel by lazy {
        ViewModelProviders.of(loader.activity)
            .get(FloorSelectorViewModel::class.java)
    }
    private val selectFloorViewModel: FloorNavigationViewModel by lazy {
        ViewModelProviders.of(loader.activity)
            .get(FloorNavigationViewModel::class.java)
    }

    private var selectedFloorId: Int? = null
    /**
     * Holds the last floor id sent to setFloor. It starts at Int.MIN_VALUE, the same id
     * clearIndoorState publishes with an empty floor list.
     */
    private var pendingFloorId = Int.MIN_VALUE

    private fun clearIndoorState() {
        indoorInfoListViewModel.floors.setValue(IndoorData(listOf(), false, Int.MIN_VALUE))
        indoorController?.deactivate()
        selectFloor(null)
        selectFloorViewModel.pendingFloor.setValue(null)
        updateFloorState()
    }

    private fun hasIndoorInfo(): Boolean = !indoorInfoListViewModel.floors.value?.infoList.isNullOrEmpty()

    private fun createIndoorController(map: MapboxMap, style: Style) {
        if (indoorController != null) return
        val controller = IndoorMapController(
            loader,
            map,
            style,
        )
        indoorController = controller
        controller.addListener(this)
    }

    private fun updateFloorState() {
        val controller = indoorController ?: return
        var integer: Int? = null
        // The selected floor stays null unless floors are listed and the controller is active, so
        // an active controller with an empty list still publishes null.
        if (hasIndoorInfo() && controller.isActive) {
            integer = controller.floorId
        }
        selectFloorViewModel.selectedFloor.setValue(integer)

        updateIndoorAvailability()
    }

    private fun releaseIndoorController() {
        if (indoorController == null) return
        // Clearing runs before the controller is nulled, because updateFloorState does nothing
        // without a controller.
        clearIndoorState()
        indoorController?.reset()
        indoorController = null
    }

    private fun selectFloor(value: Int?) {
        // Repeating the current id does nothing: selecting 3 twice acts only the first time.
        if (selectedFloorId == value) return
        selectedFloorId = value
        value ?: return
        if (FloorItem.isUnassignedFloor(value)) {
            indoorController?.deactivate()
        } else {
            floorSelectedManually = true
            pendingFloorId = value
            indoorController?.setFloor(value)
        }
        updateFloorState()
    }

    private fun onIndoorInfoChanged(list: List<IndoorFacility>) {
        val controller = indoorController ?: return
        // If the facilities disappear while floors were still listed, indoor mode is switched off
        // and both the selection and the pending floor are cleared.
        if (list.isEmpty() && hasIndoorInfo()) {
            controller.deactivate()
            selectFloor(null)
            selectFloorViewModel.pendingFloor.setValue(null)
        }

        indoorInfoListViewModel.floors.setValue(IndoorData(list, controller.isActive, controller.floorId))

        // This write reaches onChanged through the pendingFloor observer, which resolves the id
        // and selects that floor.
        if (hasIndoorInfo() && selectFloorViewModel.pendingFloor.value == null && !floorSelectedManually) {
            selectFloorViewModel.pendingFloor.setValue(pendingFloorId)
        }

        updateFloorState()
    }

    private fun updateIndoorAvailability() {
        indoorInfoListViewModel.selectorVisible.setValue(indoorController?.isActive)
    }

    override fun onChanged(floorId: Int?) {
        indoorInfoListViewModel.resolveFloorId(floorId ?: return)
            .let { selectFloor(it) }
    }


    override fun onFacilitiesChanged(indoorInfoList: List<IndoorFacility>): Boolean {
        onIndoorInfoChanged(indoorInfoList)
        return false
    }

    override fun onCameraChanged(eventData: CameraChangedEventData) {
        updateIndoorAvailability()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        releaseIndoorController()
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        selectFloorViewModel.pendingFloor.removeObserver(this)
        map.removeOnCameraChangeListener(this)
        releaseIndoorController()
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        createIndoorController(map, style)
        floorSelectedManually = false
        // This object is both the lifecycle owner and the observer, and any pending floor that is
        // already set is delivered once the owner is active.
        selectFloorViewModel.pendingFloor.observe(this, this)
        map.addOnCameraChangeListener(this)
    }
}
