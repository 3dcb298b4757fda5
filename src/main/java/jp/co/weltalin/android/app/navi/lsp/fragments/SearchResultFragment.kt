/*
 * Shows POI search results on the map in a bottom sheet, handing list and sheet handling to
 * SearchResultListPresenter and sharing state with other screens through activity-scoped
 * ViewModels. Each companion open overload first calls openIfConnected, which checks the network,
 * resets the shared POI, marker, searcher and location state and pushes the fragment; only then
 * does it start a search on the activity's PoiSearcherViewModel. The fragment reacts to that
 * ViewModel's result and loading state, switching the map between normal and search-result styles.
 * onForeground registers the marker-tap, presenter and loading observers and onBackground removes
 * them, so the two must stay paired. onDestroy clears the last query and restores the base map
 * style.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.databinding.SearchResultListFragmentBinding
import app.nearme.typeOf
import app.selectedmarker.SelectedMarkerFactory
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.models.NLUModel
import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.NLUPostBody
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem
import jp.co.weltalin.android.app.navi.lsp.models.entities.recommend.QueryStringEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.nlu.NLUResultInvoker
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultTracker
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultListPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle
import poi.PoiFeature
import jalronex.MarkerViewModel

@SuppressLint("UseRequireInsteadOfGet")
class SearchResultFragment : BaseMapFragment(), SearchResultsView {
    /**
     * Lazy and reads binding, so its first use (the loading observer) must come after onCreateView
     * has assigned binding; it is built as blocking over binding.emptyLayout.
     */
    private val progressInjector: ProgressInjector by lazy {
        val builder = ProgressInjector.Builder()
            .setBlocking(true)
        builder.build(activity, binding.emptyLayout)
    }
    /**
     * Activity-scoped so other fragments share it; executeBackEvent writes its mode to collapse
     * the top card when leaving the results.
     */
    private val topCardViewModel: TopCardViewModel by lazy {
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(requireActivity(), factory).get(TopCardViewModel::class.java)
    }
    /**
     * Built from the activity-scoped PoiSearcherViewModel and this fragment; activity!! throws if
     * first touched while the fragment is detached.
     */
    private val ult by lazy {
        SearchResultTracker(ViewModelProviders.of(activity!!).get(PoiSearcherViewModel::class.java), this)
    }
    /**
     * Activity-scoped marker state; the selected marker is set here before a POI card or the grid
     * opens, and openIfConnected clears it for every new search.
     */
    private val jalroNex: MarkerViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MarkerViewModel::class.java)
    }
    /**
     * Shared source of marker taps; its poiFeatureEvent feeds onClickMarker only between
     * onForeground and onBackground.
     */
    private val markerClickEventViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    /**
     * Its poiList mirrors presenter.poiResults in onForeground and is reset to null by
     * openIfConnected before each new search.
     */
    private val poiEntitiesViewModel: PoiListViewModel by lazy {
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(activity!!, factory).get(PoiListViewModel::class.java)
    }

    /**
     * Same instance the companion open methods start searches on, because the activity's
     * ViewModelStore keeps one instance per class.
     */
    private val poiSearcherViewModel: PoiSearcherViewModel by lazy {
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(activity!!, factory).get(PoiSearcherViewModel::class.java)
    }
    /**
     * Shared map style; writing mapStyle.value is what switches the map between normal and
     * search-result styles.
     */
    private val mapStyleViewModel: MapStyleViewModel by lazy {
        val factory = ViewModelProvider.NewInstanceFactory()
        ViewModelProvider(activity!!, factory).get(MapStyleViewModel::class.java)
    }

    /**
     * Lazy and needs viewLifecycleOwner and mainActivity!!, so it must not be touched before the
     * view exists or after the activity is gone.
     */
    private val presenter: SearchResultListPresenter by lazy {
        SearchResultListPresenter(
            mainActivity!!,
            viewLifecycleOwner,
            this,
            binding,
            ult,
            customLoggerManager,
            this
        )
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * which also applies to the lazies that use it.
     */
    private lateinit var binding: SearchResultListFragmentBinding

    /**
     * Set once sendForegroundLog has run the base onForeground, so later calls through that method
     * do nothing.
     */
    private var isCalledOnForeGround = false

    /**
     * Map marker taps; the feature is matched against the result list by id in openPoiCard.
     */
    private val onClickMarker = Observer<PoiFeature?> {
        openPoiCard(it)
    }

    /**
     * true hides the title and shows the blocking progress; false only hides the progress and
     * leaves the title as it is.
     */
    private val onSearching = Observer<Boolean> {
        if (it == true) {
            binding.titleView.isVisible = false
            progressInjector.show()
        } else {
            progressInjector.hide()
        }
    }

    /**
     * Switches between the normal and the search result map styles.
     */
    private fun onChangeMapStyleOrResult(mapStyle: MapStyle?, result: SearchResult?) {
        // Only acts while the results, a POI card or a tap-after-search card is on top, so style
        // changes made under other screens are left alone.
        if (lastFragmentOnTopView is SearchResultFragment ||
            lastFragmentOnTopView is PoiCardFragment ||
            lastFragmentOnTopView is TapAfterSearchPoiCardFragment
        ) {
            // Several results: base styles become their search variants. Anything else, including
            // a null result, restores base styles; e.g. null result with SEARCH_RESULT_DARK_MODE
            // gives ThemeUtils.getMapStyle(resources). Each write re-enters here through the
            // mapStyle observer and stops once the new style is outside the set this branch
            // checks.
            if (result?.isNotOneMatch == true) {
                if (mapStyle == MapStyles.LIGHT_MODE || mapStyle == MapStyles.DARK_MODE) {
                    mapStyleViewModel.mapStyle.value = ThemeUtils.getAltMapStyle(resources)
                }
                if (mapStyle == MapStyles.TRAFFIC) {
                    mapStyleViewModel.mapStyle.value = MapStyles.TRAFFIC_SEARCH
                }
            } else {
                if (mapStyle == MapStyles.SEARCH_RESULT_LIGHT_MODE || mapStyle == MapStyles.SEARCH_RESULT_DARK_MODE) {
                    mapStyleViewModel.mapStyle.value = ThemeUtils.getMapStyle(resources)
                }
                if (mapStyle == MapStyles.TRAFFIC_SEARCH) {
                    mapStyleViewModel.mapStyle.value = MapStyles.TRAFFIC
                }
            }
        }
    }

    /**
     * Linear search of presenter.poiResults by gid; a match logs its 1-based rank and opens that
     * card, e.g. index 2 logs rank 3. A feature not in the results opens the tap-after-search
     * card.
     */
    private fun openPoiCard(feature: PoiFeature?) {
        val gid = feature?.id
        for ((i, entity) in presenter.poiResults.withIndex()) {
            if (gid == entity.gid) {
                ult.logIconClick(i + 1, entity)
                openPoiCard(i)
                return
            }
        }
        openTapAfterSearchPoiCard(feature)
    }

    /**
     * Does nothing for a null feature or a missing activity; otherwise logs the note event before
     * opening the card with source "mappoi".
     */
    private fun openTapAfterSearchPoiCard(feature: PoiFeature?) {
        val poiCard = feature ?: return
        val activity = mainActivity ?: return
        sendNoteLogEvent(poiCard)
        TapAfterSearchPoiCardFragment.open(activity, poiCard, "mappoi")
    }

    /**
     * type falls back to "poi" when null or empty, and status is sent only when it is exactly
     * "new"; e.g. type "" and status "old" gives {type=poi}.
     */
    private fun sendNoteLogEvent(poiCard: PoiFeature) {
        val params = HashMap<String, String>()
        params["type"] = poiCard.type.takeUnless { it.isNullOrEmpty() } ?: "poi"
        if ("new" == poiCard.status) {
            params["status"] = "new"
        }
        CustomLoggerManager.getMapTopCustomLogger().logEvent("note", params)
    }

    /**
     * view!! needs the view to exist; this runs from onActivityCreated, after onCreateView.
     */
    private fun setOnKeyListener() {
        val rootView = view!!
        rootView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                presenter.filterPresenter.onBackKey()
                return@setOnKeyListener true
            }
            false
        }
        // The root view must be focusable and focused in touch mode, or it never receives the key
        // events above.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
    }

    /**
     * The close button icon follows the sheet state; dragging, settling and hidden leave the
     * current icon in place.
     */
    override fun changeSlideState(slideState: Int) {
        when (slideState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                binding.closeButton.setImageResource(R.drawable.icon_down_forward_android_border_24)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                binding.closeButton.setImageResource(R.drawable.poi_card_back_icon)
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                binding.closeButton.setImageResource(R.drawable.icon_up_forward_android_border_24)
            }
        }
    }

    override fun doViewBeaconWithPvRequest() {
        super.doViewBeaconWithPvRequest()
        // Runs after the base page-view request so the search result is pushed once that has been
        // sent.
        presenter.pushSearchResult()
    }

    /**
     * First back collapses the sheet if it is not collapsed. With the sheet collapsed it tries to
     * return to GenreListFragment, and when that fails it collapses the top card and pops every
     * outer fragment.
     */
    override fun executeBackEvent(requestBottomSheetStatus: Int?) {
        val activity = mainActivity ?: return
        if (presenter.bottomBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            presenter.bottomBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }
        if (activity.backOuterFragment(GenreListFragment::class.java, false).not()) {
            topCardViewModel.mode.value = CommonBottomSheetBehavior.STATE_COLLAPSED
            activity.backOuterFragmentAll()
        }
    }

    override fun getHierarchyId(): SpaceId = ult.spaceId

    /**
     * Built from the current result's qtype and POI count; with no result yet both are passed as
     * null.
     */
    override fun getPageViewParam(): PageViewParam? {
        val result = presenter.searchViewModel.resultState.value
        return ult.buildPageView(
            result?.placeSearch?.attributes?.bucket?.qtype,
            result?.poiResults?.size
        )
    }

    override fun goToCard() {
        super.goToCard()
        // Passes the result view's current index to the position overload, which checks the range
        // only before selecting a marker.
        openPoiCard(binding.resultView.getCurrentItem())
    }

    override fun goToGrid() {
        val activity = mainActivity ?: return
        super.goToGrid()
        val index = binding.resultView.getCurrentItem()
        // An index outside the results, such as a negative one, skips marker selection but the
        // grid still opens.
        if (index >= 0 && index < presenter.poiResults.size) {
            jalroNex.setSelectedMarker(SelectedMarkerFactory.create(presenter.poiResults[index]))
        }
        SearchResultGridFragment.open(activity)
    }

    override fun onBackPressedNavigation() {
        super.onBackPressedNavigation()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Style and result are observed separately, and each observer reads the other's current
        // value, so the style is recomputed whenever either changes; both stop with the view
        // lifecycle.
        poiSearcherViewModel.resultState.observe(viewLifecycleOwner) {
            onChangeMapStyleOrResult(mapStyleViewModel.mapStyle.value, it)
        }
        mapStyleViewModel.mapStyle.observe(viewLifecycleOwner) {
            onChangeMapStyleOrResult(it, poiSearcherViewModel.resultState.value)
        }
        setOnKeyListener()
    }

    override fun onBackground() {
        // Undoes what onForeground registered, so marker taps and loading changes are ignored
        // while in the background.
        markerClickEventViewModel.poiFeatureEvent.removeObserver(onClickMarker)
        presenter.setObserving(false)
        presenter.searchViewModel.loadingState.removeObserver(onSearching)
        super.onBackground()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchResultListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the shared searcher's last query and maps any search-result style back to its base
     * style before the base destroy runs.
     */
    override fun onDestroy() {
        mainActivity?.let {
            ViewModelProviders.of(it).get(PoiSearcherViewModel::class.java)
                .clearLastQuery()
        }
        if (mapStyleViewModel.mapStyle.value == MapStyles.SEARCH_RESULT_LIGHT_MODE) {
            mapStyleViewModel.mapStyle.value = MapStyles.LIGHT_MODE
        } else if (mapStyleViewModel.mapStyle.value == MapStyles.SEARCH_RESULT_DARK_MODE) {
            mapStyleViewModel.mapStyle.value = MapStyles.DARK_MODE
        } else if (mapStyleViewModel.mapStyle.value == MapStyles.TRAFFIC_SEARCH) {
            mapStyleViewModel.mapStyle.value = MapStyles.TRAFFIC
        }
        super.onDestroy()
    }

    override fun onForeground() {
        // The base foreground handling runs here only once the presenter reports it has been
        // logged; before that sendForegroundLog is the path for it.
        if (presenter.isForegroundLogged) {
            super.onForeground()
        }
        if (isHidden) return
        // With no filters loaded there is nothing to show, so every outer fragment is popped; the
        // pop is posted and so runs after this callback returns.
        if (presenter.searchViewModel.filtersLiveData.value == null) {
            Handler(Looper.getMainLooper()).post {
                mainActivity?.backOuterFragmentAll(true, true)
            }
            return
        }
        // Registered against the fragment lifecycle and removed in onBackground.
        markerClickEventViewModel.poiFeatureEvent.observe(this, onClickMarker)
        presenter.setObserving(true)
        val rootView = view!!
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        ult.updateSections(
            presenter.poiResults,
            presenter.themeMassMapEntities,
            presenter.hasHeaderItem
        )
        val poiEntities = poiEntitiesViewModel.poiList.value
        // Republished only when missing or when the size differs; e.g. 10 stored and 10 current
        // items means no write even if the items changed.
        if (poiEntities == null || poiEntities.size != presenter.poiResults.size) {
            poiEntitiesViewModel.poiList.value = presenter.poiResults
        }
        presenter.searchViewModel.loadingState.observe(viewLifecycleOwner, onSearching)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    override fun openOneMatch(result: SearchResult) {
        PoiCardFragment.openNew(mainActivity!!)
    }

    /**
     * Runs the base foreground handling only once.
     */
    fun sendForegroundLog() {
        if (!isCalledOnForeGround) {
            super.onForeground()
            isCalledOnForeGround = true
        }
    }

    /**
     * The requested sheet status is stored on the search ViewModel before the card opens; the
     * marker is selected only for an in-range position, but the card opens either way.
     */
    override fun openPoiCard(position: Int, requestBottomSheetStatus: Int?) {
        val activity = mainActivity ?: return
        presenter.searchViewModel.count = requestBottomSheetStatus
        if (position >= 0 && position < presenter.poiResults.size) {
            jalroNex.setSelectedMarker(
                SelectedMarkerFactory.create(presenter.poiResults[position]))
        }
        presenter.setPositionTracking(true)
        PoiCardFragment.openNew(activity)
    }

    companion object {

        @JvmStatic
        fun open(mainActivity: MainActivity, query: String, from: String) {
            val fragment = SearchResultFragment()
            if ("srchvo" == from) {
                NLUModel().request(NLUPostBody(intext = query)).subscribe(
                    { nlu ->
                        NLUResultInvoker.handleNluResult(mainActivity, fragment, nlu, from)
                    },
                    {
                        fallbackOnError(mainActivity, fragment, query, from, it)
                    }
                )
            } else if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByQuery(query, from)
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, query: String, from: String, nearby: Boolean) {
            val fragment = SearchResultFragment()
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByQuery(query, from, mode = SearchMode.PICKUP_QUERY, shouldSaveHistory = nearby)
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, gidList: Collection<String>, sort: String?, isMassMap:Boolean, from: String) {
            val fragment = SearchResultFragment()
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByGids(gidList, sort, isMassMap, from)
            }
        }

        @JvmStatic
        fun open(activity: MainActivity, queryEntity: List<QueryStringEntity>, isMassMap: Boolean, from: NearMeFrom) {
            val fragment = SearchResultFragment()
            if (openIfConnected(activity, fragment)) {
                val query = queryEntity.firstOrNull { it.key == "query" }?.value ?: ""
                val sort = queryEntity.firstOrNull { it.key == "sort" }?.value
                ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java)
                    .searchByQuery(
                        query,
                        from.value,
                        cid = null,
                        displayText = null,
                        mode = SearchMode.PICKUP_QUERY,
                        shouldSaveHistory = isMassMap,
                        type = null,
                        bounds = null,
                        sortName = sort
                    )
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, queries: Map<String, String>, from: String) {
            val fragment = SearchResultFragment()
            // The grid style is stored before the network check, so it stays stored even when the
            // fragment does not open.
            StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.GRID)
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProvider(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByQueries(queries, from)
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, parameter: SearchSchemeParameter, from: String) {
            val fragment = SearchResultFragment()
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByScheme(parameter, from)
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, entity: ResponseEntity, from: String) {
            val fragment = SearchResultFragment()
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByResponse(entity, from)
            }
        }

        @JvmStatic
        fun open(activity: MainActivity, queryItem: QueryItem, from: NearMeFrom) {
            val fragment = SearchResultFragment()
            if (openIfConnected(activity, fragment)) {
                ViewModelProviders.of(activity).get(PoiSearcherViewModel::class.java).searchByQuery(
                    queryItem.query ?: "",
                    from.value,
                    cid = queryItem.cid,
                    displayText = null,
                    mode = SearchMode.PICKUP_QUERY,
                    shouldSaveHistory = true,
                    type = queryItem.typeOf()
                )
            }
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, entity: ResultEntity, from: String) {
            val fragment = SearchResultFragment()
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProvider(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchBySuggest(entity, from)
            }
        }

        /**
         * Repeats the non-NLU path: opens if connected and searches the same query and source.
         */
        private fun fallbackOnError(
            mainActivity: MainActivity,
            fragment: SearchResultFragment,
            query: String,
            from: String,
            error: Throwable?
        ) {
            if (openIfConnected(mainActivity, fragment)) {
                ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java)
                    .searchByQuery(query, from)
            }
        }

        /**
         * Opens the fragment as openIfConnected does; false (nothing opened) for a null fragment.
         */
        fun canShowResults(mainActivity: MainActivity, fragment: SearchResultFragment?): Boolean =
            fragment != null && openIfConnected(mainActivity, fragment)

        /**
         * Offline: shows the network error dialog, changes nothing and returns false. Online:
         * clears the previous search's POI list, markers, searcher and location mode, pushes the
         * fragment and returns true. Callers start the new search only after this has returned
         * true.
         */
        fun openIfConnected(mainActivity: MainActivity, fragment: SearchResultFragment): Boolean {
            if (!NetworkUtils.isConnected()) {
                CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                    .show(mainActivity.supportFragmentManager, "")
                return false
            }
            ViewModelProviders.of(mainActivity).get(PoiListViewModel::class.java).poiList.value = null
            ViewModelProviders.of(mainActivity).get(MarkerViewModel::class.java).clear()
            ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java).clear()
            ViewModelProviders.of(mainActivity).get(LocationViewModel2::class.java).resetLocationMode()
            mainActivity.openOuterFragment(fragment)
            return true
        }
    }
}
