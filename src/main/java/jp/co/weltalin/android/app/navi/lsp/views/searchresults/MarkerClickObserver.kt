/*
 * Pairs a clicked map marker with the POI entity in the presenter's current search result whose
 * gid equals the feature's id.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import poi.PoiFeature

internal class MarkerClickObserver(
    private val target: MediatorLiveData<Pair<PoiFeature, PoiResultEntity?>>,
    private val presenter: SearchResultGridPresenter
) : Function1<PoiFeature?, Unit> {
    override operator fun invoke(poiFeature: PoiFeature?) {
        if (poiFeature == null) {
            target.setValue(null)
            return
        }

        val searchResult = presenter.poiSearcherViewModel.resultState.value

        var entity: PoiResultEntity? = null
        val iterable = searchResult?.poiResults
        if (iterable != null) {
            // With no current result or no match, the entity stays null but the feature is still
            // posted.
            entity = iterable.firstOrNull { it.gid == poiFeature.id }
        }
        target.setValue(Pair(poiFeature, entity))
    }
}
