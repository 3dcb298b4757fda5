/*
 * Chooses the empty-state message for search results that have no POIs, posting a pair of a string
 * resource and a string-array resource. The first matching case wins, checked in this order:
 * network error, filters applied, then the last changed filter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.apps.map.R

internal class EmptyViewMessageObserver(
    private val target: MediatorLiveData<Pair<Int, Int>>
) : Function1<SearchResult?, Unit> {
    override operator fun invoke(searchResult: SearchResult?) {
        // Any non-empty result list leaves the message untouched. A null result or a null list
        // falls through every check, so a null search result ends in the research pair.
        if (searchResult?.poiResults.isNullOrEmpty().not()) {
            return
        }
        // An error counts as a network error only when the result is not flagged as having no
        // results. This check runs before the filters check, so it wins when both hold.
        if (searchResult?.error != null && !searchResult.isNoResults) {
            target.postValue(
                Pair(
                    R.string.zero_matching_message_network_error,
                    R.array.zero_matching_hint_network_error
                )
            )
            return
        }
        if (searchResult?.isFiltersApplied == true) {
            target.postValue(
                Pair(
                    R.string.zero_matching_message_no_result,
                    R.array.zero_matching_hint_no_result
                )
            )
            return
        }
        when (searchResult?.lastChangedFilter) {
            LastChangedFilter.SORT -> {
                target.postValue(
                    Pair(
                        R.string.zero_matching_message_sort,
                        R.array.zero_matching_hint_sort
                    )
                )
            }
            LastChangedFilter.FILTER -> {
                target.postValue(
                    Pair(
                        R.string.zero_matching_message_filter,
                        R.array.zero_matching_hint_filter
                    )
                )
            }
            else -> {
                target.postValue(
                    Pair(
                        R.string.zero_matching_message_research,
                        R.array.zero_matching_hint_research
                    )
                )
            }
        }
    }
}
