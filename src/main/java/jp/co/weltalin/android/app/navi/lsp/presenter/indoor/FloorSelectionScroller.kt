/*
 * Keeps the floor list in step with the selected floor in the activity's FloorNavigationViewModel,
 * and registers itself as an observer of that value during construction. On each change it marks
 * the matching adapter item and sets the floor label's activated state. It scrolls only when the
 * selected row is not already inside the visible range.
 */
package jp.co.weltalin.android.app.navi.lsp.presenter.indoor

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.map.floor.FloorNavigationViewModel
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.views.FloorSelectorRoundedListView
import jp.co.weltalin.android.app.navi.lsp.views.adapters.FloorItemsAdapter

/**
 * 選択フロアに合わせてフロアリストを更新・スクロールする
 */
class FloorSelectionScroller(
    activity: FragmentActivity,
    private val layout: ConstraintLayout
) : Observer<Int?> {

    init {
        val floorNavigation = ViewModelProviders.of(activity).get(FloorNavigationViewModel::class.java)
        floorNavigation.selectedFloor.observe(activity, this)
    }

    override fun onChanged(floor: Int?) {
        val adapter = layout.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).adapter as? FloorItemsAdapter
            ?: return
        // A null floor becomes Int.MIN_VALUE, the no-floor value the other classes here also use,
        // and only that case activates the label.
        val selectedId = floor ?: Int.MIN_VALUE
        layout.findViewById<TextView>(R.id.floor_selector_text).setActivated(selectedId == Int.MIN_VALUE)
        adapter.selectedId = selectedId
        var index = -1
        for (i in adapter.items.indices) {
            if (adapter.items[i].floorId == selectedId) {
                index = i
                break
            }
        }
        if (index < 0) {
            return
        }
        // The bounds are strict, so a row sitting exactly at the first or last visible position
        // still scrolls: with rows 3 to 8 visible, index 5 stays put while index 3 scrolls.
        if (index > layout.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).firstVisiblePosition && index < layout.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).lastVisiblePosition) {
            return
        }
        layout.findViewById<FloorSelectorRoundedListView>(R.id.floor_selector_list).smoothScrollToPosition(index)
    }
}
