/*
 * Reads scroll state from a RecyclerView: the adapter position of the first visible item, and the
 * top pixel offset of an item's laid-out view.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.firstVisibleItemPosition() =
    layoutManager.let {
        if (it is LinearLayoutManager) {
            it.findFirstVisibleItemPosition()
        } else if (childCount == 0) {
            RecyclerView.NO_POSITION
        } else {
            // With a layout manager other than LinearLayoutManager, the first child in view order
            // is taken as the first visible item.
            getChildAt(0)?.let { child ->
                getChildAdapterPosition(child)
            } ?: RecyclerView.NO_POSITION
        }
    }

// Returns Int.MAX_VALUE when the position is negative or its view holder is not laid out.
internal fun RecyclerView.getItemTopAt(position: Int) =
    if (position < 0) {
        Int.MAX_VALUE
    } else {
        findViewHolderForAdapterPosition(position)?.itemView?.top ?: Int.MAX_VALUE
    }
