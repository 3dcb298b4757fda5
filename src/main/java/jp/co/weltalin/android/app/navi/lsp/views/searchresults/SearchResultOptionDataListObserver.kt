/*
 * Builds tracking option-link data for the search results. Each POI gets a position entry numbered
 * from one with the presenter's tracking parameters, and the same position list is posted under
 * two link groups.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

internal class SearchResultOptionDataListObserver(
    private val target: MediatorLiveData<List<OptionLinkData>>,
    private val presenter: SearchResultGridPresenter
) : Function1<SearchResult?, Unit> {
    override operator fun invoke(searchResult: SearchResult?) {
        // A null result or a null POI list posts nothing. An empty list still posts both groups,
        // each with an empty position list.
        if (searchResult != null) {
                        val iterable = searchResult.poiResults
                        if (iterable != null) {
                            // Positions are one-based, so the third entity, at index 2, is
                            // numbered 3.
                            val list = iterable.mapIndexed { index, entity ->
                                val trackingParams = presenter.buildPoiTrackingParams(entity)

                                OptionLinkData.PosData(
                                    index + 1,
                                    trackingParams.toMap()
                                )
                            }
                            target.postValue(
                                listOf(
                                    OptionLinkData("rslticon", "icon", list),
                                    OptionLinkData("srchrslt", "rsltlst",  list)
                                )
                            )
                        }
        }
    }
}
