/*
 * Posts true while the bottom sheet is collapsed, being dragged or settling, and false for every
 * other state, null included. Every state change therefore posts a value.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING

internal class ShouldShowBackButtonObserver(
    private val target: MediatorLiveData<Boolean>
) : Function1<Int?, Unit> {
    override operator fun invoke(integer: Int?) {
        target.postValue(
            integer == STATE_COLLAPSED || integer == STATE_DRAGGING || integer == STATE_SETTLING
        )
    }
}
