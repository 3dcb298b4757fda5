/*
 * Adds margin to the left offset of every item except adapter position 0, so gaps appear only
 * between items in a horizontal list.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalRecyclerViewDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(child) != 0) {
            outRect.left += margin
        }
    }
}
