/*
 * Draws a drawable as a full-width strip of the given height above the first attached child view.
 * It reserves that height plus padding as top offset only for the item at layout position 0, so
 * the strip sits above that item with a padding gap.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BorderTopItemDecoration(
    val drawable: Drawable,
    val height: Int,
    val padding: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildLayoutPosition(view) != 0) return
        outRect.set(0, height + padding, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0)
            return

        val firstChildView = parent.getChildAt(0)
        // The strip ends padding pixels above the child's top-margin edge and runs height pixels
        // upward; e.g. top 100, margin 8, height 2, padding 4 gives bounds 86 to 88.
        drawable.setBounds(
            0,
            firstChildView.top - (firstChildView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() - height - padding,
            parent.width,
            firstChildView.top - (firstChildView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() - padding
        )
        drawable.draw(c)
    }
}
