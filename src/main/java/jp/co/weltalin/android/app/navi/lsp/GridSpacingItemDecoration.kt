/*
 * Computes per-item offsets so a grid has equal gaps between its columns and a top gap on every
 * row after the first.
 */
package jp.co.weltalin.android.app.navi.lsp

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(private val spanCount : Int, private val spacing : Int) :
    RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    val column = position % spanCount

    // Example with 3 spans and spacing 12: left/right come out as 0/8, 4/4 and 8/0, so each column
    // gets 8 in total.
    outRect.left = ((column * spacing) / spanCount)
    outRect.right = spacing - (column + 1) * spacing / spanCount

    if (position >= spanCount) {
      outRect.top = spacing
    }
  }
}
