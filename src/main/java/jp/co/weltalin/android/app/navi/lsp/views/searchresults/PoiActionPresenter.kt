/*
 * Turns one-match search results from PoiSearcherViewModel into the POI list shown on the map. It
 * observes resultState with the fragment's view lifecycle owner and keeps the first POI of the
 * first one-match result it sees. When a result comes from "oneMatchAction", it marks each POI,
 * logs a geohash event, and publishes those POIs, the card POI and that first POI to
 * PoiListViewModel. The last applied result is kept for reapplyLastResult, and clearSelection
 * resets the search state while leaving the first POI on screen.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.ViewModelProviders
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BeaconViewable
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.param.PoiActionUlt
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jalronex.MarkerViewModel

class PoiActionPresenter(
    val activity: MainActivity,
    private val fragment: BaseFragment,
    private val updatable: BeaconViewable
) {

    /**
     * All view models come from the activity's store, so this presenter shares their state with
     * every other user of the same activity.
     */
    private val poiSearcherViewModel: PoiSearcherViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java)
    }

    private val poiEntitiesViewModel: PoiListViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiListViewModel::class.java)
    }

    private val jalroNex: MarkerViewModel by lazy {
        ViewModelProviders.of(activity).get(MarkerViewModel::class.java)
    }

    private val oneMatchPoiViewModel: PoiResultViewModel by lazy {
        ViewModelProviders.of(activity).get(PoiResultViewModel::class.java)
    }

    private val positionViewModel: MapPositionViewModel by lazy {
        ViewModelProviders.of(activity).get(MapPositionViewModel::class.java)
    }

    private val currentEntity: PoiResultEntity?
        get() = oneMatchPoiViewModel.poiResult.value

    // Last one-match action result, kept to be re-applied later.
    private var lastResult: SearchResult? = null
    /**
     * Set once by onSearchResultChanged and never reset in this class, so later one-match results
     * do not replace it.
     */
    private var firstPoi: PoiResultEntity? = null

    val firstPoiGid: String?
        get() = firstPoi?.gid

    init {
        poiSearcherViewModel.resultState.observe(fragment.viewLifecycleOwner) {
            onSearchResultChanged(it)
        }
    }

    private fun onSearchResultChanged(searchResult: SearchResult?) {
        if (searchResult == null) return

        if (searchResult.isOneMatch && firstPoi == null) {
            firstPoi = searchResult.poiResults.firstOrNull()
        }

        // Results from any other source only get the firstPoi capture above and are not shown.
        if (searchResult.from != "oneMatchAction") return

        applyResults(searchResult)
    }

    private fun applyResults(searchResult: SearchResult) {
        lastResult = searchResult

        // logging about current search result
        logPoiAction(searchResult)

        // Flags mutate the shared result entities themselves, so they stay set for any other
        // holder of the same objects.
        for (entity in searchResult.poiResults) {
            entity.setIsOneMatchAction(true)
        }

        val list = mutableListOf<PoiResultEntity>().apply {
            addAll(searchResult.poiResults)
        }

        // add the POI shown on the one-match card.
        currentEntity?.let { entity -> list.add(entity) }

        // add the first POI of the earlier one-match result.
        firstPoi?.let { origin -> list.add(origin) }

        poiEntitiesViewModel.poiList.value = list
        // The camera is fitted to the list only when zoom is outside 12 to 17: zoom 10 or 18
        // refits, zoom 15 does not, and a missing map position skips it.
        positionViewModel.mapPosition.value?.let { mapPos ->
            if (mapPos.zoom < 12 || mapPos.zoom > 17) {
                poiEntitiesViewModel.cameraLiveData.value = list
            }
        }
    }

    private fun logPoiAction(searchResult: SearchResult) {
        // Nothing is logged when no card POI is set; otherwise the event carries the result count
        // and a 7-character geohash of the card POI.
        currentEntity?.let { entity ->
            val geohash = GeoHashUtils.encode(
                entity.latLng.latitude, entity.latLng.longitude, 7
            )
            val total = searchResult.poiResults.size
            PoiActionUlt.logSearchEvent(total, geohash)
        }
    }

    private fun notifyPoiCardIfChanged() {
        val gid = currentEntity?.gid ?: return
        // Notifies when the card's gid differs from the selected marker's id, and also when no
        // marker is selected.
        if (gid != jalroNex.selectedMarker.value?.id) {
            updatable.onUpdatePoiCardEvent(currentEntity)
        }
    }

    fun reapplyLastResult() {
        // Runs the full apply again, including logging and flagging, with the stored result.
        lastResult?.also { applyResults(it) }
    }

    fun showFirstPoi() {
        // Replaces the whole list with just the first POI; with no first POI the list is left
        // unchanged.
        firstPoi?.let { first ->
            poiEntitiesViewModel.poiList.value = listOf(first)
        }
    }

    fun clearSelection() {
        // Setting null reaches the observer, which returns at its null check, so nothing is
        // re-applied.
        poiSearcherViewModel.resultState.value = null

        // keep showing the first POI if there is one.
        if (firstPoi == null) {
            poiEntitiesViewModel.poiList.value = null
        }

        notifyPoiCardIfChanged()
    }

}
