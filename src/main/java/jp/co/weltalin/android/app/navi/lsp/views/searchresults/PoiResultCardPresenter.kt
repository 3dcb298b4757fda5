/*
 * Drives a search-result bottom-sheet card: it picks a card type from the bundle or from the
 * shared search state, then wires the toolbar filter, click handlers, keyword sync and one-match
 * chips. While the card is visible it observes the searcher's result and loading LiveData. Each
 * new result is stored and logged once, pushed into the shared POI list, and reported to the host.
 * Back and grid navigation write a bottom-sheet state into the searcher's count, and the next
 * applied result reads that count and then clears it.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.chip.ChipGroup
import app.databinding.PoiCardBottomSheetBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultGridFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.PoiAction
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FilterEventUltAdapter
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.KeywordViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiActionViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jalronex.MarkerViewModel

/**
 * Its ViewModels are fetched from the activity's store, so the search state, POI list, markers and
 * keyword are shared with the other screens of that activity.
 */
class PoiResultCardPresenter(
    private val activity: MainActivity,
    private val listener: SearchResultsHost,
    private val fragment: BaseFragment,
    bundle: PoiCardBundle,
    val binding: PoiCardBottomSheetBinding,
    private val backListener: PoiCardBottomSheetPresenter.PoiCardBottomSheetListener,
    oneMatchItem: PoiResultEntity? = null,
    customLoggerManager: CustomLoggerManager
): Observer<SearchResult?>, SearchResultNavigator {

    /**
     * A reassignable copy of the bundle; oneMatchEntity reads it on every access.
     */
    var bundle: PoiCardBundle = bundle

    /**
     * Set to false after the first filtered result, so the five-item preview list is filled only
     * once per presenter.
     */
    private var firstLoad = true

    /**
     * Public so that collaborators can read the same search state.
     */
    val searcherViewModel: PoiSearcherViewModel = ViewModelProviders
        .of(activity)
        .get(PoiSearcherViewModel::class.java)
    /**
     * Lazy, so it is fetched on first use by clearing or by back navigation.
     */
    private val jalroNex: MarkerViewModel by lazy { ViewModelProviders.of(activity).get(
        MarkerViewModel::class.java) }
    private val entitiesViewModel: PoiListViewModel by lazy { ViewModelProviders.of(activity).get(PoiListViewModel::class.java) }

    //PIN ONE MATCH VALUE
    private val mapUiViewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(
        MapUiViewModel::class.java)
    /**
     * Receives the POI action chosen from the one-match chip group.
     */
    private val actionViewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(
        PoiActionViewModel::class.java)

    /**
     * Null when neither the bundle nor the current result state decides a type.
     */
    val cardType: PoiCardBundle.CardType?
    val isOneMatch: Boolean
    val isTapCard: Boolean

    /**
     * True only when the card is not a one-match card and a result exists whose isOneMatch is
     * false. A missing result gives false.
     */
    private val isListSearch: Boolean
    val hasFilter: Boolean
    /**
     * True for a card typed as one match whose current result is not a one-match result, or when
     * there is no result.
     */
    val isFilterHidden: Boolean

    init {
        // A bundle type wins. Otherwise, for example, a non-one-match result in PICKUP_QUERY mode
        // gives SEARCH_NEARME, and with no result the type stays null.
        val cardType = bundle.cardType ?: run {
            searcherViewModel.resultState.value?.let {
                if (it.isOneMatch) {
                    PoiCardBundle.CardType.SEARCH_ONE_MATCH
                } else if (it.filters.mode == SearchMode.PICKUP_QUERY) {
                    PoiCardBundle.CardType.SEARCH_NEARME
                } else if (it.filters.mode == SearchMode.DEFAULT) {
                    PoiCardBundle.CardType.SEARCH_LIST
                } else null
            }
        }
        this.cardType = cardType
        isOneMatch = cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH
        // SEARCH_ONE_MATCH counts both as one match and as a tap card.
        isTapCard = cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH
                || cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH
                || cardType == PoiCardBundle.CardType.TAP_ONE_MATCH

        isListSearch = !isOneMatch &&
                searcherViewModel.resultState.value?.isOneMatch == false

        hasFilter = hasFilters()
        isFilterHidden = isOneMatch &&
                searcherViewModel.resultState.value?.isOneMatch != true
    }

    /**
     * Reads through to the toolbar's current query instead of keeping its own copy.
     */
    val keyword: String?
        get() = toolbarFilterPresenter.query
    val ultLogger: PoiCardLogger by lazy { PoiCardLogger(bundle, this, fragment) }

    private val keywordViewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(
        KeywordViewModel::class.java)

    /**
     * Search-bar tap: drops the map selection, logs the click, then applies a box from the host as
     * the search condition.
     */
    private val clickListener = View.OnClickListener {
        removeMapSelected()
        ultLogger.logClick(PoiCardLogger.ClickEvent.searchButton, 0)
        val box = listener.createBox()
        toolbarFilterPresenter.applyPoiCondition(box)
    }
    private val searchFilterUltLogger = FilterEventUltAdapter(ultLogger)
    /**
     * Built with the search bar and the zero-matching view found inside the bottom sheet, so the
     * toolbar drives both.
     */
    private val toolbarFilterPresenter: ToolbarFilterPresenter = ToolbarFilterPresenter(activity,
        this, searchFilterUltLogger, null, null, binding.searchBarView, binding.bottomSheetView.findViewById<ZeroMatchingView>(
            R.id.zeroMatchingView), true, customLoggerManager)

    private val historyStore by lazy { SearchHistoryStore(activity.applicationContext) }

    /**
     * Showing or hiding the card attaches or detaches the result and loading observers. Repeating
     * the same value does nothing.
     */
    var visible = false
        set(value) {
            if (field == value) return
            field = value
            // Results are observed only for list searches or forced POI cards, and never for
            // TAP_AFTER_SEARCH cards.
            val observeResult = ((isListSearch || hasFilters()) && cardType != PoiCardBundle.CardType.TAP_AFTER_SEARCH)
            // Marks the current result refreshed on both show and hide while forceShowPoiCard is
            // set.
            if(hasFilters()){
                searcherViewModel.resultState.value?.isRefreshed = true
            }
            if (value) {
                toolbarFilterPresenter.refreshViews()
                updateTapVisibility()
                if (observeResult) {
                    // LiveData delivers its current value as soon as the owner is active, so
                    // showing the card can replay the latest result into onChanged.
                    searcherViewModel.resultState.observe(fragment.viewLifecycleOwner, this)
                    searcherViewModel.loadingState.observe(fragment.viewLifecycleOwner, searchingObserver)
                }
            } else {
                // Both observers are removed on hide even if they were never added.
                searcherViewModel.resultState.removeObserver(this)
                searcherViewModel.loadingState.removeObserver(searchingObserver)
            }
        }

    var searching = false

    /**
     * The result last accepted by onChanged. Its identity lets repeat deliveries of the same
     * object be skipped.
     */
    private var currentResult: SearchResult? = null
        private set

    /**
     * A linear search that returns the first match. It returns null when the list is unset or no
     * gid matches.
     */
    fun findEntityByGid(gid: String): PoiResultEntity? {
        return entitiesViewModel.poiList.value?.find { it.gid == gid }
    }

    fun saveKeywordHistory(keyword: String, gid: String?, uid: String?) {
        historyStore.saveAddress(keyword, gid, uid)
    }

    fun saveUidHistory(keyword: String, uid: String) {
        historyStore.saveEventDetail(keyword, uid)
    }

    fun saveGidHistory(keyword: String, gid: String) {
        historyStore.savePlaceDetail(keyword, gid)
    }

    /**
     * Compares by equality and adopts and logs the live result only when it differs from the
     * stored one.
     */
    fun syncFilterResult(){
        val result = searcherViewModel.resultState.value
        if(result != null && searcherViewModel.searchResult != result){
            searcherViewModel.searchResult = result
            ultLogger.logInsert(result)
        }
    }

    /**
     * Guards the chip-group wiring so that UI-type changes do not register listeners twice.
     */
    private var oneMatchInitialized = false

    fun setKeyword(query: String?) {
        toolbarFilterPresenter.query = query
    }

    /**
     * Only shows the title. The title is hidden elsewhere, by hideEmptyView.
     */
    fun updateDetailVisibility() {
        if (!isListSearch) return
        currentResult?.let {
            if (it.isShowPoiList) {
                binding.titleText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Pre-sets the sheet state that the next applied result will be shown with.
     */
    override fun goToGrid() {
        super.goToGrid()
        searcherViewModel.count = CommonBottomSheetBehavior.STATE_EXPANDED
        SearchResultGridFragment.show(activity)
    }

    fun backToGrid(): Boolean {
        // An empty result returns to the grid collapsed, and otherwise expanded.
        searcherViewModel.count = if (isSearchResultEmpty()) {
            CommonBottomSheetBehavior.STATE_COLLAPSED
        } else {
            CommonBottomSheetBehavior.STATE_EXPANDED
        }
        // Returns whatever the activity reports for popping back to the grid fragment.
        return activity.backOuterFragment(SearchResultGridFragment::class.java, false)
    }

    /**
     * Non-list searches return false and leave the stored style and the count untouched.
     */
    fun backToList(count: Int? = null): Boolean {
        if (isListSearch) {
            StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.LIST)
            // A count of STATE_HIDDEN, a missing count or an empty result all fall back to
            // STATE_COLLAPSED and clear the map selection.
            if(!isSearchResultEmpty() && count != null && count != CommonBottomSheetBehavior.STATE_HIDDEN) {
                searcherViewModel.count = count
            } else {
                searcherViewModel.count = CommonBottomSheetBehavior.STATE_COLLAPSED
                removeMapSelected()
            }
            return activity.backOuterFragment(SearchResultFragment::class.java, false)
        }
        return false
    }

    private fun removeMapSelected() {
        jalroNex.clear()
    }

    fun clearEntities() {
        entitiesViewModel.poiList.setValue(null)
    }

    /**
     * Only a true value sets searching, and the host still hears false or null as false.
     */
    private val searchingObserver = Observer<Boolean> {
        if (it == true) {
            searching = true
            hideEmptyView()
        }
        listener.onSearching(it == true)
    }

    private fun hideEmptyView() {
        binding.titleText.visibility = View.GONE
    }

    private var filters: Filters? = null

    /**
     * Kotlin runs initializers in textual order. This block must stay below
     * toolbarFilterPresenter, keywordViewModel, searchingObserver and filters, or it would see
     * unset fields, and the null initializer of filters would overwrite the value set here.
     */
    init {
        // A one-match card shows the entity's name, a list search shows the filter's display text,
        // and other cards show the bundle title.
        toolbarFilterPresenter.query = (when {
            cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH -> oneMatchEntity?.name
            isListSearch -> searcherViewModel.filtersLiveData.value?.displayTextOrQuery
            else -> bundle.title
        })
        ClickListenerUtils.setThrottledClickListener(binding.titleText, clickListener)

        // A tapped-after-search card seeds the list with its single item when one is given, and
        // other non-list cards clear the list. List searches keep it.
        when {
            cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH -> oneMatchItem?.let {
                entitiesViewModel.poiList.setValue(listOf(it))
            }
            !isListSearch -> entitiesViewModel.poiList.setValue(null)
        }

        binding.icon.setOnClickListener { executeBackEvent(null) }
        binding.topContainer.setOnClickListener {
            searchFilterUltLogger.logOptionOne()
            goToGrid()
        }
        binding.bottomContainer.setOnClickListener {
            searchFilterUltLogger.logOptionTwo()
            onBackPressedNavigation()
        }
        // The filter check only collapses the sheet, after logging the third option.
        val behavior = CommonBottomSheetBehavior.from(binding.bottomSheetView)
        binding.filterCheck.setOnClickListener {
            searchFilterUltLogger.logOptionThree()
            behavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
        }

        // Seeds the shared keyword with the query set above, then mirrors later keyword changes
        // back into the toolbar.
        keywordViewModel.keyword.setValue(keyword)
        keywordViewModel.keyword.observe(fragment.viewLifecycleOwner, Observer<String?> { setKeyword(it) })

        // Done after the listeners so that the chip group is wired before any one-match UI type
        // arrives.
        initOneMatchModule()

        filters = searcherViewModel.filtersLiveData.value
    }

    /**
     * A missing result counts as no filters.
     */
    private fun hasFilters(): Boolean {
        return searcherViewModel.resultState.value?.forceShowPoiCard ?: false
    }

    /**
     * Both a missing result and an empty POI list count as empty.
     */
    private fun isSearchResultEmpty(): Boolean {
        return searcherViewModel.resultState.value?.poiResults.isNullOrEmpty()
    }

    override fun onChanged(t: SearchResult?) {
        // A null value or the same instance as currentResult is ignored, so re-attaching observers
        // does not re-apply a result.
        if (t == null || t === currentResult) return
        if (handleSearchResult(t)) return
        // The toolbar visibility is captured before applyResult so that the host is told only
        // about an actual change.
        val isToolbarVisible = toolbarFilterPresenter.isToolbarVisible
        toolbarFilterPresenter.applyResult(t)
        if (isToolbarVisible != toolbarFilterPresenter.isToolbarVisible) {
            listener.onFilterBarVisibilityChanged(toolbarFilterPresenter.isToolbarVisible)
        }
        val count = searcherViewModel.count
        notifyUpdate(t, count)
        // The count is used for a single update. For example, STATE_EXPANDED from goToGrid reaches
        // notifyUpdate once and is then cleared to null.
        searcherViewModel.count = null
        updateTapVisibility()
        toolbarFilterPresenter.applyPlaceSearchEntity(t.placeSearch)
    }

    // Stores and logs a result only the first time it arrives
    private fun handleSearchResult(t: SearchResult): Boolean {
        // hasMore serves as the seen flag. A false value marks a first arrival and is flipped to
        // true, so later deliveries of the same object skip saving and logging.
        if (!t.hasMore) {
            t.hasMore = true
            if (t.shouldSaveHistory) {
                historyStore.saveSearchResult(t)
            }
            filters = searcherViewModel.filtersLiveData.value
            // Takes the live state instead of t. Both are normally the same object delivered by
            // resultState.
            currentResult = searcherViewModel.resultState.value

            val placeSearch = t.placeSearch
            // The bucket is read when the search returned no results or had no error. An errored
            // search with results logs no bucket.
            val bucket =
                if (t.isNoResults || t.error == null) placeSearch?.attributes?.bucket else null

            // Absent bucket ids are logged as empty strings.
            // Absent bucket ids are logged as empty strings.
            ultLogger.presenterSort = bucket?.reqid ?: ""
            ultLogger.presenterRoute = bucket?.vtestid ?: ""
            ultLogger.sendBeaconPv()
            ultLogger.logResultViewByTransit(0, t.poiResults, null)
            return false
        }
        // Later deliveries only fill currentResult when it was never set.
        if (currentResult == null) {
            currentResult = searcherViewModel.resultState.value
        }
        return false
    }

    /**
     * Publishes the full list on every update. When filters are forced, it also publishes a
     * preview once.
     */
    private fun notifyUpdate(t: SearchResult, count: Int?) {
        entitiesViewModel.poiList.setValue(t.poiResults)
        if (hasFilters() && firstLoad) {
            // The preview holds at most five items: 3 results give subList(0, 3), and 12 give the
            // first five.
            val maxCount: Int = 5.coerceAtMost(t.poiResults.size)
            entitiesViewModel.filteredPoiList.setValue(t.poiResults.subList(0, maxCount))
            firstLoad = false
        }
        // Passes 0 once a true loading state has been seen, otherwise -1.
        listener.onUpdate(t, if (!searching) -1 else 0, count)
    }

    /**
     * TAP_AFTER_SEARCH cards keep their current visibility. One-match types are hidden, and every
     * other type, null included, is shown.
     */
    private fun updateTapVisibility() {
        if (cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH) return
        binding.rootContainer.visibility =
            if (cardType == PoiCardBundle.CardType.TAP_ONE_MATCH || cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH) View.GONE else View.VISIBLE
    }

    override fun executeBackEvent(state: Int?) {
        backListener.executeBackEvent(state)
    }

    override fun onBackPressedNavigation() {
        super.onBackPressedNavigation()
        // Maps the selected marker's index in the current entities to a list count. Index 0 or not
        // found (-1) gives STATE_COLLAPSED, index 2 gives STATE_EXPANDED, and missing entities also
        // give STATE_EXPANDED. No selection gives null, which backToList treats like STATE_HIDDEN.
        val selectedList: Int?  = jalroNex.selectedMarker.value?.let {
            val item = entitiesViewModel.poiList.value?.indexOfFirst { marker-> marker.gid == it.id }
            val count = item?.takeIf { count -> count <= 0 }?.let { CommonBottomSheetBehavior.STATE_COLLAPSED }
            count ?: CommonBottomSheetBehavior.STATE_EXPANDED
        }
        backToList(selectedList)
    }

    /**
     * The divider is shown only for the POI_CARD_ONE_MATCH UI type. The chip group inside it is
     * wired on the first such emission.
     */
    private fun initOneMatchModule() {
        mapUiViewModel.getUiType().observe(fragment.viewLifecycleOwner, Observer<MapUiType> { uiType ->
            if (uiType != MapUiType.POI_CARD_ONE_MATCH) {
                binding.divider.visibility = View.GONE
                return@Observer
            }
            binding.divider.visibility = View.VISIBLE
            if (!oneMatchInitialized) {
                val chipGroup = binding.divider.findViewById<View>(jp.co.weltalin.android.apps.map.R.id.poiActionChipGroup) as ChipGroup
                // The chip observer is created only while the fragment is attached to an activity.
                fragment.activity?.let { fragmentActivity -> FilterChipObserver(fragment.viewLifecycleOwner, fragmentActivity, chipGroup) }
                // Each checked chip id is mapped to a PoiAction and forwarded as a request.
                chipGroup.setOnCheckedChangeListener { _, checkedId -> actionViewModel.requestAction(PoiAction.fromChipId(checkedId)) }
                oneMatchInitialized = true
            }
        })
    }

    /**
     * Prefers the bundle's entity, then the first current result, and otherwise gives null, so an
     * empty result list yields null.
     */
    val oneMatchEntity: PoiResultEntity?
        get() = bundle.poiResultEntity ?: searcherViewModel.resultState.value?.poiResults?.getOrNull(0)

}
