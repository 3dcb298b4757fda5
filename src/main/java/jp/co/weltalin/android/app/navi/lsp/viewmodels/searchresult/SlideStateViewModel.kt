package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The state of the search result sheet (CommonBottomSheetBehavior's states).
 */
class SlideStateViewModel : ViewModel() {
    val slideState = MutableLiveData<Int>()
}
