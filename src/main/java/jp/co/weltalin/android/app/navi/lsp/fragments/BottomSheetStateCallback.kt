/*
 * Bottom sheet callback that sets the behavior it was given to expanded whenever a drag starts, so
 * the sheet snaps back instead of following the finger; slide offsets are ignored.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateCallback(private val behavior: BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
