/*
 * Shows search results as a list inside a bottom sheet, with a search bar, filter chips, sort and
 * filter dialogs, a map result count and an empty view with hints. A SearchResultGridPresenter
 * holds the state as LiveData, and the fragment binds views to it. onViewCreated adds observers
 * that live as long as the view. onForeground adds a second set, for POI lists, marker taps and
 * logging, and onBackground removes that set, so those observers act only while the screen is in
 * front. Leaving for a POI card sets search page offset 4 from the map and 3 from the list, and
 * the marker path uses 4.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.ChipGroup
import app.databinding.SearchResultGridBinding
import org.greenrobot.eventbus.EventBus
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.events.SearchQueryEvent
import jp.co.weltalin.android.app.navi.lsp.search.PoiResultEntityWithGenreIcon
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.BorderTopItemDecoration
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid.SearchResultGridAdapter
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AnimationListenerAdapter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterBarController
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultGridPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultNavigator
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class SearchResultGridFragment : BaseMapFragment(),
    SearchResultNavigator,
    AdapterItemClickListener,
    FilterBarController.FilterBarListener {

    /**
     * Kotlin's lazy caches whatever the first access computes, null included, so a first access
     * before mainActivity exists leaves the presenter null for this fragment's life. That is why
     * every method returns early or skips its work when it is null.
     */
    private val presenter by lazy {
        mainActivity?.let { SearchResultGridPresenter(it) }
    }

    /**
     * The last map logged as "ins". Re-observing in onForeground makes LiveData deliver its
     * current value again, and this equality check (HashMap compares contents) stops that repeat
     * from logging twice.
     */
    private var previousSearchResultEventData: HashMap<String, String>? = null

    /** The searchResult observer of onForeground, which onBackground removes alone. */
    private val poiEntitiesObserver = Observer<SearchResult?> { result ->
        presenter?.setPoiEntities(result?.poiResults ?: emptyList())
    }
    private lateinit var binding: SearchResultGridBinding

    /**
     * Returns to the search top, then posts an empty query on the default EventBus.
     */
    private fun backSearchTop() {
        mainActivity?.backOuterFragment(SearchFragment::class.java, false)
        EventBus.getDefault().post(SearchQueryEvent.create(""))
    }

    /**
     * Does nothing when no keyword is held. Otherwise the keyword is URI-encoded before it goes
     * into the format string, so "ramen shop" becomes "ramen%20shop" and does not break the parsed
     * URI.
     */
    private fun openWebSearch() {
        val text = presenter?.searchKeyword?.value ?: return
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse(activity?.getString(R.string.zero_matching_web_search, Uri.encode(text)))
        activity?.startActivity(intent)
    }

    /**
     * Back first collapses an expanded sheet, and only a back press on a collapsed sheet leaves
     * the screen.
     */
    override fun executeBackEvent(state: Int?) {
        val presenter = presenter ?: return
        if (presenter.isBottomSheetExpanded) {
            presenter.setBottomSheetTargetState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            onBackPressedNavigation()
        }
    }

    /**
     * Falls back to the base class's id when there is no presenter.
     */
    override fun getHierarchyId(): SpaceId {
        return presenter?.spaceId ?: super.getHierarchyId()
    }

    override fun getPageViewParam(): PageViewParam? {
        return presenter?.buildUltPageEvent()
    }

    /**
     * The first visible row is passed on only when the list uses a LinearLayoutManager, because
     * the safe cast yields null otherwise. Then the page offset is set to 4 and the card opens.
     */
    override fun goToCard() {
        super<SearchResultNavigator>.goToCard()

        val layoutManager = binding.resultsList.layoutManager as? LinearLayoutManager
        layoutManager?.findFirstVisibleItemPosition()?.let {
            presenter?.onGroupItemSelected(it)
        }
        presenter?.setSearchPageOffset(4)
        mainActivity?.let { PoiCardFragment.open(it) }
    }

    /**
     * Does the same as goToCard, except that the offset is 3 and it returns to
     * SearchResultFragment instead of opening a card.
     */
    override fun onBackPressedNavigation() {
        super<SearchResultNavigator>.onBackPressedNavigation()
        val layoutManager = binding.resultsList.layoutManager as? LinearLayoutManager
        layoutManager?.findFirstVisibleItemPosition()?.let {
            presenter?.onGroupItemSelected(it)
        }
        presenter?.setSearchPageOffset(3)
        mainActivity?.backOuterFragment(SearchResultFragment::class.java, false)
    }

    /**
     * The click is logged only when the presenter finds a display index for the POI, but the
     * "listtap" event is logged every time. After that the POI is selected and the card opens with
     * offset 3.
     */
    override fun onAdapterItemClick(entity: PoiResultEntityWithGenreIcon) {
        val presenter = presenter ?: return
        val mainActivity = mainActivity ?: return
        val poi = entity.poiResultEntity

        val displayIndex = presenter.getPoiDisplayIndex(poi)
        val clickTrackingParams = presenter.buildPoiTrackingParams(poi)
        if (displayIndex != null) {
            customLoggerManager.logClick(
                "srchrslt",
                "rsltlst",
                displayIndex,
                clickTrackingParams
            )
        }
        val eventTrackingParams = presenter.buildPoiSearchEventParams(poi)
        customLoggerManager.logEvent("listtap", eventTrackingParams)
        presenter.selectPoi(poi)
        presenter.setSearchPageOffset(3)
        PoiCardFragment.open(mainActivity)
    }

    /**
     * Undoes what onForeground did, leaving the onViewCreated observers in place.
     */
    override fun onBackground() {
        super.onBackground()
        val presenter = presenter ?: return
        // Only the onForeground observer of searchResult goes; the filter bar's, added in
        // onViewCreated, stays for the view's life.
        presenter.searchResult.removeObserver(poiEntitiesObserver)
        // Each of these is observed with viewLifecycleOwner only in onForeground, so dropping
        // every observer that owner holds on them undoes just that registration.
        presenter.poiResultEntitiesToShowWhole.removeObservers(viewLifecycleOwner)
        presenter.markerClick.removeObservers(viewLifecycleOwner)
        presenter.searchResultOptionDataList.removeObservers(viewLifecycleOwner)
        presenter.researchData.removeObservers(viewLifecycleOwner)
        presenter.searchResultEventData.removeObservers(viewLifecycleOwner)
        presenter.bottomSheetDraggedData.removeObservers(viewLifecycleOwner)
    }

    /**
     * binding is lateinit and set only here, so any binding access before this point throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SearchResultGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The dialog shares this fragment's logger and is shown on the activity's fragment manager.
     */
    override fun onFilterClick(position: Int) {
        val activity = activity ?: return
        val dialog = SearchFilterDialogFragment()
        dialog.customLoggerManager = customLoggerManager
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    override fun onForeground() {
        super.onForeground()
        val presenter = presenter ?: return
        val mainActivity = mainActivity ?: return

        // Restored before the observers are attached.
        presenter.restoreBottomSheetTargetState()

        // LiveData hands a new observer its current value, so the POI entities are set again on
        // every return to the foreground.
        presenter.searchResult.observe(viewLifecycleOwner, poiEntitiesObserver)
        presenter.poiResultEntitiesToShowWhole.observe(viewLifecycleOwner) { pois ->
            pois?.let {
                presenter.setWholePoiEntities(it)
            }
        }
        // When the marker maps to a result POI, the tap is logged with index 0 if none is known,
        // the POI is selected and the card opens with offset 4. A tap without a POI opens the
        // tapped feature's card, tagged "mappoi".
        presenter.markerClick.observe(viewLifecycleOwner) { pair ->
            pair ?: return@observe
            val (feature, poi) = pair
            if (poi != null) {
                val poiDisplayIndex = presenter.getPoiDisplayIndex(poi)
                customLoggerManager.logClick(
                    "rslticon",
                    "icon",
                    poiDisplayIndex ?: 0,
                    presenter.buildPoiTrackingParams(poi)
                )
                presenter.selectPoi(poi)
                presenter.setSearchPageOffset(4)
                PoiCardFragment.open(mainActivity)
            } else {
                TapAfterSearchPoiCardFragment.open(mainActivity, feature, "mappoi")
            }
        }
        presenter.searchResultOptionDataList.observe(viewLifecycleOwner) {
            // Null values are ignored; each non-null one is logged as view link data.
            it?.let { customLoggerManager.logViewWithLinkData(it) }
        }
        presenter.researchData.observe(viewLifecycleOwner) {
            // Only true sends a page view beacon; false and null do nothing.
            if (it == true) {
                doViewBeaconWithPvRequest()
            }
        }
        presenter.searchResultEventData.observe(viewLifecycleOwner) {
            if (it != null && it != previousSearchResultEventData) {
                previousSearchResultEventData = it
                customLoggerManager.logEvent("ins", it)
            }
        }
        presenter.bottomSheetDraggedData.observe(viewLifecycleOwner) {
            it?.let { customLoggerManager.logEvent("listswp", it) }
        }

        // The view must hold focus for the key listener set in onViewCreated to receive the back
        // key.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    override fun onPickupClick(index: Int, checkableFilter: CheckableFilter) {
        presenter?.applyCheckableFilter(checkableFilter)
    }

    override fun onSortClick(position: Int) {
        val activity = activity ?: return
        val dialog = SearchSortDialogFragment()
        dialog.customLoggerManager = customLoggerManager
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    /**
     * Binds every view to presenter LiveData for the view's life. Without a presenter or main
     * activity nothing is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter ?: return
        val mainActivity = mainActivity ?: return

        // bottom sheet
        val bottomSheetContainer = binding.filterContainer
        // The peek height gets the presenter's half available height and the minimized card
        // height, and the container is sized to the full available height.
        val bottomSheetBehavior = CommonBottomSheetBehavior.from(binding.filterContainer)
        bottomSheetBehavior.setPeekHeight(
            presenter.halfAvailableHeight,
            bottomSheetContainer.resources.getDimensionPixelSize(R.dimen.search_list_card_height_when_minimized)
        )
        // The presenter is both the sheet's callback and the source of its target state (observed
        // below), so sheet changes reach the presenter and presenter requests move the sheet.
        bottomSheetBehavior.setBottomSheetCallback(presenter)
        ScreenUtils.setViewHeight(
            presenter.availableHeight,
            bottomSheetContainer
        )
        presenter.bottomSheetTargetState.observe(viewLifecycleOwner) {
            bottomSheetBehavior.state = it
        }

        // listView
        val resultsList = binding.resultsList
        // Row clicks reach onAdapterItemClick, and each new results list is handed to the adapter.
        val adapter = SearchResultGridAdapter(clickListener = this)
        resultsList.adapter = adapter
        presenter.searchResults.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        // A null context skips only the separator decoration.
        context?.let { context ->
            // without the separator drawable the remaining setup is skipped
            val separator =
                ContextCompat.getDrawable(context, R.drawable.search_result_separator) ?: return
            val paddingStart =
                context.resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
            val paddingEnd =
                context.resources.getDimensionPixelSize(R.dimen.three_eighths_base_margin)
            resultsList.addItemDecoration(
                BorderTopItemDecoration(
                    separator,
                    paddingStart,
                    paddingEnd
                )
            )
        }
        // Scroll requests from the presenter are applied directly.
        presenter.requestedScrollPosition.observe(viewLifecycleOwner) {
            resultsList.scrollToPosition(it)
        }

        val zeroMatchingView = binding.zeroMatchingView
        presenter.shouldShowEmptyView.observe(viewLifecycleOwner) {
            // A null value counts as false, so the empty view is hidden.
            zeroMatchingView.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // The message and the hint source are each applied only when non-null, so a null part
        // keeps what the view already shows.
        presenter.emptyViewMessage.observe(viewLifecycleOwner) { pair ->
            pair?.first?.let {
                zeroMatchingView.message = it
            }
            pair?.second?.let { hintSource ->
                zeroMatchingView.setHintSource(hintSource, false)
            }
        }
        // Observed so that it holds the search's keyword, which openWebSearch reads.
        presenter.searchKeyword.observe(viewLifecycleOwner) {}
        // The clicked view's id is matched against these string resource ids. A null view or any
        // other id falls through and nothing happens.
        zeroMatchingView.onHintClickListener = View.OnClickListener {
            when (it?.id) {
                R.string.zero_matching_hint_go_back -> {
                    customLoggerManager.logClick("zrmtch", "bacbtn")
                    backSearchTop()
                }
                R.string.zero_matching_hint_web_search -> {
                    customLoggerManager.logClick("zrmtch", "wbsrch")
                    openWebSearch()
                }
                R.string.zero_matching_hint_research -> {
                    customLoggerManager.logClick("zrmtch", "rsrchbtn")
                    // Runs the search again with the current filters.
                    presenter.searchWithFilters()
                }
            }
        }

        val countText = binding.countText
        // Like the map UI, the count is hidden on null or false and follows the same alpha.
        presenter.shouldShowMapUi.observe(viewLifecycleOwner) {
            countText.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        presenter.mapUiAlpha.observe(viewLifecycleOwner) {
            countText.alpha = it
        }
        countText.setOnClickListener {
            // Clicking the count searches again with setAlignedFocus false.
            presenter.searchWithFilters(setAlignedFocus = false)
        }

        // progressInjector
        val contentLayout = binding.contentLayout
        // A blocking progress indicator over the content layout, shown only while searchFlagState
        // is true.
        val injector = ProgressInjector.Builder()
            .setBlocking(true)
            .build(context, contentLayout)
        presenter.searchFlagState.observe(viewLifecycleOwner) {
            if (it == true) {
                injector.show()
            } else {
                injector.hide()
            }
        }

        val searchIcon = binding.searchIcon
        // Shown only when the presenter asks for a back button. A click logs the click and runs
        // the same back logic as the hardware key.
        presenter.shouldShowBackButton.observe(viewLifecycleOwner) {
            searchIcon.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        searchIcon.setOnClickListener {
            customLoggerManager.logClick("hed", "bacbtn")
            executeBackEvent()
        }
        val filterIcon = binding.filterIcon
        // The filter and sort icons each appear on their own flag, but both only collapse the
        // sheet.
        presenter.shouldShowBottomSheetUpButton.observe(viewLifecycleOwner) {
            filterIcon.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        filterIcon.setOnClickListener {
            customLoggerManager.logClick("hed", "bacbtn")
            presenter.setBottomSheetTargetState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val sortIcon = binding.sortIcon
        presenter.shouldShowBottomSheetDownButton.observe(viewLifecycleOwner) {
            sortIcon.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        sortIcon.setOnClickListener {
            customLoggerManager.logClick("hed", "bacbtn")
            presenter.setBottomSheetTargetState(BottomSheetBehavior.STATE_COLLAPSED)
        }

        // The map and list controls lead to goToCard and onBackPressedNavigation.
        binding.mapContainer.setOnClickListener {
            customLoggerManager.logClick("cntrl", "map")
            goToCard()
        }
        binding.listContainer.setOnClickListener {
            customLoggerManager.logClick("cntrl", "list")
            onBackPressedNavigation()
        }
        // This control only collapses the sheet.
        binding.checkedFilter.setOnClickListener {
            customLoggerManager.logClick("cntrl", "photo")
            presenter.setBottomSheetTargetState(BottomSheetBehavior.STATE_COLLAPSED)
        }

        // searchbar
        val searchBar = binding.searchBar
        // The bar shows the presenter's text. Its show and hide events go to SearchBarListener.
        presenter.searchBarText.observe(viewLifecycleOwner) {
            searchBar.setTitle(it)
        }
        searchBar.setNavigationListener(
            SearchBarListener(
                mainActivity = mainActivity,
                fragment = this,
                presenter = presenter
            )
        )
        // filters
        val chipGroup = binding.filtersView.findViewById<ChipGroup>(LspR.id.filtersGroup)
        // Chip clicks come back through onFilterClick, onSortClick and onPickupClick.
        val filterBarController = FilterBarController(
            parent = chipGroup,
            listener = this
        )
        // This second searchResult observer stays through background. It rebuilds the chips from
        // the result's control bar and filters, and skips null results.
        presenter.searchResult.observe(viewLifecycleOwner) { result ->
            result?.let {
                val bar = it.placeSearch?.control?.bar
                filterBarController.bindItems(bar, it.filters)
            }
        }
        // A null filter list leaves the chips as they are.
        presenter.filters.observe(viewLifecycleOwner) {
            filterBarController.refreshChips(it ?: return@observe)
        }

        val titleText = binding.titleText
        // The title is visible only while the animation runs, then hidden.
        if (presenter.consumeStyleTooltipIntroduction()) {
            val anim = AnimationUtils.loadAnimation(
                context,
                R.anim.switch_search_result_style_tooltip_animation
            )
            anim.interpolator = DecelerateInterpolator()
            anim.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    titleText.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {
                    titleText.visibility = View.VISIBLE
                }
            })
            titleText.startAnimation(anim)
        }
        // map ui
        presenter.mapUiBottomMargin.observe(viewLifecycleOwner) {
            // The map UI margin, alpha and visibility are forwarded to the presenter. For
            // visibility, null counts as false.
            presenter.updateMapUiPadding(it)
        }
        presenter.mapUiAlpha.observe(viewLifecycleOwner) {
            presenter.setMapUiAlphaValue(it)
        }
        presenter.shouldShowMapUi.observe(viewLifecycleOwner) {
            presenter.setMapUiState(it == true)
        }
        // Only the back key's ACTION_UP runs the back logic and is consumed. Every other event,
        // including ACTION_DOWN of back, returns false.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                executeBackEvent()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    companion object {

        @JvmStatic
        fun open(mainActivity: MainActivity) {
            val fragment = SearchResultGridFragment()
            mainActivity.openOuterFragment(fragment)
        }

        /**
         * Shows the search's grid in place of the card on top: back to the grid under the card
         * where there is one, else the card goes and the grid opens over the screen under it.
         */
        @JvmStatic
        fun show(mainActivity: MainActivity) {
            if (!mainActivity.backOuterFragment(SearchResultGridFragment::class.java, false)) {
                mainActivity.supportFragmentManager.popBackStackImmediate()
                open(mainActivity)
            }
        }
    }
}
