/*
 * Relays bottom-sheet state changes to a DetailBottomSheetPresenter and, while expand-on-drag is
 * switched on, answers the start of a drag by setting the sheet to STATE_EXPANDED.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.math.max

class DetailBottomSheetCallback(private val presenter: DetailBottomSheetPresenter) : BottomSheetBehavior.BottomSheetCallback() {

    private var shouldExpandOnDrag: Boolean = false
    private var expandRatio: Float = Float.MAX_VALUE
    private var collapseRatio: Float = Float.MAX_VALUE
    private var previousOffset: Float = 1f

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        presenter.onStateChanged(newState)
        // The presenter first sees the raw DRAGGING state. With the flag on, the sheet is then set
        // to expanded, and it reports its later states through this same method.
        if (shouldExpandOnDrag && newState == BottomSheetBehavior.STATE_DRAGGING) {
            getBottomSheet().state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // A rising offset means the sheet moves up. previousOffset starts at 1 and offsets never
        // exceed 1, so the first callback always takes the else branch.
        if (previousOffset < slideOffset) {
            expandRatio = when (getBottomSheet().state) {
                BottomSheetBehavior.STATE_EXPANDED -> 1f
                BottomSheetBehavior.STATE_COLLAPSED -> 0f
                else -> max(slideOffset, 0f)
            }
        } else {
            collapseRatio = if (getBottomSheet().state != BottomSheetBehavior.STATE_COLLAPSED) max(slideOffset, 0f) else 0f
        }
        previousOffset = slideOffset
    }

    private fun getBottomSheet(): BottomSheetBehavior<*> = presenter.bottomSheetBehavior

    /**
     * This can change at any time and takes effect on the next STATE_DRAGGING report.
     */
    fun setExpandOnDrag(shouldExpandOnDrag: Boolean) {
        this.shouldExpandOnDrag = shouldExpandOnDrag
    }
}
