/*
 * Forwards the full POI list of each search result. A null result or a null list posts nothing, so
 * the previous list stays, while an empty list is posted as is.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

internal class PoiResultEntitiesToShowWholeObserver(
    private val target: MediatorLiveData<List<PoiResultEntity>>
) : Function1<SearchResult?, Unit> {
    override operator fun invoke(searchResult: SearchResult?) {
        val poiResults = searchResult?.poiResults
        if (poiResults != null) {
            target.postValue(poiResults)
        }
    }
}
