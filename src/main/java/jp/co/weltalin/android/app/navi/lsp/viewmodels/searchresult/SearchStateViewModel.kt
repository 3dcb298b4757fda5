package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 検索結果の表示状態を管理するView Model
 */
class SearchStateViewModel : ViewModel() {

    val emptyState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val stateText = MutableLiveData<String?>()

    /**
     * Null means no text; observers must handle the nullable value.
     */
    fun clearStateText() {
        stateText.value = null
    }
}
