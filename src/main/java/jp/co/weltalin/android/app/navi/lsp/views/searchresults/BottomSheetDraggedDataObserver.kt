package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref

// Reports the drag direction once the bottom sheet leaves a transient (dragging/settling) state.
internal class BottomSheetDraggedDataObserver(
    private val previousState: Ref.ObjectRef<Int>,
    private val target: MediatorLiveData<HashMap<String, String>>
) : Function1<Int?, Unit> {
    override operator fun invoke(integer: Int?) {
        // Transient states are skipped so the stored state stays the last settled one, and
        // direction is compared between settled states only.
        if (integer == BottomSheetBehavior.STATE_SETTLING || integer == BottomSheetBehavior.STATE_DRAGGING) {
            return
        }
        // Direction follows the on-screen order of the settled states; equal positions publish
        // nothing.
        if (position(integer!!) > position(previousState.element)) {
            target.postValue(hashMapOf("to" to "down"))
        } else if (position(integer) < position(previousState.element)) {
            target.postValue(hashMapOf("to" to "up"))
        }
        previousState.element = integer
    }

    private fun position(state: Int): Int = when (state) {
        BottomSheetBehavior.STATE_EXPANDED -> 0
        BottomSheetBehavior.STATE_HALF_EXPANDED -> 1
        BottomSheetBehavior.STATE_COLLAPSED -> 2
        BottomSheetBehavior.STATE_HIDDEN -> 3
        else -> state
    }
}
