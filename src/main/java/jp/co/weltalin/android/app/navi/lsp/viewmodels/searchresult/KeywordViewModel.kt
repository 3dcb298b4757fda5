/*
 * Keeps one keyword string in a LiveData, so screens that share this ViewModel all observe the
 * same value.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

/**
 * マップタブに入力されているキーワードを共有する
 */
class KeywordViewModel: ViewModel() {

    val keyword = DistinctMutableLiveData<String>()
}
