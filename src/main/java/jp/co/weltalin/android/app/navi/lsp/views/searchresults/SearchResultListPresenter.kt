/*
 * Drives the search-result bottom sheet and its list. For each SearchResult from
 * PoiSearcherViewModel.resultState, onChanged either hands off to a one-match view, the card or
 * the grid, or rebuilds the list rows and adapter in applyResult. Sheet state is kept in step with
 * CommonBottomSheetBehavior through changeState and the behavior callbacks (onSlide,
 * onStateChanged), which publish slide state and map padding to shared view models. Map gestures
 * and clicks, observed from activity-scoped view models, collapse the sheet and drive a restore
 * cycle (restorePending, isTrackingMapPosition, initialTappedPosition) that republishes POIs to
 * renderLiveData. Click handlers are wired in init, and setObserving(true) must be called to
 * attach the result, map-position and map-click observers, which setObserving(false) removes.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SearchResultListFragmentBinding
import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.GenreEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultTracker
import jp.co.weltalin.android.app.navi.lsp.search.isNullOrEmpty
import jp.co.weltalin.android.app.navi.lsp.search.param.FavoriteStatusRequester
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FilterEventUltLocal
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.setThrottledClickListener
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.FlagViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.SlideStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2
import jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap.RelatedThemeMapViewHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.FunctionResultItem
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.ItemViewHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.NullItem
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.PlaceSearchAdapter
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.PoiItem
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.RamenButtonViewHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.RelatedThemeMapItem
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.SearchResultItem
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickEvent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import maps.viewmodel.MapClickViewModel
import mapposition.MapPositionViewModel
import app.mapui.MapUiEvent
import jalronex.MarkerViewModel

/**
 * One instance serves as the adapter's item click listener, the resultState observer and the sheet
 * behavior's callback, so all three paths share the state fields below.
 */
class SearchResultListPresenter(
    private val mainActivity: MainActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val resultsView: SearchResultsView,
    val bottomSheetLayout: SearchResultListFragmentBinding,
    val searchResultTracker: SearchResultTracker,
    val customLoggerManager: CustomLoggerManager,
    private val fragment: SearchResultFragment) : ItemClickListener, Observer<SearchResult?>, CommonBottomSheetBehavior.BottomSheetCallback {
    /**
     * The initial value differs from the behavior's starting STATE_HIDDEN. The first
     * changeState(STATE_COLLAPSED_SUB) is therefore a no-op.
     */
    private var currentState = CommonBottomSheetBehavior.STATE_COLLAPSED_SUB
    /**
     * Changed only by setEmptyState. changeState sets it true for every settled state except
     * STATE_COLLAPSED_SUB and STATE_HIDDEN.
     */
    private var emptyState = false
    /**
     * Float.MAX_VALUE is a value no slide offset takes, so the first onSlide call always passes
     * the equality check in onSlideOffset.
     */
    private var slideOffset = Float.MAX_VALUE
    /**
     * The non-negative part of the last slide offset. While it still holds Float.MAX_VALUE,
     * updateZeroMatchingOffset does nothing.
     */
    private var slideRatio = Float.MAX_VALUE
    /**
     * min(0, offset) of the last slide offset, so it is 0 for any non-negative offset. It can be
     * read from outside but is written only by updateHiddenOffset.
     */
    var hiddenRatio = Float.MAX_VALUE
        private set
    /**
     * Only the requester held here has its response honoured in onFavStatusResponse. Replacing it
     * disposes the previous one first.
     */
    private var favoriteStatus: FavoriteStatusRequester? = null
    /**
     * Set when updateSheetState(true) cannot finish at once. It is cleared when the restore
     * completes or when applyResult builds a new list.
     */
    private var restorePending = false
    /**
     * Snapshot of selectedPosition taken when tracking is re-based. restoreMapPosition compares it
     * with the latest position to tell whether the map moved.
     */
    private var initialTappedPosition: MapPosition? = null
    private var selectedPosition: MapPosition? = null
    /**
     * Gates setPositionTracking and restoreMapPosition. Only setMapMoveEnabled changes it, and
     * every change also clears initialTappedPosition.
     */
    private var isTrackingMapPosition = false
    /**
     * Mirrors resultView's visibility (GONE when true). Only setListHidden writes it.
     */
    private var isBottomSheetHidden = false
    private var isObserverSet = false
    /**
     * The last value given to onChanged, including null. pushSearchResult forwards it to
     * searchViewModel.
     */
    private var searchResult: SearchResult? = null
    /**
     * True only after the list branch of onChanged calls markForegroundLog. Every other branch of
     * onChanged resets it to false.
     */
    private var hasOpenedCard = false
    /**
     * The adapter receives this same list, so applyResult must call notifyDataSetChanged after
     * changing it. Row order is header, theme maps, NullItem, then POIs.
     */
    private val results = ArrayList<SearchResultItem>()
    private val placesSearchAdapter: PlaceSearchAdapter = PlaceSearchAdapter(mainActivity, mainActivity, results, this, searchResultTracker,
        customLoggerManager, fragment)
    /**
     * One instance, shared with filterPresenter, so filter logging from this class and from the
     * toolbar uses the same tracker.
     */
    private val filterHelper: FilterEventUltLocal = FilterEventUltLocal(searchResultTracker)
    /**
     * Built on first access by looking up the filter toolbar and search bar inside resultView. It
     * reads bottomBehavior, which is declared further down, so nothing may touch this property
     * before construction finishes.
     */
    val filterPresenter: ToolbarFilterPresenter by lazy {
        val toolbar = bottomSheetLayout.resultView.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.filterToolbar) as FilterToolbar
        val searchBar = bottomSheetLayout.resultView.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.searchBarTopContainer) as SearchBarView2
        ToolbarFilterPresenter(
            mainActivity,
            resultsView,
            filterHelper,
            UltHolder(searchResultTracker),
            toolbar,
            searchBar,
            bottomSheetLayout.resultView.getZeroMatchingView(),
            false,
            customLoggerManager,
            bottomBehavior)
    }
    /**
     * Reading this property creates filterPresenter. It is fetched separately from
     * searcherViewModel below, which comes from the activity's ViewModelProvider.
     */
    val searchViewModel: PoiSearcherViewModel
        get() = filterPresenter.poiSearcherViewModel
    /**
     * Scoped to the fragment's activity through NewInstanceFactory. changeState pushes every
     * accepted state into its slideState.
     */
    private val searchResultViewModel: SlideStateViewModel by lazy {
        val owner: FragmentActivity = fragment.requireActivity()
        ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(SlideStateViewModel::class.java)
    }
    /**
     * Its count is observed in init and passed to resultView.refreshHighlight. Null counts are
     * ignored.
     */
    private val favoriteViewModel: CountViewModel by lazy {
        val owner: FragmentActivity = fragment.requireActivity()
        ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(CountViewModel::class.java)
    }

    /**
     * Must be declared before bottomBehavior, because the behavior's apply block reads halfHeight
     * while properties are still being set up in declaration order.
     */
    private val bottomSheetHelper: SearchResultSheetHelper = SearchResultSheetHelper(mainActivity, this)
    /**
     * Uses two peek heights, the helper's half height and the minimized card dimension, and
     * registers this presenter as the callback before the state is set.
     */
    val bottomBehavior: CommonBottomSheetBehavior<ResultListView> =
        CommonBottomSheetBehavior.from<ResultListView>(
            bottomSheetLayout.resultView).apply {
            setPeekHeight(bottomSheetHelper.halfHeight,
                bottomSheetLayout.resultView.getResources().getDimensionPixelSize(R.dimen.search_list_card_height_when_minimized))
            setBottomSheetCallback(this@SearchResultListPresenter)
            this.state = CommonBottomSheetBehavior.STATE_HIDDEN
        }
    /**
     * Activity-scoped, so every view model fetched through it is shared with other screens hosted
     * by MainActivity.
     */
    private val viewModelProvider = ViewModelProvider(mainActivity)
    /**
     * Holds the selected map marker. It is cleared whenever the results or filters change, and
     * scrollToSelectedItem consumes it.
     */
    private val jalroNex: MarkerViewModel by lazy {
        viewModelProvider.get(MarkerViewModel::class.java)
    }
    private val searcherViewModel: PoiSearcherViewModel by lazy {
        viewModelProvider.get(PoiSearcherViewModel::class.java)
    }
    private val poiEntitiesViewModel: PoiListViewModel by lazy {
        viewModelProvider.get(PoiListViewModel::class.java)
    }
    private val mapPositionViewModel: MapPositionViewModel by lazy {
        viewModelProvider.get(MapPositionViewModel::class.java)
    }
    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        viewModelProvider.get(LocationViewModel2::class.java)
    }
    val mapUiViewModel: MapUiViewModel by lazy {
        viewModelProvider.get(MapUiViewModel::class.java)
    }
    private val mapClickEventViewModel: MapClickViewModel by lazy {
        viewModelProvider.get(MapClickViewModel::class.java)
    }
    private val historyStore: SearchHistoryStore by lazy {
        SearchHistoryStore(mainActivity.applicationContext)
    }
    /**
     * A lazy value, computed once. If the config is missing or SEARCH_RESULT_MESSAGE is
     * unavailable at first access, no header row appears for the life of this presenter, even if
     * the config arrives later.
     */
    private val headerEntity: FunctionEntity? by lazy {
        val config = ConfigModel.getInstance().configObservable.value as ConfigEntity? ?: return@lazy null

        val key = ConfigJsonType.SEARCH_RESULT_MESSAGE
        // Availability is checked against the current time at the moment of first access only.
        if (!ConfigModel.getInstance().isAvailable(config, key, Date())) {
            return@lazy null
        }
        ConfigModel.findFunctionEntity(config, key)
    }
    private val zeroMatchingTopMargin: Int = mainActivity.getResources().getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin)
    /**
     * Recomputed on every read by keeping only rows whose payload is a PoiResultEntity, in list
     * order. Header and theme-map rows are dropped.
     */
    val poiResults: List<PoiResultEntity>
        get() = results
            .filter { r: SearchResultItem -> r.getItem() is PoiResultEntity }
            .map { r: SearchResultItem -> r.getItem() as PoiResultEntity }
    /**
     * applyResult adds at most one RelatedThemeMapItem, so this returns that item's list, or an
     * empty list when none was added.
     */
    val themeMassMapEntities: List<MassThemeMapEntity>
        get() {
            val entities = results
                .filterIsInstance<RelatedThemeMapItem>()
                .map { r: RelatedThemeMapItem -> r.getItem() }
            return entities.firstOrNull() ?: emptyList()
        }
    val isListHidden: Boolean
        get() = isBottomSheetHidden
    /**
     * True exactly when a NullItem row is present, which applyResult adds only when the first
     * POI's genre codes match.
     */
    val hasHeaderItem: Boolean
        get() = results.stream().anyMatch { r: SearchResultItem? -> r is NullItem }
    val isForegroundLogged: Boolean
        get() = hasOpenedCard

    /**
     * Does nothing unless tracking is on. With true it re-bases initialTappedPosition to the
     * latest map position. With false it switches tracking off, which also clears the snapshot.
     */
    fun setPositionTracking(tracking: Boolean) {
        if (!isTrackingMapPosition) {
            return
        }
        if (tracking) {
            initialTappedPosition = selectedPosition
        } else {
            setMapMoveEnabled(false)
        }
    }

    /**
     * With true, this arms a pending restore. With false, it acts only if one is pending. It
     * completes once the sheet is in STATE_COLLAPSED at halfPeekHeight, which re-enables tracking and
     * republishes the POIs. If that is already the case when armed, it completes immediately.
     */
    private fun updateSheetState(enable: Boolean) {
        if (!enable && !restorePending) {
            return
        }
        // Completes only when the behavior has really settled at STATE_COLLAPSED and its peek
        // height is the half height. Any other peek height or state leaves the restore pending.
        if (halfPeekHeight == bottomBehavior.peekHeight && bottomBehavior.state == CommonBottomSheetBehavior.STATE_COLLAPSED) {
            restorePending = false
            setMapMoveEnabled(true)
            // Republishing the current POI rows lets map rendering redraw them after the sheet
            // returns.
            poiEntitiesViewModel.renderLiveData.value = poiResults
            return
        }
        if (enable) {
            // Tracking stays off until onStateChanged(STATE_COLLAPSED) completes the restore
            // through updateSheetState(false).
            setPositionTracking(false)
            restorePending = true
        }
    }

    /**
     * onFilterClick uses the default false. onMapPositionChanged passes true to seed the initial
     * search location.
     */
    private fun buildSearchRequest(isInitial: Boolean? = false): MapViewport {
        return bottomSheetHelper.createSearchRequest(isInitial)
    }

    /**
     * Rebuilds the rows only when the POI list has changed. It then settles the sheet: it forces
     * STATE_COLLAPSED for filtered or empty results, or applies a stored state from
     * searchViewModel.count, or else applies the helper's target height and scrolls to the
     * selected item.
     */
    private fun applyResult(result: SearchResult) {
        val entities = result.poiResults
        var isSame = false
        // Without an adapter nothing has been shown yet, so the first result always rebuilds.
        if (bottomSheetLayout.resultView.getAdapter() != null) {
            val count = entities.size
            val oldCount = poiResults.size
            if (count == oldCount) {
                // The check uses identity (!==), not equals. Three POIs that are equal but newly
                // created objects still count as changed and cause a rebuild.
                isSame = (0 until count)
                    .none { i: Int -> entities[i] !== poiResults[i] }
            }
        }
        if (!isSame) {
            // A new list cancels any pending restore and makes the list visible again.
            restorePending = false
            setListHidden(false)
            results.clear()
            // Every non-POI row is added before the POIs. onItemClick depends on this when it
            // turns an adapter position into a POI index.
            val headerItem = createHeaderItem()
            if (headerItem != null) {
                results.add(headerItem)
                bottomSheetLayout.resultView.setHasHeaderItem(true)
            } else {
                bottomSheetLayout.resultView.setHasHeaderItem(false)
            }
            if (!result.relatedThemeMaps.isEmpty()) {
                results.add(RelatedThemeMapItem(result.relatedThemeMaps))
            }
            val head = entities.firstOrNull()
            // Only the first POI's genres are checked. A null first POI, a null genre list or a
            // null code all count as no match.
            val isRamenResult = head?.genre?.any { v: GenreEntity -> v.code?.contains("0106") == true } == true
            if (isRamenResult) {
                results.add(NullItem())
            }
            for (e in entities) {
                results.add(PoiItem(e))
            }
            searchResultTracker.updateSections(entities, result.relatedThemeMaps, hasHeaderItem)
            // The first result attaches the adapter. Later results only notify it and refresh the
            // empty view.
            if (bottomSheetLayout.resultView.getAdapter() == null) {
                bottomSheetLayout.resultView.setAdapter(placesSearchAdapter)
            } else {
                placesSearchAdapter.notifyDataSetChanged()
                bottomSheetLayout.resultView.updateEmptyState()
            }
            // Every rebuilt list starts scrolled to the top.
            bottomSheetLayout.resultView.scrollTo(0)
            poiEntitiesViewModel.poiList.value = entities
        }
        // With filters checked or no POIs, the sheet is forced to STATE_COLLAPSED and any stored
        // count is discarded, so the restore step below never runs for this result.
        if (filterPresenter.hasCheckedFilters || entities.isEmpty()) {
            jalroNex.clear()
            searchViewModel.count = null
            setEmptyState(true)
            changeState(CommonBottomSheetBehavior.STATE_COLLAPSED)
            if (entities.isEmpty()) {
                setLayoutState(bottomSheetHelper.getTargetHeight())
            } else {
                if (filterPresenter.hasCheckedFilters) {
                    // positionListener logs the first zoom it receives, then removes every
                    // observer this lifecycleOwner holds on that zoom LiveData, so the zoom is
                    // logged once per registration.
                    mapMoveRequestViewModel.getZoom().observe(lifecycleOwner, positionListener)
                    // Arms the restore. If the sheet is already collapsed at the half peek height,
                    // the POIs are republished at once.
                    updateSheetState(true)
                }
            }
            return
        }
        // searchViewModel.count is used as a sheet state to restore. It is cleared as soon as it
        // is read, so it applies to one result only.
        val count = searchViewModel.count
        var isRestored: Boolean? = null
        if (count != null) {
            val state = count
            searchViewModel.count = null
            // Example: a stored STATE_EXPANDED while currentState is STATE_COLLAPSED shows the
            // list, switches to expanded and skips the target-height layout. If the stored state
            // equals currentState, the layout below runs instead.
            if (currentState != state) {
                // Restoring to STATE_COLLAPSED_SUB or STATE_HIDDEN hides the list rows, while
                // every other state shows them.
                setListHidden(state == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB || state == CommonBottomSheetBehavior.STATE_HIDDEN)
                changeState(state)
                isRestored = true
            } else {
                isRestored = false
            }
        }
        // Runs when nothing was stored (null) and when the stored state was already current
        // (false).
        if (isRestored == null || isRestored != true) {
            setLayoutState(bottomSheetHelper.getTargetHeight())
            scrollToSelectedItem()
        }
    }

    /**
     * Resizes resultView only when its height differs from the helper's available height, and
     * refreshes the helper's views only after such a change.
     */
    private fun updateListLayout(result: SearchResult) {
        val height = bottomSheetHelper.availableHeight
        if (bottomSheetLayout.resultView.getLayoutParams().height != height) {
            ScreenUtils.setViewHeight(height, bottomSheetLayout.resultView)
            bottomSheetHelper.refreshViews()
        }
        // The title is made visible here but never hidden, so it stays visible once any result has
        // asked for the empty view.
        if (result.isShowEmpty) {
            bottomSheetLayout.titleView.visibility = View.VISIBLE
        }
        (bottomSheetLayout.titleView.getParent() as View).setPadding(0, 0, 0, 0)
    }

    private val positionListener = Observer<Double?> { zoom -> dispose(zoom) }
    /**
     * Called through positionListener, which applyResult registers when filters are checked.
     */
    private fun dispose(zoom: Double?) {
        searchResultTracker.logZoom(zoom)
        mapMoveRequestViewModel.getZoom().removeObservers(lifecycleOwner)
    }

    /**
     * Returns null whenever headerEntity resolved to null, and applyResult then marks the list as
     * having no header.
     */
    private fun createHeaderItem(): FunctionResultItem? {
        return headerEntity?.let { FunctionResultItem(it) }
    }

    private val halfPeekHeight: Int
        get() = bottomSheetHelper.halfHeight

    /**
     * currentState is updated before bottomBehavior.setState, so any callback that re-enters
     * changeState with the same state returns at once. The tracker, padding and slide-state
     * updates fire once per real change.
     */
    private fun changeState(state: Int) {
        if (state == currentState) {
            return
        }
        currentState = state
        resultsView.changeSlideState(state)
        // When the change came from the behavior's own callback, the states already match and the
        // behavior is not set again.
        if (currentState != bottomBehavior.state) {
            bottomBehavior.state = state
        }
        searchResultViewModel.slideState.setValue(state)
        val paddingViewModel = mapUiViewModel.padding
        // The padding event carries the current map UI type and a flag that is true only for
        // STATE_COLLAPSED_SUB.
        paddingViewModel.setValue(MapUiEvent(mapUiViewModel.getUiType().getValue(), state == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB))
        // The tracker decides whether this state change counts as a page view. Only then are the
        // beacon and the screen-view log sent.
        if (searchResultTracker.onSheetStateChanged(currentState)) {
            resultsView.doViewBeaconWithPvRequest()
            searchResultTracker.logScreenView()
        }
        // Example: changeState(STATE_HIDDEN) while emptyState is true calls setEmptyState(false),
        // which calls changeState(STATE_COLLAPSED_SUB), so the sheet ends in STATE_COLLAPSED_SUB
        // rather than hidden. Dragging and settling leave emptyState unchanged.
        if (currentState != CommonBottomSheetBehavior.STATE_DRAGGING && currentState != CommonBottomSheetBehavior.STATE_SETTLING) {
            setEmptyState(state != CommonBottomSheetBehavior.STATE_COLLAPSED_SUB && state != CommonBottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * Forwards the raw offset, and onSlideOffset drops repeats of the same value.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        onSlideOffset(slideOffset)
    }

    /**
     * The side effects for a state run before changeState records it, so updateSheetState and
     * restoreMapPosition see the behavior's new state while currentState still holds the old one.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetLayout.resultView.scrollTo(0)
            setLayoutState(bottomSheetHelper.getTargetHeight(newState))
            // A restore armed in applyResult or by setEmptyState completes here, now that the
            // behavior reports STATE_COLLAPSED.
            updateSheetState(false)
        } else if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
            bottomSheetLayout.resultView.scrollTo(0)
            restoreMapPosition()
        }
        changeState(newState)
        scrollToSelectedItem()
    }

    override fun onChanged(value: SearchResult?) {
        searchResult = value
        // A null result only resets the foreground flag. The stored searchResult is still set to
        // null above.
        val searchResult: SearchResult = value ?: run {
            hasOpenedCard = false
            return
        }
        // Read before handleResult, which sets result.hasMore to true, so the !hasMore check below
        // sees the value as it was delivered.
        val hasMore = searchResult.hasMore
        if (handleResult(searchResult)) {
            hasOpenedCard = false
            return
        }
        if (searchResult.isOneMatch) {
            openOneMatch(searchResult)
            // A one-match result hides the whole sheet root instead of showing the list.
            bottomSheetLayout.rootLayout.visibility = View.GONE
            hasOpenedCard = false
            return
        }
        // A forced POI card is skipped for refreshed results, so a refresh stays on the current
        // view.
        if (searchResult.forceShowPoiCard && !searchResult.isRefreshed) {
            fragment.goToCard()
            hasOpenedCard = false
            return
        }
        // GRID opens the grid, CARD opens the card, and any other value shows this list.
        val searchStyle: Int = StorageManager.read(LastSelectedSearchResultStyle.STYLE)
        when (searchStyle) {
            LastSelectedSearchResultStyle.GRID -> {
                resultsView.goToGrid()
                hasOpenedCard = false
            }
            LastSelectedSearchResultStyle.CARD -> {
                resultsView.goToCard()
                hasOpenedCard = false
            }
            else -> {
                markForegroundLog()
                if (!hasMore) {
                    hideIfEmpty()
                    if (searchResult.poiResults.isEmpty()) {
                        searchResultTracker.updateSections(null, null)
                    }
                }
                // The filter presenter takes the result before the list is rebuilt, because
                // applyResult reads filterPresenter.hasCheckedFilters.
                filterPresenter.applyResult(searchResult)
                updateListLayout(searchResult)
                applyResult(searchResult)
                filterPresenter.applyPlaceSearchEntity(searchResult.placeSearch)
            }
        }
    }

    /**
     * hasMore false marks a result that has not been processed yet. Setting it to true here means
     * a redelivered result skips the history save, the marker clear and the beacon.
     */
    private fun handleResult(result: SearchResult): Boolean {
        if (result.hasMore) {
            return false
        }
        if (result.shouldSaveHistory) {
            historyStore.saveSearchResult(result)
        }
        result.hasMore = true
        setFavoriteRequester(null)
        jalroNex.clear()

        // Attributes are used only for no-result or error-free responses. Example: an error
        // response that has results gives null attributes, so both tracker values become empty
        // strings.
        val attributes = if (result.isNoResults || result.error == null) result.placeSearch?.attributes else null
        val bucket = attributes?.bucket
        searchResultTracker.updateFilter(bucket?.reqid ?: "")
        searchResultTracker.updateQuery(bucket?.vtestid ?: "")
        // Results produced by applying filters update the tracker but send no beacon.
        if (!result.isFiltersApplied) {
            searchResultTracker.sendBeacon()
        }
        return false
    }

    /**
     * For a logged-in user the card opens only when the favorite status arrives in
     * onFavStatusResponse. first() throws on an empty list, so a one-match result must carry at
     * least one POI.
     */
    private fun openOneMatch(result: SearchResult) {
        if (YConnectModel.getInstance().isLoggedIn(mainActivity)) {
            searchViewModel.loadingState.value = true
            setFavoriteRequester(FavoriteStatusRequester(mainActivity, lifecycleOwner, result.poiResults.first(), this::onFavStatusResponse))
        } else {
            resultsView.openOneMatch(result)
        }
    }

    fun pushSearchResult() {
        val searchResult = this.searchResult
        // Compared with equals, so an equal result is neither stored again nor logged twice.
        if (searchResult != null && searchResult != searchViewModel.searchResult) {
            searchViewModel.searchResult = searchResult
            searchResultTracker.logResult(searchResult)
        }
    }

    /**
     * position indexes results directly, because the adapter is built on that same list.
     */
    override fun onItemClick(viewHolder: RecyclerView.ViewHolder?, v: View?, position: Int, entity: Any?) {
        if (viewHolder is ItemViewHolder) {
            val item: SearchResultItem = results.get(position)
            val dto = item.getItem() as PoiResultEntity
            // All non-POI rows come before the POIs, so subtracting their count gives the POI
            // index. Example: a header, a theme-map row and a NullItem make 3, so position 5 opens
            // POI 2 and logs rank 3.
            val headerSize = results.stream().filter { r: SearchResultItem? -> r !is PoiItem }.count().toInt()
            val poiCount = position - headerSize
            resultsView.openPoiCard(poiCount, CommonBottomSheetBehavior.STATE_EXPANDED)
            viewModelProvider.get(FlagViewModel::class.java).flag.value = true
            searchResultTracker.logPoiClick(poiCount + 1, dto)
        } else if (viewHolder is RamenButtonViewHolder) {
            ThemeMapFragment.open(mainActivity, MapUiType.RAMEN_MAP, "searchmapcard")
            searchResultTracker.logClick(SearchResultTracker.ClickEvent.ramenBanner, 0)
        } else if (viewHolder is RelatedThemeMapViewHolder) {
            // For theme-map rows the click supplies the MassThemeMapEntity itself, and the logged
            // rank is position + 1.
            val entityDto = entity as MassThemeMapEntity
            ThemeMassMapFragment.openFragment(mainActivity, entityDto, false, null, "", "vaccinebottom")
            searchResultTracker.logThemeMapClick(position + 1, entityDto)
        }
    }

    /**
     * When expanded, it consumes the selected marker and scrolls to the POI whose gid equals the
     * marker id, shifted by the adapter's offset. Example: index 2 with offset 1 scrolls to row 3.
     * When collapsed, it clears the marker and returns the list to the top.
     */
    private fun scrollToSelectedItem() {
        if (currentState == CommonBottomSheetBehavior.STATE_EXPANDED) {
            val marker = jalroNex.selectedMarker.value ?: return
            jalroNex.clear()
            val results = poiResults
            val index = results.indexOfFirst { r: PoiResultEntity ->
                r.gid == marker.id
            }
            // A marker that matches no POI in the current rows is still cleared above, but the
            // list does not scroll.
            if (index < 0) {
                return
            }
            val adapter = bottomSheetLayout.resultView.getAdapter()
            val position = index + (adapter?.getOffset() ?: 0)
            bottomSheetLayout.resultView.scrollTo(position, true)
        } else if (currentState == CommonBottomSheetBehavior.STATE_COLLAPSED) {
            jalroNex.clear()
            if (poiResults.isNotEmpty()) {
                bottomSheetLayout.resultView.scrollTo(0)
            }
        }
    }

    private val mapPositionObserver = Observer { position: MapPosition? -> onMapPositionChanged(position) }
    private val mapClickObserver = Observer { e: MapClickEvent? -> onMapClick(e) }
    private fun onMapPositionChanged(position: MapPosition?) {
        if (position == null) {
            return
        }
        selectedPosition = position
        // The first position received seeds the search location if none is set yet, with isInitial
        // true.
        if (searcherViewModel.searchLocation.isNullOrEmpty()) {
            searcherViewModel.searchLocation = buildSearchRequest(true)
        }
        // Only user gestures count. Starting a drag of the map moves the sheet to
        // STATE_COLLAPSED_SUB.
        if (position.reason == MapPositionChangeReason.GESTURE) {
            val eventType = position.type
            if (eventType == MapPositionEventType.STARTED) {
                setPositionTracking(false)
                changeState(CommonBottomSheetBehavior.STATE_COLLAPSED_SUB)
            } else if (eventType == MapPositionEventType.CANCELLED || eventType == MapPositionEventType.FINISHED) {
                // After a gesture ends while results are still loading, the title is shown.
                if (filterPresenter.isResultLoading) {
                    bottomSheetLayout.titleView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * setEmptyState(false) forces STATE_COLLAPSED_SUB only when the sheet was in the empty state.
     * Otherwise the click changes nothing.
     */
    private fun onMapClick(event: MapClickEvent?) {
        if (event == null) {
            return
        }
        setEmptyState(false)
    }

    /**
     * Repeated calls with the same value keep the current snapshot. A real change in either
     * direction discards it.
     */
    private fun setMapMoveEnabled(enabled: Boolean) {
        if (enabled == isTrackingMapPosition) {
            return
        }
        isTrackingMapPosition = enabled
        initialTappedPosition = null
    }

    /**
     * Example: a list height of 1000, a peek of 200 and a ratio of 0.5 give an offset of 400, so
     * the zero-matching view becomes 600 tall. A negative, infinite or NaN offset falls back to a
     * margin of 0, which gives just the peek height.
     */
    private fun updateZeroMatchingOffset() {
        if (slideRatio == Float.MAX_VALUE) {
            return
        }
        val offset = (bottomSheetLayout.resultView.getLayoutParams().height - bottomBehavior.peekHeight) * slideRatio
        val margin = if (!offset.isInfinite() && !offset.isNaN() && offset >= 0) offset.roundToInt() else 0
        bottomSheetLayout.resultView.getZeroMatchingView().updateHeight(bottomBehavior.peekHeight + margin)
    }

    private fun setLayoutState(height: Int) {
        bottomSheetHelper.applyHeight(height)
    }

    /**
     * Splits the offset in two. Example: 0.3 gives a slide ratio of 0.3 and a hidden ratio of 0,
     * while -0.4 gives 0 and -0.4.
     */
    private fun onSlideOffset(slideOffset: Float) {
        if (slideOffset == this.slideOffset) {
            return
        }
        this.slideOffset = slideOffset
        val slideRatio = max(0.0f, slideOffset)
        val hiddenRatio = min(0.0f, slideOffset)
        updateSlideRatio(slideRatio)
        updateHiddenOffset(hiddenRatio)
    }

    private fun updateSlideRatio(ratio: Float) {
        if (ratio == slideRatio) {
            return
        }
        slideRatio = ratio
        updateZeroMatchingOffset()
    }

    private fun updateHiddenOffset(hiddenRatio: Float) {
        if (hiddenRatio == this.hiddenRatio) {
            return
        }
        // The list is unhidden only when the hidden ratio rises. On the first call the stored
        // value is Float.MAX_VALUE, so that call never unhides it.
        if (isBottomSheetHidden && hiddenRatio > this.hiddenRatio) {
            setListHidden(false)
        }
        this.hiddenRatio = hiddenRatio
        // Every new hidden ratio resizes the layout through the helper, even when the list itself
        // stays hidden.
        setLayoutState(bottomSheetHelper.computeHeightForOffset(hiddenRatio))
    }

    /**
     * Leaving the empty state always forces the sheet to STATE_COLLAPSED_SUB.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty == emptyState) {
            return
        }
        emptyState = isEmpty
        if (!isEmpty) {
            changeState(CommonBottomSheetBehavior.STATE_COLLAPSED_SUB)
        }
    }

    /**
     * Checks the rows currently in the list, which are still the previous result's when onChanged
     * calls this.
     */
    private fun hideIfEmpty() {
        if (poiResults.isEmpty()) {
            setEmptyState(true)
        }
    }

    /**
     * Bound to sortToggle in init. It logs the option and collapses the sheet, and onStateChanged
     * then resets the scroll and layout.
     */
    private fun onCloseClick(v: View) {
        filterHelper.logOptionTwo()
        bottomBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onFilterClick() {
        val request: MapViewport = buildSearchRequest()
        // An empty viewport sends no filter request.
        if (request.isEmpty()) {
            return
        }
        filterPresenter.applyPoiCondition(request)
    }

    private fun markForegroundLog() {
        hasOpenedCard = true
        fragment.sendForegroundLog()
    }

    private fun onBackClick(v: View) {
        searchResultTracker.logClick(SearchResultTracker.ClickEvent.headerBackButton, 0)
        // Reads the behavior's live state, not currentState. From STATE_COLLAPSED, back leaves the
        // screen, and from any other state it first collapses the sheet.
        if (bottomBehavior.state == CommonBottomSheetBehavior.STATE_COLLAPSED) {
            fragment.executeBackEvent(null)
        } else {
            bottomBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Tracking always ends here. POIs are republished when there is no snapshot or the map has not
     * moved since the snapshot was taken.
     */
    private fun restoreMapPosition() {
        if (!isTrackingMapPosition) {
            return
        }
        val position = initialTappedPosition
        val shouldRestore = position == null || position == selectedPosition
        setPositionTracking(false)
        if (shouldRestore) {
            poiEntitiesViewModel.renderLiveData.value = poiResults
        }
    }

    private fun setListHidden(hidden: Boolean) {
        if (hidden == isBottomSheetHidden) {
            return
        }
        isBottomSheetHidden = hidden
        bottomSheetLayout.resultView.setVisibility(if (isBottomSheetHidden) View.GONE else View.VISIBLE)
    }

    /**
     * Idempotent for repeated values. Registering on resultState makes LiveData deliver the
     * current result to onChanged once the lifecycle owner is active.
     */
    fun setObserving(enabled: Boolean) {
        if (enabled == isObserverSet) {
            return
        }
        isObserverSet = enabled
        if (isObserverSet) {
            setLayoutState(Int.MIN_VALUE)
            updateZeroMatchingOffset()
            // The UI type is set before observers attach, so the padding events built by
            // changeState carry SEARCH_RESULT.
            mapUiViewModel.getUiType().setValue(MapUiType.SEARCH_RESULT)
            searcherViewModel.resultState.observe(lifecycleOwner, this)
            mapPositionViewModel.mapPosition.observe(lifecycleOwner, mapPositionObserver)
            mapClickEventViewModel.mapClickEvents.observe(lifecycleOwner, mapClickObserver)
        } else {
            searcherViewModel.resultState.removeObserver(this)
            mapPositionViewModel.mapPosition.removeObserver(mapPositionObserver)
            mapClickEventViewModel.mapClickEvents.removeObserver(mapClickObserver)
        }
    }

    private fun onFilterButtonClick(view: View?) {
        searchResultTracker.logClick(SearchResultTracker.ClickEvent.searchButton, 0)
        onFilterClick()
    }

    /**
     * Passing the held requester is a no-op. Passing null disposes the current requester and keeps
     * none.
     */
    private fun setFavoriteRequester(newRequester: FavoriteStatusRequester?) {
        if (newRequester == favoriteStatus) {
            return
        }
        if (favoriteStatus != null) {
            favoriteStatus!!.dispose()
        }
        favoriteStatus = newRequester
    }

    private fun onFavStatusResponse(requester: FavoriteStatusRequester) {
        // Responses from disposed or replaced requesters are ignored, and the card opens only if
        // the current result is still a one-match result.
        if (requester != favoriteStatus) {
            return
        }
        searchViewModel.loadingState.value = false
        val searchResult = searchViewModel.resultState.value
        if (searchResult != null && searchResult.isOneMatch) {
            resultsView.openOneMatch(searchResult)
        }
    }

    /**
     * Bound to headerFrame in init. It stores STATE_EXPANDED in searcherViewModel.count before
     * switching to the grid.
     */
    private fun onGridClick(view: View) {
        filterHelper.logOptionOne()
        searcherViewModel.count = CommonBottomSheetBehavior.STATE_EXPANDED
        fragment.goToGrid()
    }

    private fun onCardClick(view: View) {
        filterHelper.logOptionThree()
        fragment.goToCard()
    }

    companion object {}

    /**
     * Runs after every property initialiser above, so the behavior, the adapter and the helper
     * already exist here.
     */
    init {
        bottomSheetLayout.resultView.setVisibility(View.VISIBLE)
        val toolbar = bottomSheetLayout.resultView.findViewById<View>(
            jp.co.weltalin.android.app.navi.lsp.R.id.filterToolbar) as FilterToolbar
        toolbar.setVisibility(View.GONE)
        bottomSheetLayout.resultView.setAnimation(null)
        // The handlers go through setThrottledClickListener, so rapid repeat taps are limited.
        setThrottledClickListener(bottomSheetLayout.sortToggle) { view: View ->
            onCloseClick(
                view)
        }
        setThrottledClickListener(bottomSheetLayout.headerFrame) { view: View ->
            onGridClick(
                view)
        }
        setThrottledClickListener(bottomSheetLayout.bottomFrame) { view: View ->
            onCardClick(
                view)
        }
        setThrottledClickListener(bottomSheetLayout.closeButton) { view: View ->
            onBackClick(
                view)
        }
        setThrottledClickListener(bottomSheetLayout.titleView) { view: View ->
            onFilterButtonClick(
                view)
        }
        // Tied to the fragment's view lifecycle, so the fragment's view must exist when this
        // presenter is built.
        favoriteViewModel.count.observe(fragment.getViewLifecycleOwner(), Observer<Int?> { count: Int? ->
            if (count == null) {
                return@Observer
            }
            bottomSheetLayout.resultView.refreshHighlight(count)
        })
        // At this point selectedPosition has not been set yet, so the snapshot starts as null.
        initialTappedPosition = selectedPosition
    }
}
