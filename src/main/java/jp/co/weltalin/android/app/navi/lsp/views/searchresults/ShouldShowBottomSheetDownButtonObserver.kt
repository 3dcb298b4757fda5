package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 下ボタンの表示・非表示切り替え監視
 */
class ShouldShowBottomSheetDownButtonObserver(
    private val thisApply: MutableLiveData<Boolean>
) : (Int?) -> Unit {
    /**
     * A null state counts as not expanded, so the down button stays hidden.
     */
    override fun invoke(state: Int?) {
        thisApply.value =
            state != null && state == BottomSheetBehavior.STATE_EXPANDED
    }
}
