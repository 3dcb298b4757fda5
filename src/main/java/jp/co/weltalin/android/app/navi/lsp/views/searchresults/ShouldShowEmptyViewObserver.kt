/*
 * Turns each search result into the empty-view flag.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

/**
 * 空画面表示切り替え監視
 */
class ShouldShowEmptyViewObserver(
    private val target: MutableLiveData<Boolean>
) : (SearchResult?) -> Unit {
    override fun invoke(result: SearchResult?) {
        // A null result counts as not empty, so the empty view shows only when a result exists and
        // reports no results.
        target.value = result != null && result.isNoResults
    }
}
