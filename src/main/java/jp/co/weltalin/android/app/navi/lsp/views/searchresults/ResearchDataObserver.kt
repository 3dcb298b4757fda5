/*
 * Posts the negation of each non-null result's filters-applied flag, so true means no filters were
 * applied. A null result posts nothing.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

internal class ResearchDataObserver(
    private val target: MediatorLiveData<Boolean>
) : Function1<SearchResult?, Unit> {
    override operator fun invoke(searchResult: SearchResult?) {
        if (searchResult == null) {
            return
        }
        target.postValue(!searchResult.isFiltersApplied)
    }
}
