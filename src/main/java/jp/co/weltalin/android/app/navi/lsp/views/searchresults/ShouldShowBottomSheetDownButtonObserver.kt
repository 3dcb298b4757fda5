/*
 * Maps each bottom sheet state to the down button's visibility.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 下ボタンの表示・非表示切り替え監視
 */
class ShouldShowBottomSheetDownButtonObserver(
    private val target: MutableLiveData<Boolean>
) : (Int?) -> Unit {
    override fun invoke(state: Int?) {
        // True only for STATE_EXPANDED; null or any other state hides the button. LiveData value
        // setting must run on the main thread.
        target.value =
            state != null && state == BottomSheetBehavior.STATE_EXPANDED
    }
}
