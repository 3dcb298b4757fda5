/*
 * Lets the user swipe a tab card upward to close it through the adapter's removeTab. Dragging is
 * off, because no drag directions are given and onMove never accepts a move.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class TabItemTouchHelperCallback(tabListAdapter: TabListAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
    /**
     * Held weakly, so a swipe after the adapter is gone does nothing.
     */
    private val adapter = WeakReference<TabListAdapter>(tabListAdapter)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        when (direction) {
            ItemTouchHelper.UP -> adapter.get()?.removeTab(viewHolder.bindingAdapterPosition)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        return false
    }
}
