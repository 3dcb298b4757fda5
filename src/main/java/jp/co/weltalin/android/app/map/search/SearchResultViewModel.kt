/*
 * Holds the state of a map search result screen as LiveData: the filters, the searching flag, the
 * result, the selected marker, the display type and the bottom-sheet requests. A search starts
 * from applyParam or applyFilters and goes through search. search skips a repeat of the current
 * filters unless the last result is an empty-state result, then stores the filters. For null
 * filters it clears the state; otherwise it calls doSearch, which runs poiSearcher in a
 * main-thread coroutine and publishes the result. Bottom-sheet requests are one-shot: writers set
 * requestBottomSheetStateData, and consumeBottomSheetState reads the request and clears it.
 */
package jp.co.weltalin.android.app.map.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StorageLiveData
import jp.co.weltalin.android.apps.map.R
import app.selectedmarker.SelectedMarker
import app.selectedmarker.SelectedMarkerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchResultViewModel(application: Application) : AndroidViewModel(application) {

    private var shouldSaveHistory: Boolean = false
    private var tag: String? = null
    private var suggestQuery: String? = null

    val filtersData: DistinctMutableLiveData<Filters?> by lazy { DistinctMutableLiveData() }
    val searchingData: DistinctMutableLiveData<Boolean> by lazy { DistinctMutableLiveData(false) }
    val resultData: DistinctMutableLiveData<SearchResult?> by lazy { DistinctMutableLiveData() }
    private var lastChangedFilter: LastChangedFilter = LastChangedFilter.NONE
    @Volatile
    private var searchJob: Job? = null

    val ultValues: SearchResultState by lazy { SearchResultState() }
    /**
     * Both lambdas are evaluated when the searcher uses them, so it always sees the current
     * result's control and the current filters, not values captured at creation.
     */
    val poiSearcher: PoiSearcher by lazy { PoiSearcher({ resultLive.value?.placeSearch?.control }, filters::getValue) }
    val historyStore: SearchHistoryStore by lazy { SearchHistoryStore(application.applicationContext) }
    val displayTypeData: StorageLiveData<Int> by lazy { StorageLiveData(LastSelectedSearchResultStyle.STYLE) }
    val bottomSheetState: DistinctMutableLiveData<Int> by lazy { DistinctMutableLiveData(BottomSheetBehavior.STATE_COLLAPSED) }
    /**
     * Expanded maps to the down icon and half-expanded to the up icon. Collapsed, hidden, dragging
     * and settling all fall to the back icon.
     */
    val backIcon: LiveData<Int> by lazy {
        bottomSheetState.map {
            when (it) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    R.drawable.icon_down_forward_android_border_24
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    R.drawable.icon_up_forward_android_border_24
                }
                else -> {
                    R.drawable.poi_card_back_icon
                }
            }
        }
    }
    val researchViewVisible: DistinctMutableLiveData<Boolean> by lazy { DistinctMutableLiveData(false) }
    val requestResearchNotify: LiveData<Boolean> get() = requestResearchNotifyData
    val requestResearchNotifyData: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent() }
    val requestBottomSheetStateData: DistinctMutableLiveData<Int?> by lazy { DistinctMutableLiveData() }
    val requestBottomSheetState: LiveData<Int?> get() = requestBottomSheetStateData
    val selectedData: DistinctMutableLiveData<SelectedMarker?> by lazy { DistinctMutableLiveData() }
    val researchViewAlpha: DistinctMutableLiveData<Float> by lazy { DistinctMutableLiveData(1f) }
    /**
     * Enabled only at exactly full opacity; an alpha of 0.99f already disables the research view.
     */
    val researchViewEnabled: LiveData<Boolean> by lazy {
        researchViewAlpha.map {
            it == 1f
        }
    }

    // {region} Live
    val filters: LiveData<Filters?> get() = filtersData
    val resultLive: LiveData<SearchResult?> get() = resultData
    val searching: LiveData<Boolean> get() = searchingData
    val displayMode: LiveData<Int> get() = displayTypeData
    // display types: 0 = list, 1 = grid, 2 = card
    val isListMode: LiveData<Boolean> by lazy { displayMode.map { it == 0 } }
    val isGridMode: LiveData<Boolean> by lazy { displayMode.map { it == 1 } }
    val isCardMode: LiveData<Boolean> by lazy { displayMode.map { it == 2 } }
    val selectedLive: LiveData<SelectedMarker?> get() = selectedData
    val viewModelScope: CoroutineScope get() = lifecycleViewModelScope
    // {endregion} Live

    fun setDisplayType(displayType: Int) {
        displayTypeData.setValue(displayType)
    }

    fun setListMode() {
        setDisplayType(0)
    }

    fun setGridMode() {
        setDisplayType(1)
    }

    fun setCardMode() {
        setDisplayType(2)
    }

    fun expandBottomSheet() {
        // Posts only a request. It takes effect when the screen consumes it through
        // consumeBottomSheetState.
        requestBottomSheetStateData.value = BottomSheetBehavior.STATE_SETTLING
    }

    fun selectPoi(entity: PoiResultEntity, isCardView: Boolean) {
        // The pending request is cleared synchronously. The new one goes through postValue, so it
        // arrives on a later main-loop pass, after the selection and card mode below have been
        // set.
        requestBottomSheetStateData.value = null
        selectedData.value = SelectedMarkerFactory.create(entity)
        setDisplayType(2)

        requestBottomSheetStateData.postValue(
            if (isCardView) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        )
    }

    /**
     * Returns the pending request once. Calls after that return null until something writes a new
     * request.
     */
    fun consumeBottomSheetState(): Int? {
        val state = requestBottomSheetState.value
        requestBottomSheetStateData.value = null
        return state
    }

    fun saveResult(result: SearchResult) {
        historyStore.saveSearchResult(result)
        ultValues.applySearchResult(result)
    }

    fun applyFilters(bounds: MapViewport?) {
        // The cached result state is cleared before the search runs. This happens even when search
        // returns early for unchanged filters.
        ultValues.clearSearchResult()

        // With null bounds the stored filters object itself is passed, so search returns early
        // unless the last result shows empty. With bounds, only a clone gets the new boundingBox,
        // so the stored value still differs from the argument. If no filters are stored, both
        // paths yield null and search clears everything.
        val changedFilters = when (bounds) {
            null -> filters.value
            else -> filters.value?.clone()?.apply {
                boundingBox = bounds
            }
        }

        search(changedFilters, lastChangedFilter)
    }

    fun applyParam(param: SearchResultFragmentParam, mapViewport: MapViewport?) {
        // Query, history flag and tag are kept in fields because search later reads them when it
        // calls doSearch.
        ultValues.query = param.from
        shouldSaveHistory = param.shouldSaveHistory
        tag = param.tag
        val changedFilters = param.createFilters().apply {
            mapViewport?.let {
                boundingBox = it
            }
        }
        search(changedFilters)
    }

    fun search(
        filters: Filters?,
        lastChangedFilter: LastChangedFilter = LastChangedFilter.NONE
    ) {
        // Example: both sides null with no result gives isShowEmpty != true as true, so the call
        // returns without touching any state.
        if (filters == this.filters.value && resultLive.value?.isShowEmpty != true) {
            return
        }
        // Stored so that a later applyFilters repeats the search with the same changed-filter
        // marker.
        this.lastChangedFilter = lastChangedFilter
        filtersData.value = filters

        researchViewVisible.value = false

        // Null filters reset the searching flag, the result and the research view, and start no
        // job.
        when (filters) {
            null -> {
                searchingData.value = false
                resultData.value = null
                researchViewVisible.value = false
            }
            else -> {
                doSearch(
                    filters,
                    lastChangedFilter,
                    shouldSaveHistory,
                    ultValues.query,
                    tag,
                    suggestQuery
                )
            }
        }
    }

    fun clear() {
        // tag and ultValues are reset after the search(null) call, so the reset happens even if
        // search returns early.
        search(null)
        this.tag = null
        ultValues.reset()
    }

    fun doSearch(
        filters: Filters,
        lastChangedFilter: LastChangedFilter,
        shouldSaveHistory: Boolean,
        from: String?,
        tag: String?,
        suggestQuery: String?
    ) {

        // Only the newest search may publish. An older job still running is cancelled before the
        // new one starts.
        cancelSearchJob()

        // Dispatchers.Main allows the direct .value writes inside the coroutine.
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            searchingData.value = true
            val searchResult = poiSearcher.search(
                viewModelScope,
                filters,
                lastChangedFilter,
                shouldSaveHistory,
                from,
                tag,
                suggestQuery
            )

            // A null result leaves the previously published result in place.
            if (searchResult == null) {
                return@launch
            }

            // History and ultValues are updated before resultData is emitted.
            saveResult(searchResult)

            resultData.value = searchResult
            searchingData.value = false
        }
    }

    private fun cancelSearchJob() {
        // The reference is cleared only for an active job; a finished job is left as it is.
        if (searchJob?.isActive == true) {
            searchJob?.cancel()
            searchJob = null
        }
    }

    fun updateBottomSheetState() {
        requestBottomSheetStateData.value = resolveBottomSheetState()
    }

    /**
     * Steps the sheet one level down: expanded or half-expanded becomes collapsed, and collapsed
     * becomes hidden. Any other state, including null, yields a null request.
     */
    private fun resolveBottomSheetState(): Int? {
        val state = bottomSheetState.value
        return when {
            state == BottomSheetBehavior.STATE_EXPANDED ||
            state == BottomSheetBehavior.STATE_HALF_EXPANDED ->
                BottomSheetBehavior.STATE_COLLAPSED
            state == BottomSheetBehavior.STATE_COLLAPSED ->
                BottomSheetBehavior.STATE_HIDDEN
            else ->
                null
        }
    }

    fun setRequestResearchNotify(value: Boolean) {
        requestResearchNotifyData.value = value
    }

    /**
     * clear() resets the filters, result, tag and ultValues when the model is destroyed.
     * viewModelScope cancels its own coroutines at this point as well.
     */
    override fun onCleared() {
        super.onCleared()
        clear()
    }
}
