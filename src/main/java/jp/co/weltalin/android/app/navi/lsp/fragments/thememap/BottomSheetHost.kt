/*
 * Gives a bottom-sheet callback the sheet's behavior plus receivers for its slide offsets and
 * state changes.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import com.google.android.material.bottomsheet.BottomSheetBehavior

interface BottomSheetHost {

    val bottomSheetBehavior: BottomSheetBehavior<*>

    fun onSlideOffset(offset: Float)

    fun onStateChanged(newState: Int)
}
