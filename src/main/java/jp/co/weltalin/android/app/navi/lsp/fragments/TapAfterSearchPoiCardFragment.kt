/*
 * Shows a POI card in a bottom sheet for a map feature, a location or a prepared bundle, built
 * from this fragment's arguments and activity-scoped view models. The binding must be set in
 * onCreateView before the lazy presenters are first read, and the bottom sheet presenter also
 * needs the view to exist. onActivityCreated closes the outer fragments when no card type is
 * available; otherwise it syncs filters and observes login state. Between onForeground and
 * onBackground, marker clicks either swap to the normal POI card or reopen this fragment for the
 * tapped feature, and map gestures pull the sheet to half-expanded. EventBus events and presenter
 * callbacks are all routed to the bottom sheet presenter.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapposition.MapPositionViewModel
import app.databinding.PoiCardBottomSheetBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.LoginResultObserver
import jp.co.weltalin.android.app.navi.lsp.map.MapActivityHolder
import jp.co.weltalin.android.app.navi.lsp.map.ui.OnBoardingPopups
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle.CardType
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiActionPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiResultCardPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsHost
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import poi.PoiFeature

class TapAfterSearchPoiCardFragment : BaseMapFragment(), SearchResultsHost,
        PoiCardBottomSheetPresenter.PoiCardBottomSheetListener, BeaconViewable {
    private lateinit var binding: PoiCardBottomSheetBinding

    /**
     * Fetched from the activity's ViewModelProviders, so the same instance is shared with other
     * fragments of that activity; lazy caches the first result, including null when mainActivity
     * was null at first access.
     */
    private val oneMatchPoiViewModel: PoiResultViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(PoiResultViewModel::class.java)
        }
    }

    private val mapPositionViewModel: MapPositionViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(MapPositionViewModel::class.java)
        }
    }

    private val markerClickEventViewModel: ItemListViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(ItemListViewModel::class.java)
        }
    }

    private val loginViewModel: StateEventViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(StateEventViewModel::class.java)
        }
    }
    
    /**
     * Reads binding, so first access must follow onCreateView; the arguments bundle and the
     * one-match result are captured once here, and later changes to either do not rebuild this
     * presenter.
     */
    private val searcher: PoiResultCardPresenter? by lazy {
        mainActivity?.let {
            PoiResultCardPresenter(
                    activity = it,
                    listener = this,
                    fragment = this,
                    bundle = PoiCardBundle(arguments),
                    binding = binding,
                    backListener = this,
                    oneMatchItem = oneMatchPoiViewModel?.poiResult?.value,
                    customLoggerManager = customLoggerManager
            )
        }
    }

    /**
     * Uses view!!, so first access before the view exists throws; stays null whenever searcher is
     * null, which makes every presenter call below a no-op.
     */
    private val bottomSheetPresenter: PoiCardBottomSheetPresenter? by lazy {
        searcher?.let {
            PoiCardBottomSheetPresenter(
                    fragment = this,
                    listener = this,
                    searcher = it,
                    container = view!!.findViewById<PoiCardBottomSheetView>(R.id.bottomSheetView)
            )
        }
    }

    private val poiActionPresenter: PoiActionPresenter? by lazy {
        mainActivity?.let {
            PoiActionPresenter(
                    activity = it,
                    fragment = this,
                    updatable = this
            )
        }
    }

    private val mapActivityHolder: MapActivityHolder by lazy {
        MapActivityHolder(mainActivity!!)
    }

    /*
    * Observeres
    * */

    private val onClickMarker: Observer<PoiFeature?> = Observer { feature: PoiFeature? ->
        if (feature != null) {
            OnBoardingPopups.dismissTransitPopup()
            // A tap on a search-result marker logs its 1-based position in the shared POI list,
            // then swaps to the normal POI card; for a list of three where the third gid matches,
            // index 3 is logged, and a single-item list logs 1 without comparing ids.
            if (feature.searchResultItem) {
                // コンテンツ用POI再クリック(通常POIクリックへの変更)
                val poiListEntity: List<PoiResultEntity>? = mainActivity?.let {
                    ViewModelProviders.of(it).get(PoiListViewModel::class.java).poiList.value
                }
                poiListEntity?.let {
                    if (it.size == 1) {
                        searcher?.ultLogger?.logPreviousIcon(feature, 1)
                    } else {
                        var index = 0
                        it.forEach { entity: PoiResultEntity ->
                            index += 1
                            if (feature.id == entity.gid) {
                                searcher?.ultLogger?.logPreviousIcon(feature, index)
                            }
                        }
                    }
                }
                // Clearing the event stops LiveData from replaying this click to the observer that
                // onForeground adds again; the null check above ignores the cleared value.
                markerClickEventViewModel?.poiFeatureEvent?.value = null
                finish()
                openPoiCard()
            } else {
                // Other markers reopen this card through the companion, which reuses the existing
                // instance when one is found by tag.
                sendNoteLogEvent(feature)
                mainActivity?.let {
                    TapAfterSearchPoiCardFragment.open(it, feature, "mappoi")
                }
            }
        }
    }

    private val onChangeMapPosition: Observer<MapPosition> = Observer { position: MapPosition? ->
        position?.let {
            // Only a gesture that has just started collapses the sheet to half-expanded;
            // programmatic moves and later phases of a gesture leave it alone.
            if (it.reason == MapPositionChangeReason.GESTURE && it.type == MapPositionEventType.STARTED) {
                bottomSheetPresenter?.sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PoiCardBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rootContainer.visibility = View.GONE // 初期状態で非表示
    }

    override fun getHierarchyId(): SpaceId {
        // Falls back to SpaceId.None when there is no searcher or logger.
        return searcher?.ultLogger?.getSpaceId() ?: SpaceId.None
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting to the main looper runs backOuterFragmentAll after this lifecycle callback
        // returns, so the fragment stack is not changed from inside it; the early return skips all
        // observer and key setup.
        if (bottomSheetPresenter?.cardType == null) {
            Handler(Looper.getMainLooper()).post { mainActivity?.backOuterFragmentAll() }
            return
        }
        setOnKeyListener()
        bottomSheetPresenter?.let { presenter: PoiCardBottomSheetPresenter ->
            presenter.searcher.syncFilterResult()
            // Bound to viewLifecycleOwner, so the login observer is dropped when the view is
            // destroyed.
            loginViewModel?.stateEvents?.observe(
                viewLifecycleOwner,
                LoginResultObserver(presenter)
            )
        }
        // activity!! throws if the fragment is no longer attached at this point.
        ViewModelProviders.of(activity!!)[LocationViewModel2::class.java].resetLocationMode()
    }

    private fun openPoiCard() {
        mainActivity?.let { PoiCardFragment.open(it) }
    }

    /**
     * The page log counts zero POIs when there is no presenter.
     */
    override fun getPageViewParam(): PageViewParam? = searcher?.ultLogger?.buildPageLog(bottomSheetPresenter?.poiCount ?: 0)

    override fun onUltPageCount() {
    }

    /**
     * The panel animation is stopped even when the fragment is not resumed, but the back press is
     * only forwarded to the activity once it is at least resumed.
     */
    override fun executeBackEvent(state: Int?) {
        bottomSheetPresenter?.stopPanelAnimation()
        mainActivity?.let {
            if (isAtLeastResumed) {
                it.onBackPressed()
            }
        }
    }

    /**
     * Only a TAP_ONE_MATCH card clears the shared one-match result; the card type is read from the
     * searcher's bundle, not from a bundle just applied.
     */
    private fun poiActionSearchIfNeed() {
        mainActivity ?: return
        when (searcher?.bundle?.cardType) {
            PoiCardBundle.CardType.TAP_ONE_MATCH -> oneMatchPoiViewModel?.poiResult?.value = null
            else -> return
        }
    }

    /**
     * type falls back to "poi" when null or empty, and status is added only for exactly "new"; a
     * feature with null type and status "new" sends {type=poi, status=new}.
     */
    private fun sendNoteLogEvent(feature: PoiFeature) {
        val data: HashMap<String, String> = HashMap()
        val type: String? = feature.type
        data["type"] = if (type.isNullOrEmpty()) "poi" else type

        // マップ上でnew(新着)アイコンをクリックしたときにNOTEログを送る
        if ("new" == feature.status) {
            data["status"] = "new"
        }
        CustomLoggerManager.getMapTopCustomLogger().logEvent("note", data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchResultEvent(event: SearchResultEvent) {
        // A hidden instance ignores all search events.
        if (isHidden) return

        when (event.type) {
            SearchResultEvent.Type.LOADED_DETAIL -> bottomSheetPresenter?.refreshCallback()
            SearchResultEvent.Type.UPDATE_POI_FAVORITE -> bottomSheetPresenter?.showAllMarkers()
            SearchResultEvent.Type.BACK -> onBackPressed()
            else -> {}
        }
    }

    /**
     * The "not found" text is only made visible here, when the result is flagged empty.
     */
    override fun onUpdate(result: SearchResult, offset: Int, state: Int?) {
        bottomSheetPresenter?.applySearchResult(result, offset, state)
        if (result.isShowEmpty) {
            // 検索結果0件
            val poiNotFound = view!!.findViewById<TextView>(R.id.poiNotFound)
            poiNotFound.visibility = View.VISIBLE
        }
    }

    override fun onUpdatePoiCardEvent(entity: PoiResultEntity?) {
        // A null entity rebuilds the bundle from the current arguments; otherwise the entity
        // becomes a TAP_ONE_MATCH bundle.
        val bundle = if (entity == null) {
            PoiCardBundle(arguments)
        } else {
            PoiCardBundle.fromPoiResult(entity, PoiCardBundle.CardType.TAP_ONE_MATCH)
        }
        bottomSheetPresenter?.applyBundle(bundle)
        poiActionPresenter?.reapplyLastResult()
        poiActionSearchIfNeed()
    }

    override fun onSearching(isMine: Boolean) {
        bottomSheetPresenter?.onSearching(isMine)
    }

    override fun onBackPressed(hasFilterBar: Boolean) {
        // Back goes on to executeBackEvent only when the presenter reports that no detail was
        // hidden; with no presenter, null == false is false and nothing happens.
        if (bottomSheetPresenter?.hideDetailIfShown(hasFilterBar) == false) {
            executeBackEvent(null)
        }
    }

    /**
     * Null when the bottom sheet presenter could not be built.
     */
    val bottomSheetState: Int?
        get() = bottomSheetPresenter?.sheetState

    override fun onForeground() {
        super.onForeground()
        if (isHidden) return
        // Observers are attached only for a valid card; marker clicks are bound to the fragment
        // itself, map moves to the view lifecycle, and onBackground removes both explicitly.
        if (bottomSheetPresenter?.cardType != null) {
            mapPositionViewModel?.mapPosition?.observe(viewLifecycleOwner, onChangeMapPosition)
            markerClickEventViewModel?.poiFeatureEvent?.observe(this, onClickMarker)
            bottomSheetPresenter?.setSearchActive(true)
        }
    }

    override fun onBackground() {
        // A hidden instance skips this teardown, matching onForeground, which attaches nothing
        // while hidden; the transit popup is dismissed in either case.
        if (!isHidden) {
            bottomSheetPresenter?.setSearchActive(false)
            markerClickEventViewModel?.poiFeatureEvent?.removeObserver(onClickMarker)
            mapPositionViewModel?.mapPosition?.removeObserver(onChangeMapPosition)
            searcher?.visible = false
        }
        OnBoardingPopups.dismissTransitPopup()
        super.onBackground()
    }

    override fun createBox(): MapViewport? {
        // Null when there is no presenter or no layout info yet; otherwise the viewport is built
        // from the top margin, card height and marker height.
        return bottomSheetPresenter?.layoutInfo?.run {
            MapViewportFactory.createViewport(mapUIMarginTop, cardHeight, markerHeight)
        }
    }

    override fun requestPvCount() {
        // Requests the page-view beacon, then re-syncs the filter result.
        super.doViewBeaconWithPvRequest()
        searcher?.syncFilterResult()
    }

    override fun onFilterBarVisibilityChanged(visible: Boolean) {
        // The visibility flag is not passed on; the presenter recomputes the card margin from its
        // own state.
        bottomSheetPresenter?.updateCardMargin()
    }

    override fun onDestroy() {
        // Closes the search before the base class tears down.
        bottomSheetPresenter?.closeSearch()
        super.onDestroy()
    }

    /*
    * Methods
    * */

    private fun setOnKeyListener() {
        // The view is made focusable in touch mode and focused so it receives key events; back is
        // consumed on ACTION_UP only, and other keys return false so they propagate.
        view?.also { container ->
            container.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    executeBackEvent(null)
                    return@setOnKeyListener true
                }
                false
            }
            container.isFocusableInTouchMode = true
            container.requestFocus()
        }
    }

    fun setPoiCardFrom(from: String?) {
        // Passes the source page to the logger; does nothing when there is no searcher or logger.
        searcher?.ultLogger?.setFromPage(from)
    }

    companion object {
        /**
         * The three open overloads only pick a bundle builder; each builder reuses an existing
         * instance or opens a new one.
         */
        @JvmStatic
        fun open(activity: MainActivity, feature: PoiFeature, from: String) {
            openWithFeature(activity, feature, from)
        }

        @JvmStatic
        fun open(activity: MainActivity, bundle: Bundle, from: String) {
            openWithBundle(activity, bundle, from)
        }

        @JvmStatic
        fun open(activity: MainActivity, latitude: Double, longitude: Double, floorId: Int?, from: String) {
            openAtLocation(activity, latitude, longitude, floorId, from)
        }

        /**
         * An instance found by the class-name tag is reused: its arguments are replaced and a page
         * view is requested, but presenters it has already built keep their original bundle;
         * replacing arguments on an added fragment throws once its state is saved.
         */
        private fun openAtLocation(mainActivity: MainActivity, latitude: Double, longitude: Double, floorId: Int?, from: String) {
            val fragmentManager = mainActivity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TapAfterSearchPoiCardFragment::class.java.name)
            val bundle = PoiCardBundle.createLatLngBundle(latitude, longitude, floorId, from, CardType.TAP_AFTER_SEARCH)

            if (fragment != null && fragment is TapAfterSearchPoiCardFragment) {
                fragment.setPoiCardFrom(from)
                fragment.arguments = bundle
                fragment.doViewBeaconWithPvRequest()
                return
            }
            val newFragment = TapAfterSearchPoiCardFragment().apply {
                arguments = bundle
            }
            showInOuterFragment(mainActivity, newFragment)
        }

        /**
         * Same reuse-or-create flow as openAtLocation, with a bundle built from the tapped
         * feature.
         */
        private fun openWithFeature(mainActivity: MainActivity, feature: PoiFeature, from: String) {
            val fragmentManager = mainActivity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TapAfterSearchPoiCardFragment::class.java.name)
            val bundle: Bundle = PoiCardBundle.createPoiFeatureBundle(feature, from, CardType.TAP_AFTER_SEARCH)

            if (fragment != null && fragment is TapAfterSearchPoiCardFragment) {
                fragment.setPoiCardFrom(from)
                fragment.arguments = bundle
                fragment.doViewBeaconWithPvRequest()
                return
            }
            val newFragment = TapAfterSearchPoiCardFragment().apply {
                arguments = bundle
            }
            showInOuterFragment(mainActivity, newFragment)
        }

        private fun openWithBundle(mainActivity: MainActivity, bundle: Bundle, from: String) {
            val fragmentManager = mainActivity.supportFragmentManager

            // The caller's bundle itself is modified, forcing its card type to TAP_AFTER_SEARCH.
            bundle.putSerializable("CARD_TYPE", CardType.TAP_AFTER_SEARCH)

            val fragment = fragmentManager.findFragmentByTag(TapAfterSearchPoiCardFragment::class.java.name)
            // Unlike the other two builders, reuse here also requires the found instance to be on
            // top; otherwise a new instance is opened even when one exists.
            if (fragment != null && fragment is TapAfterSearchPoiCardFragment && mainActivity.isFragmentOnTop(fragment)) {
                fragment.setPoiCardFrom(from)
                fragment.arguments = bundle
                fragment.doViewBeaconWithPvRequest()
                return
            }
            val newFragment = TapAfterSearchPoiCardFragment().apply {
                arguments = bundle
            }
            showInOuterFragment(mainActivity, newFragment)
        }
        /**
         * Every new instance is opened through the activity's outer-fragment container.
         */
        private fun showInOuterFragment(mainActivity: MainActivity, fragment: TapAfterSearchPoiCardFragment) {
            mainActivity.openOuterFragment(fragment)
        }
    }
}
