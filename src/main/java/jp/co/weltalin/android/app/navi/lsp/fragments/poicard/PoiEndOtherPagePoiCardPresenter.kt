/*
 * Swaps a POI card bottom sheet between the current search results and one place opened from
 * another page, then puts the results back. When the other page turns visible, the first observer
 * snapshots the list, the selected marker, the pager index and the search text; when it turns
 * hidden, that snapshot is restored. loadPlaceDetailIfNeeded fetches a place by the gid held in
 * SearchStateViewModel and parks it in pendingPoi, and applyPendingPoi shows it only once
 * setPageState has set state 6 or 4. All view models come from a provider scoped to the activity,
 * so all of them are null while the fragment has no activity.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import app.selectedmarker.SelectedMarker
import app.selectedmarker.SelectedMarkerFactory
import jalronex.MarkerViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.KeywordViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.SearchStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView

class PoiEndOtherPagePoiCardPresenter(
    private val baseFragment: BaseFragment,
    private val container: PoiCardBottomSheetView,
    private val bottomSheetPresenter: PoiCardBottomSheetPresenter
) {
    /**
     * Null or any value other than 6 or 4 makes applyPendingPoi return early.
     */
    private var pageState: Int? = null
    /**
     * A loaded place waits here until applyPendingPoi runs in a matching state, and it is cleared
     * once shown.
     */
    private var pendingPoi: PoiResultEntity? = null
    private var lastResults: OriginalSearchResults? = null
    /**
     * Scoped to the activity, so these view models are shared with every other screen that uses
     * the same activity.
     */
    private val viewModelProvider: ViewModelProvider? = baseFragment.mainActivity?.let {
        ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
    }
    private val resultsViewModel = viewModelProvider?.get(PoiListViewModel::class.java)
    private val markerViewModel = viewModelProvider?.get(MarkerViewModel::class.java)
    private val searchBarViewModel = viewModelProvider?.get(KeywordViewModel::class.java)
    private val selectionViewModel = viewModelProvider?.get(PoiResultViewModel::class.java)
    private val poiCardViewModel = viewModelProvider?.get(SearchStateViewModel::class.java)

    init {
        poiCardViewModel?.isOtherPageVisible?.observe(
            baseFragment.viewLifecycleOwner
        ) { isFinished ->
            if (isFinished == true) {
                // Snapshot the current results so they can be restored later.
                // A selected POI is kept as a list of one item.
                lastResults = OriginalSearchResults(
                    if (selectionViewModel?.poiResult?.value != null) {
                        // A selected POI wins over the list, so the snapshot holds that POI and
                        // its name instead of the keyword.
                        listOf(selectionViewModel.poiResult.value as PoiResultEntity)
                    } else {
                        resultsViewModel?.poiList?.value
                    },
                    markerViewModel?.selectedMarker?.value,
                    container.currentIndex,
                    if (selectionViewModel?.poiResult?.value != null) {
                        (selectionViewModel.poiResult.value as PoiResultEntity?)?.name
                    } else {
                        searchBarViewModel?.keyword?.value
                    }
                )
            } else if (isFinished == false) {
                // Restore the snapshot taken earlier.
                restoreLastResults()
            }
        }
        // A true value forces the sheet into state 4; false leaves the sheet as it is.
        poiCardViewModel?.otherPageLiveData()?.observe(baseFragment.viewLifecycleOwner) { addressClicked ->
            if (addressClicked) {
                bottomSheetPresenter.sheetState = 4
            }
        }
    }

    fun loadPlaceDetailIfNeeded() {
        // Without an activity or with a null or empty gid, nothing happens, not even the reset.
        if (baseFragment.mainActivity != null && poiCardViewModel?.otherPageGid?.value.isNullOrEmpty().not()) {

            container.setLoading(true)

            val queryBuilder = PlaceDetailModel.QueryBuilder()
            queryBuilder.gid(poiCardViewModel?.otherPageGid?.value)

            // If the page state does not match yet, the result stays pending and a later
            // applyPendingPoi call shows it; errors only stop the loading indicator.
            val subscription = PlaceDetailModel().getPlaceDetail(queryBuilder.build()).subscribe(
                { response ->
                    pendingPoi = response.result
                    applyPendingPoi()
                },
                { onLoadError() }
            )
            // Ends the request when the view is destroyed, so a late response does not update a
            // view that is gone.
            baseFragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    subscription.unsubscribe()
                }
            })

            // The gid was already passed to the query builder, so this reset does not change the
            // request in flight.
            poiCardViewModel?.reset()
        }
    }

    fun setPageState(state: Int?) {
        // Remembered so that a loaded POI is only applied in a matching state.
        pageState = state
    }

    fun applyPendingPoi() {
        if (pageState != 6 &&
            pageState != 4
        ) {
            return
        }
        // The loading indicator stays on while the state does not match.
        container.setLoading(false)
        pendingPoi?.also {
            // The list and markers are cleared first, so only the loaded place's marker is left.
            resultsViewModel?.poiList?.setValue(null)
            markerViewModel?.clear()
            markerViewModel?.updateMarker(SelectedMarkerFactory.create(it))
            searchBarViewModel?.keyword?.setValue(it.name)
            bottomSheetPresenter.pagerAdapter.setEntity(it)
            pendingPoi = null
        }
    }

    private fun onLoadError() {
        container.setLoading(false)
    }

    private fun selectCurrentItem(results: OriginalSearchResults) {
        container.setCurrentItem(results.index, false)
    }

    private fun restoreLastResults() {
        lastResults?.also { results ->
            resultsViewModel?.poiList?.setValue(results.entities)
            markerViewModel?.updateMarker(results.lastSelectedMarker)
            searchBarViewModel?.keyword?.setValue(results.searchBarText)
            results.entities?.also { entities ->
                bottomSheetPresenter.pagerAdapter.setEntities(entities)
                // If the snapshot list is null, the list is cleared but the pager keeps its
                // entities and position.
                container.post { selectCurrentItem(results) }
            }
            // Cleared so each snapshot is restored only once.
            lastResults = null
        }
    }

    private data class OriginalSearchResults(
        val entities: List<PoiResultEntity>?,
        val lastSelectedMarker: SelectedMarker?,
        val index: Int,
        val searchBarText: String?
    )
}
