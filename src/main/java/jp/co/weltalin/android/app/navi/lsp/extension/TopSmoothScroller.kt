/*
 * RecyclerView smooth scroller that brings a given item to the top of the list and reports that
 * position when it stops.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class TopSmoothScroller(
    context: Context,
    private val position: Int,
    private val onFinish: ((Int) -> Unit)?
) : LinearSmoothScroller(context) {

    init {
        // Sets the target before the scroller is passed to startSmoothScroll; without it, the
        // scroller has no item to move toward.
        targetPosition = position
    }

    override fun onStop() {
        super.onStop()
        // Runs after the base class has finished its own stop handling, and passes back the
        // position that was targeted.
        onFinish?.invoke(position)
    }

    /**
     * Aligns the target item's top edge with the top of the RecyclerView instead of scrolling just
     * far enough to show it.
     */
    override fun getVerticalSnapPreference() = SNAP_TO_START
}
