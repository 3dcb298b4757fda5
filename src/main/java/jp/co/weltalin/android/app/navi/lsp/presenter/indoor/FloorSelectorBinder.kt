/*
 * Fills the floor selector from each non-null IndoorData by rebuilding the adapter items, picking
 * the selected floor and logging a flrmap event. It also publishes the selector's visibility
 * through MapUiViewModel.marginBottom. The IaFloorUpdater built here shares the adapter and
 * watches that same marginBottom value, so writing View.VISIBLE here is what lets it follow the
 * device's floor.
 */
package jp.co.weltalin.android.app.navi.lsp.presenter.indoor

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.indoor.IndoorData
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.FloorSelectorRoundedListView
import jp.co.weltalin.android.app.navi.lsp.views.adapters.FloorItemsAdapter
import app.indoor2.IndoorFloorMapper

/**
 * フロアセレクターの表示を更新する
 */
internal class FloorSelectorBinder(
    private val floorSelectorUi: ConstraintLayout,
    activity: FragmentActivity,
    private val customLoggerManager: CustomLoggerManager,
    lifecycleOwner: LifecycleOwner
) : Observer<IndoorData?> {

    /**
     * Created once per binder, and later updates replace only its items and selectedId, so the
     * list keeps the same adapter instance.
     */
    private val floorAdapter: FloorItemsAdapter
    private val mapUiViewModel: MapUiViewModel

    init {
        floorAdapter = FloorItemsAdapter(activity)
        // Not kept in a field; the observers it registers in its own init hold references to it.
        IaFloorUpdater(activity, floorAdapter, lifecycleOwner)
        mapUiViewModel = ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    /**
     * 現在のfacilityId
     */
    private fun getCurrentFloorName(indoorData: IndoorData): String {
        // Returns a facility id, not a floor name: it picks the first facility whose floorLevels
        // contain lastFloorId, or else the first facility. infoList must therefore be non-empty,
        // and updateFloorList calls this only in its non-empty branch.
        for (facilityInfo in indoorData.infoList){
            val keys = facilityInfo.floorLevels.keys
            for (key in keys){
                val lastFloorId = indoorData.lastFloorId
                if ((key != null) && (key == lastFloorId)) return facilityInfo.facilityId.toString()
            }
        }
        return indoorData.infoList[0].facilityId.toString()
    }

    /**
     * フロアリストの更新
     */
    private fun updateFloorList(indoorData: IndoorData) {
        if (indoorData.infoList.isEmpty()) {
            // The code "2" event is logged only while the selector view is visible.
            if (floorSelectorUi.visibility == View.VISIBLE) {
                customLoggerManager.logEvent("flrmap", CustomLoggerManager.createIndoorMapParam(false, "2"))
            }
            mapUiViewModel.marginBottom.setValue(View.INVISIBLE)
        } else {
            floorAdapter.items = IndoorFloorMapper.buildFloors(indoorData)
            // When isShow is false, no floor is selected and Int.MIN_VALUE marks that case. The
            // label is then activated, and it is never deactivated here.
            floorAdapter.selectedId = if (indoorData.isShow) indoorData.lastFloorId else Int.MIN_VALUE
            if (floorAdapter.selectedId == Int.MIN_VALUE) {
                floorSelectorUi.findViewById<TextView>(R.id.floor_selector_text).setActivated(true)
            }
            if (floorSelectorUi.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).adapter == null) {
                floorSelectorUi.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).adapter = this.floorAdapter
            }

            // フロアUI表示
            val currentFloor = getCurrentFloorName(indoorData)
            customLoggerManager.logEvent("flrmap", CustomLoggerManager.createIndoorMapParam(false, "1", currentFloor, indoorData.lastFloorId))
            mapUiViewModel.marginBottom.setValue(View.VISIBLE)

            // 選択中フロアの位置をリストで選択
            val lastFloorId = floorAdapter.selectedId
            // The index stays -1 when the selected id is not among the built floors, as in the
            // Int.MIN_VALUE case, and that -1 is passed to setSelection unchanged.
            var index = -1
            for (i in floorAdapter.items.indices) {
                if (floorAdapter.items[i].floorId == lastFloorId) {
                    index = i
                    break
                }
            }
            floorSelectorUi.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).setSelection(index)
        }
    }

    override fun onChanged(indoorData: IndoorData?) {
        if (indoorData == null) {
            return
        }
        updateFloorList(indoorData)
    }

}
