/*
 * Forwards sheet state changes to a BottomSheetHost and turns slide callbacks into ratios passed
 * to onSlideOffset. While rising, it sends 1 when the sheet is expanded, 0 when collapsed, and
 * otherwise the offset clamped at 0. While falling, it sends 0 when collapsed and otherwise the
 * clamped offset. Each direction drops a ratio equal to the last one it sent.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.math.max

class MassPoiBottomSheetCallback(private val sheetPresenter: BottomSheetHost) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * These remember the last value sent per direction. MAX_VALUE lies outside 0..1, so the first
     * ratio in each direction always goes out. Because the two are kept apart, an expand of 0.5
     * followed by a collapse of 0.5 sends both.
     */
    private var expandRatio: Float = Float.MAX_VALUE
    private var collapseRatio: Float = Float.MAX_VALUE
    private var previousOffset: Float = 1f

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        sheetPresenter.onStateChanged(newState)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // An equal offset counts as falling. For example, after 0.8 a repeated 0.8 goes to the
        // collapse path and is dropped as a duplicate.
        if (previousOffset < slideOffset) {
            dispatchExpandOffset(
                when (getBottomSheet().state) {
                    BottomSheetBehavior.STATE_EXPANDED -> 1f
                    BottomSheetBehavior.STATE_COLLAPSED -> 0f
                    else -> max(slideOffset, 0f)
                }
            )
        } else {
            dispatchCollapseOffset(
                if (getBottomSheet().state != BottomSheetBehavior.STATE_COLLAPSED) max(slideOffset, 0f) else 0f
            )
        }
        previousOffset = slideOffset
    }

    private fun getBottomSheet(): BottomSheetBehavior<*> = sheetPresenter.bottomSheetBehavior

    private fun dispatchCollapseOffset(initialRatio: Float) {
        if (collapseRatio == initialRatio) {
            return
        }
        if (initialRatio == Float.MAX_VALUE) {
            return
        }
        collapseRatio = initialRatio
        sheetPresenter.onSlideOffset(initialRatio)
    }

    private fun dispatchExpandOffset(expandRatio: Float) {
        if (this.expandRatio == expandRatio) {
            return
        }
        if (expandRatio == Float.MAX_VALUE) {
            return
        }
        this.expandRatio = expandRatio
        sheetPresenter.onSlideOffset(expandRatio)
    }

}
