/*
 * Uses any search result change as a trigger to recompute map UI visibility.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

/**
 * 地図UI表示・非表示切り替えReactive実装（SearchResult）
 */
class ShouldShowMapUiSearchResultObserver(
    private val target: MutableLiveData<Boolean>,
    private val show: () -> Boolean
) : (SearchResult?) -> Unit {
    override fun invoke(any: SearchResult?) {
        // The result itself, even null, is ignored; the target takes whatever show returns at this
        // moment.
        this.target.value = show()
    }
}
