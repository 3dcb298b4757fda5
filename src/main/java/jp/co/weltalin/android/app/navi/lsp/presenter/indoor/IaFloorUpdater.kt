/*
 * Passes the device's current floor level to FloorNavigationViewModel.pendingFloor, but only while
 * the location mode is tracking and MapUiViewModel.marginBottom is 0, which is View.VISIBLE. Each
 * condition is cached in a flag, and its setter returns early when nothing changes. Any change
 * calls updateObserver, which attaches or detaches this object on currentFloorLevel.
 */
package jp.co.weltalin.android.app.navi.lsp.presenter.indoor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.map.floor.FloorNavigationViewModel
import app.map.floor.FloorSelectorViewModel
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.adapters.FloorItemsAdapter

/**
 * フロア移動UIの監視をする
 */
internal class IaFloorUpdater(
    activity: FragmentActivity,
    private val adapter: FloorItemsAdapter,
    private val lifecycleOwner: LifecycleOwner
) : Observer<Int?> {

    /**
     * Resolved on first use from the activity's ViewModelProvider, so these instances are shared
     * with the other classes that ask the same activity.
     */
    private val selectFloorViewModel by lazy {
        ViewModelProviders.of(activity).get(FloorNavigationViewModel::class.java)
    }
    private val locationViewModel by lazy {
        ViewModelProviders.of(activity).get(LocationViewModel::class.java)
    }
    private val indoorDataViewModel by lazy {
        ViewModelProviders.of(activity).get(FloorSelectorViewModel::class.java)
    }

    init {
        val mapUiViewModel = ViewModelProviders.of(activity).get(MapUiViewModel::class.java)

        locationViewModel.locationMode.observe(lifecycleOwner, Observer<LocationMode> {
            setTracking(it != null && it.isTracking())
        })
        mapUiViewModel.marginBottom.observe(lifecycleOwner, Observer<Int> {
            if (it != null) {
                setGroundFloor(it == 0)
            }
        })
    }

    private var tracking = false
    private var groundFloor = false

    /**
     * LiveData accepts a repeated observe call with the same observer and owner, and
     * removeObserver ignores an observer it does not hold.
     */
    private fun updateObserver() {
        if (groundFloor && tracking) {
            locationViewModel.currentFloorLevel.observe(lifecycleOwner, this)
        } else {
            locationViewModel.currentFloorLevel.removeObserver(this)
        }
    }

    private fun setGroundFloor(groundFloor: Boolean) {
        if (this.groundFloor == groundFloor) {
            return
        }
        this.groundFloor = groundFloor
        updateObserver()
    }

    private fun setTracking(tracking: Boolean) {
        if (this.tracking == tracking) {
            return
        }
        this.tracking = tracking
        updateObserver()
    }

    override fun onChanged(floor: Int?) {
        if (floor == null) {
            // A null level is published as Int.MIN_VALUE. A non-null level is passed on only if
            // FloorSelectorViewModel has that floor; otherwise pendingFloor keeps its old value.
            selectFloorViewModel.pendingFloor.value = Int.MIN_VALUE
        } else if (indoorDataViewModel.hasFloor(floor)) {
            selectFloorViewModel.pendingFloor.value = floor
        }
    }
}
