/*
 * Runs the filter toolbar above the search results. applyResult takes each SearchResult, binds the
 * filter chips, shows or hides the toolbar, feeds the zero-match presenter and stores the result's
 * Filters and query. Chip taps either open the filter or sort dialog, or clone the stored Filters,
 * change the copy and pass it to PoiSearcherViewModel.applyFilters. The new result later comes
 * back through applyResult. Until the first applyResult sets filters, applyPoiCondition,
 * applyPlaceSearchEntity and pickup taps do nothing. The sort dialog's lifecycle is observed here
 * to swap the sort chip's icon.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.chip.ChipGroup
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFilterDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchSortDialogFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.SearchLauncher
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.SearchFilterEventUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2
import jp.co.weltalin.android.app.navi.lsp.views.ViewStateListener
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.poimap.BoundsCalculator

/**
 * When filterToolbar is null, no FilterBarController is built, so every chip call and every
 * visibility change becomes a no-op through the safe calls.
 */
class ToolbarFilterPresenter internal constructor(
    private val activity: MainActivity,
    private val listener: SearchResultNavigator,
    private val searchFilterEvent: SearchFilterEventUlt,
    zeroMatchEventUlt: SearchResultsUltSource?,
    private val filterToolbar: FilterToolbar?,
    private val searchBarView: SearchBarView2,
    zeroMatchingView: ZeroMatchingView,
    cardMode: Boolean = false,
    private val customLoggerManager: CustomLoggerManager,
    private val bottomSheetBehavior: CommonBottomSheetBehavior<ResultListView>? = null
) : ViewStateListener, DefaultLifecycleObserver, FilterBarController.FilterBarListener {

    /**
     * Obtained with ViewModelProviders.of(activity), so it is scoped to the activity rather than
     * to this presenter.
     */
    val poiSearcherViewModel: PoiSearcherViewModel =
        ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java)
    private val zeroMatchPresenter: ZeroMatchingPresenter =
        ZeroMatchingPresenter(activity, zeroMatchingView, cardMode, zeroMatchEventUlt, customLoggerManager)
    /**
     * Built only when a toolbar exists; chip taps come back through the FilterBarListener methods
     * below.
     */
    private val filterChipPresenter: FilterBarController? =
        filterToolbar?.let {
            FilterBarController(it.findViewById<ChipGroup>(R.id.filtersGroup), this)
        }

    init {
        searchBarView.setNavigationListener(this)
    }

    private val searchHeaderPresenter: SearchLauncher = SearchLauncher(activity, bottomSheetBehavior)

    private var filters: Filters? = null

    /**
     * Every assignment calls refreshViews, even when the value is unchanged, so the title, query
     * event and keyword are pushed again each time.
     */
    var query: String? = null
        set(value) {
            if (field != value) {
                field = value
            }
            refreshViews()
        }

    /**
     * Only applyResult sets this. The view changes only on a real transition, so the initial false
     * leaves the toolbar as laid out until a result first shows it; showing also resets alpha to
     * fully opaque.
     */
    var isToolbarVisible: Boolean = false
        private set(value) {
            if (value != field) {
                field = value
                if (value) {
                    filterToolbar?.visibility = View.VISIBLE
                    filterToolbar?.alpha = 1.0f
                } else {
                    filterToolbar?.visibility = View.GONE
                }
            }
        }

    /**
     * Moving this observer from the old dialog to the new one is what routes the sort dialog's
     * resume, pause and destroy into onResume, onPause and onDestroy below.
     */
    private var sortDialog: SearchSortDialogFragment? = null
        set(value) {
            field?.lifecycle?.removeObserver(this)
            field = value
            field?.lifecycle?.addObserver(this)
        }

    private var filterDialog: SearchFilterDialogFragment? = null

    private var searchResult: SearchResult? = null

    /**
     * A null argument keeps the previous filters and query. refreshViews runs twice here: once
     * from the query setter and once directly.
     */
    private fun updateFilters(newFilters: Filters?) {
        if (newFilters == null) return
        if (filters != newFilters) {
            filters = newFilters
        }
        query = newFilters.displayTextOrQuery
        refreshViews()
    }

    /**
     * Relaunches the keyword search with the current query after logging.
     */
    override fun onShow() {
        searchFilterEvent.logTertiaryAction()
        searchHeaderPresenter.searchKeyword(query)
    }

    /**
     * While the sort dialog is in front, the sort chip shows the down icon; on pause it switches
     * back to the up icon.
     */
    override fun onResume(owner: LifecycleOwner) {
        filterChipPresenter?.findSortChip()?.closeIcon =
            ContextCompat.getDrawable(activity, jp.co.weltalin.android.apps.map.R.drawable.icn_sort_down)
    }
    override fun onPause(owner: LifecycleOwner) {
        filterChipPresenter?.findSortChip()?.closeIcon =
            ContextCompat.getDrawable(activity, jp.co.weltalin.android.apps.map.R.drawable.icn_sort_up)
    }

    /**
     * The identity check keeps a late destroy of an older dialog from clearing a newer one;
     * setting null also removes this observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (owner == sortDialog) {
            sortDialog = null
        }
    }


    override fun onHide() {
        activity.changeBottomSheetInitialHeight()
        searchFilterEvent.logSecondaryAction()
        searchHeaderPresenter.popAllFragments()
    }

    /**
     * False both when no result has arrived yet and when the result's isShowPoiList is false.
     */
    val isResultLoading: Boolean
        get() {
            return searchResult?.isShowPoiList == true
        }

    override fun onRefresh() {
        super<ViewStateListener>.onRefresh()
    }

    val hasCheckedFilters: Boolean
        get() { return filters?.isFirstSearch == true }

    /**
     * Posts an empty query event, but the query field itself keeps its value.
     */
    fun clearSearch() {
        searchFilterEvent.logPrimaryAction()
        searchHeaderPresenter.postSearchQueryEvent("")
        listener.executeBackEvent()
    }

    /**
     * The back key on the result list: the navigator collapses its sheet first, and closes the
     * search on the next press; the search itself is kept.
     */
    fun onBackKey() {
        listener.executeBackEvent()
    }

    override fun onFilterClick(position: Int) {
        // Tracked like the sort dialog, so repeated taps open only one until it is destroyed.
        if (filterDialog != null) {
            return
        }
        // Positions are logged one-based, so chip 0 is logged as 1.
        customLoggerManager.logClick(
            "spprtmdl",
            "btn",
            position + 1,
            hashMapOf("action" to "fltrsrch")
        )
        // These values are stored on the activity-scoped view model before the dialog is shown.
        poiSearcherViewModel.pendingQuery = searchFilterEvent.screenName
        poiSearcherViewModel.ssJoinId = searchFilterEvent.ssJoinId
        //DialogFragmentにも直接CustomLoggerManagerを設定する
        SearchFilterDialogFragment().apply {
            this.customLoggerManager = this@ToolbarFilterPresenter.customLoggerManager
            spaceId = searchFilterEvent.spaceId
        }.also {
            it.show(activity.supportFragmentManager, it.tag)
            filterDialog = it
            // Cleared on destroy so the next tap can open a new dialog; the identity check ignores
            // dialogs that were already replaced.
            it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (owner === filterDialog) {
                        filterDialog = null
                    }
                }
            })
        }
    }

    override fun onPickupClick(position: Int, filter: CheckableFilter) {
        // Works on a clone so the stored filters change only when the resulting search comes back
        // through applyResult, yet the chips redraw at once from the toggled copy.
        filters?.clone()?.also {
            it.toggleFilter(filter)
            filterChipPresenter?.refreshChips(it)
            val keys = FiltersUlt
            customLoggerManager.logClick("spprtmdl","btn",position + 1, hashMapOf("action" to keys.filterKey(filter)))

            // The pickup event is logged only when the filter is on after the toggle, so the value
            // written here is "1".
            if (it.getFilter(filter)){
                customLoggerManager.logEvent(
                    "pckupbtn", hashMapOf(
                        keys.filterKey(filter) to if(it.getFilter(filter)) "1" else "2"
                    )
                )
            }
            poiSearcherViewModel.applyFilters(it, LastChangedFilter.FILTER)
        }
    }

    override fun onSortClick(position: Int) {
        if (sortDialog == null) {
            customLoggerManager.logClick("spprtmdl","btn",position + 1, hashMapOf("action" to "sortsrch"))
            // The setter attaches the lifecycle observer before show, so the dialog's first resume
            // already flips the sort icon.
            sortDialog = SearchSortDialogFragment().also {
                it.spaceId = searchFilterEvent.spaceId
                it.customLoggerManager = customLoggerManager
            }.also {
                it.show(activity.supportFragmentManager, it.tag)
            }
        }
    }

    fun applyResult(result: SearchResult) {
        this.searchResult = result
        // Chips are bound before updateFilters, from the result's control bar and its filters.
        filterChipPresenter?.bindItems(result.placeSearch?.control?.bar, result.filters)
        updateFilters(result.filters)
        isToolbarVisible = result.isHasControlBar
        zeroMatchPresenter.updateResult(result)
        // The filter bar is logged only for results that show the toolbar and have filters
        // applied.
        if (isToolbarVisible && result.isFiltersApplied) {
            filterChipPresenter?.logFilterBar(searchFilterEvent, customLoggerManager)
        }
    }

    /**
     * Sends a copy whose bounding box is replaced by the viewport, which may be null, marked
     * LastChangedFilter.NONE; with no stored filters nothing is sent.
     */
    fun applyPoiCondition(viewport: MapViewport?) {
        filters?.clone()?.also {
            it.boundingBox = viewport
            poiSearcherViewModel.applyFilters(it, LastChangedFilter.NONE)
        }
    }

    fun refreshViews() {
        // A null query is passed through as a null title, while the keyword becomes "".
        searchBarView.setTitle(query)
        searchHeaderPresenter.postSearchQueryEvent(query)
        searchFilterEvent.setKeyword(query.orEmpty())
    }

    fun applyPlaceSearchEntity(placeSearchData: PlaceSearchEntity?) {
        if (placeSearchData == null) return
        // Unlike the tap handlers, this mutates the stored filters in place rather than a clone.
        filters?.also {
            if (it.isFirstSearch) { // 初回設定のみ
                val neighborBounds: MapViewport? = it.boundingBox
                val points = placeSearchData.results
                if (neighborBounds != null && points != null && points.isNotEmpty()) {
                    // On the first search only, if the current box does not contain the box around
                    // all result points, it is replaced by that box at the current zoom; a box
                    // that already covers them is kept.
                    val bounds = MapViewport(neighborBounds.getZoom(), BoundsCalculator.boundsOf(points))
                    if (!neighborBounds.containsViewport(bounds)) {
                        it.boundingBox = bounds
                    }
                }
            }

            val localSearch = placeSearchData.attributes?.yjsm?.provider?.localSearch
            // Missing local-search data yields empty strings, not null.
            it.property = localSearch?.query ?:""
            it.gc = localSearch?.gc?:""
            it.gp = "0" 
            // Clearing the flag makes the bounding-box adjustment run once per Filters object.
            it.isFirstSearch = false

            // The sort is replaced, and the chips redrawn, only when the returned type maps to a
            // SearchSortType that differs from the current one.
            SearchSortType.fromType(localSearch?.sort)
                ?.takeIf { newSort -> newSort != it.sort}
                ?.let { newSort ->
                    it.sort = newSort
                    filterChipPresenter?.refreshChips(it)
                }
        }
    }
}
