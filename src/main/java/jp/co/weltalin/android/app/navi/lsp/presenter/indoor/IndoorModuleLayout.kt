/*
 * Sizes the floor selector list so it fits between the toggle button and the bottom element for
 * the current map UI type. The list is never taller than its rows or than five and a half rows.
 * New floors, any marginStart value and any UI type change all lead to updateListHeight. That
 * method writes the list's layout height only when the result differs from the last height it
 * applied.
 */
package jp.co.weltalin.android.app.navi.lsp.presenter.indoor

import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.map.floor.FloorSelectorViewModel
import app.indoor.IndoorData
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.FloorSelectorRoundedListView
import jp.co.weltalin.android.apps.map.R
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import app.indoor2.IndoorFloorMapper

/**
 * LSPタイプのフロアモジュールの高さ調整をするクラス
 */
internal class IndoorModuleLayout(
    lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    private val layout: ConstraintLayout
) {

    private val indoorViewModel = ViewModelProviders.of(activity).get(FloorSelectorViewModel::class.java)
    private val mapUiViewModel = ViewModelProviders.of(activity).get(MapUiViewModel::class.java)

    private val itemHeight = activity.resources.getDimensionPixelSize(R.dimen.item_indoor_list_height)
    private val dividerHeight = activity.resources.getDimensionPixelSize(R.dimen.indoor_module_divider_height)
    /**
     * floor(5.5) is 5, so this is five and a half rows plus five dividers: with 100 px rows and 2
     * px dividers the cap is 550 + 10 = 560 px.
     */
    private val listMaxHeight = (itemHeight * 5.5 + dividerHeight * floor(5.5)).toInt()
    private val topMargin = activity.resources.getDimensionPixelOffset(R.dimen.indoor_module_top_margin)
    private val searchBarHeight = activity.resources.getDimensionPixelOffset(R.dimen.search_bar_layout_size2)
    private val poiActionHeight = activity.resources.getDimensionPixelOffset(R.dimen.poi_action_layout_height)

    /**
     * Both start at 0, so until floors arrive computeListHeight yields 0, which matches
     * appliedHeight and leaves the layout untouched.
     */
    private var floorCount = 0
    private var appliedHeight = 0

    init {
        indoorViewModel.floors.observe(lifecycleOwner, Observer<IndoorData?> {
            onFloorsChanged(it)
        })
        mapUiViewModel.marginStart.observe(lifecycleOwner, Observer<Int> {
            onSelectedFloorChanged(it)
        })
        mapUiViewModel.getUiType().observe(lifecycleOwner, Observer<MapUiType> {
            onMapUiTypeChanged(it)
        })
    }

    // フロア高さの計算
    private fun computeAvailableHeight(): Int {
        // Before the first layout pass view heights read as 0, so the subtraction goes negative
        // and the clamp gives an available height of 0.
        val supportActionBar = layout.findViewById<ImageButton>(jp.co.weltalin.android.app.navi.lsp.R.id.floor_selector_button)
        // Space left after the toggle button and the bottom offset,
        // clamped at 0 so a crowded layout never yields a negative height.
        val height = layout.height - supportActionBar.height - computeBottomOffset()
        return max(height, 0)
    }

    // フロア高さの計算
    private fun computeListHeight(): Int = min(computeItemsHeight(), min(computeAvailableHeight(), listMaxHeight))

    // フロア高さの計算
    private fun computeBottomOffset(): Int {
        // A null UI type falls back to the Int topMargin, which matches neither MapUiType branch,
        // so else also returns topMargin.
        val type = mapUiViewModel.getUiType().value ?: topMargin
        return when (type) {
            MapUiType.DEFAULT -> searchBarHeight
            MapUiType.POI_CARD_ONE_MATCH -> poiActionHeight
            else -> topMargin
        }
    }

    // フロア高さの計算
    private fun computeItemsHeight(): Int {
        if (floorCount == 0) {
            return 0
        }
        // n rows need n-1 dividers: 3 floors of 100 px with 2 px dividers give 300 + 4 = 304 px.
        return itemHeight * floorCount + (floorCount - 1) * dividerHeight
    }

    // フロアモジュール高さ計算
    private fun onFloorsChanged(data: IndoorData?) {
        if (data == null) {
            return
        }
        floorCount = IndoorFloorMapper.buildFloors(data).size
        updateListHeight()
    }

    // フロアの高さ調整
    private fun onSelectedFloorChanged(height: Int?) {
        // The marginStart value serves only as a trigger, and any non-null value causes a
        // recompute.
        if (height != null) {
            updateListHeight()
        }
    }

    private fun onMapUiTypeChanged(uiType: MapUiType?) {
        if (uiType == null) {
            return
        }
        updateListHeight()
    }

    private fun updateListHeight() {
        // Skipping equal heights avoids reassigning layoutParams, which would request a new layout
        // on every trigger.
        if (computeListHeight() == appliedHeight) {
            return
        }
        appliedHeight = computeListHeight()
        applyListHeight(computeListHeight())
    }

    // リスト高さの調整
    private fun applyListHeight(height: Int) {
        val indoorList = layout.findViewById<FloorSelectorRoundedListView>(jp.co.weltalin.android.app.navi.lsp.R.id.floor_selector_list)
        val passiveListLayoutParams = indoorList.layoutParams

        // The same LayoutParams object is edited and then assigned back, because the assignment is
        // what makes the view lay out again at the new height.
        passiveListLayoutParams.height = height
        layout.findViewById<FloorSelectorRoundedListView>(jp.co.weltalin.android.app.navi.lsp.R.id.floor_selector_list).layoutParams = passiveListLayoutParams
    }

    companion object

}
