/*
 * Splits a fixed gap across grid columns so that neighbouring items together always leave one full
 * margin between them. Unless singleRow is set, it also splits the margin above and below each
 * item.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BlankItemDecoration(
        val margin: Int,
        private val spanCount: Int,
        private val singleRow: Boolean = false) : RecyclerView.ItemDecoration() {

    private var dividerWidthTop = margin / 2
    /**
     * The bottom takes the remainder so an odd margin is not lost; for example, margin 5 gives top
     * 2 and bottom 3.
     */
    private var dividerWidthBottom = margin - dividerWidthTop

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, child, parent, state)
        val index = parent.getChildAdapterPosition(child)

        // 左上を基準の絶対位置
        val column = index % spanCount

        if (!singleRow) {
            outRect.top = dividerWidthTop
            outRect.bottom = dividerWidthBottom
        }

        //outRect.left と outRect.right はそれぞれの項目の表示内の空白になる
        // calc of margin if columnSize = 4, then margin = 3/4, 2/4, 1/4, 0
        outRect.left = (margin) * column / spanCount
        // With margin 8 and spanCount 4, column 0 gets left 0 and right 6, and column 1 gets left
        // 2 and right 4, so the gap between them is 6 + 2 = 8.
        outRect.right = margin - (margin) * (column + 1) / spanCount
    }
}
