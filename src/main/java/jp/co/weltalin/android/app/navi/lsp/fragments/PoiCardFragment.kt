/*
 * Shows a map place card in a bottom sheet and keeps it in step with the map, marker taps, search
 * results, login and favourite events. A result-card presenter is built lazily from the fragment's
 * arguments and the inflated binding, and a bottom-sheet presenter wraps it around the sheet view;
 * most callbacks just forward to these two. Activity-scoped view models carry shared state:
 * observers are added in onForeground and removed in onBackground, while onDestroy resets that
 * shared state. The companion object either reuses an existing card by fragment tag, replacing its
 * arguments and calling onUpdatePoiCardEvent, or pushes a new fragment. Whichever way it is
 * opened, the card reads its arguments again in onUpdatePoiCardEvent.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.geojson.Point
import app.databinding.PoiCardBottomSheetBinding
import org.greenrobot.eventbus.Subscribe
import app.model2.Item
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.LoginResultObserver
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiActionObserver
import jp.co.weltalin.android.app.navi.lsp.map.ui.OnBoardingPopups
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDirectoryEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.param.PoiActionUlt
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.IntEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.ItemListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiActionViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiActionPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiActionSearcher
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiResultCardPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsHost
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import mapposition.MapPositionViewModel
import org.greenrobot.eventbus.ThreadMode
import poi.PoiFeature
import app.poisearch.PoiSearchViewModel
import java.util.HashMap

/**
 * Passes itself to its presenters as search-results host, bottom-sheet listener and logger owner,
 * so their callbacks come back to the overrides below; the lint suppression covers the view!!,
 * activity!! and arguments!! calls made in place of the require variants.
 */
@SuppressLint("UseRequireInsteadOfGet")
class PoiCardFragment : BaseMapFragment(), SearchResultsHost, PoiCardBottomSheetPresenter.PoiCardBottomSheetListener, BeaconViewable {
    /**
     * Set in onCreateView; searcher reads it, so searcher must not be accessed first before the
     * view is inflated, or lateinit throws.
     */
    private lateinit var binding: PoiCardBottomSheetBinding

    /**
     * Built on first access from the arguments as they are at that moment; a later change of
     * arguments doesn't rebuild it. If mainActivity is null at that first access, lazy caches null
     * and every searcher?. call becomes a no-op for the fragment's life.
     */
    private val searcher: PoiResultCardPresenter? by lazy {
        mainActivity?.let {
            PoiResultCardPresenter(it, this, this, PoiCardBundle(arguments), binding, this, customLoggerManager = customLoggerManager)
        }
    }

    /**
     * Depends on searcher and on view!!, so the first access must happen while the view exists or
     * it throws; a null searcher caches a null presenter.
     */
    private val bottomSheetPresenter: PoiCardBottomSheetPresenter? by lazy {
        searcher?.let {
            val bottomSheetView = (view!!.findViewById<PoiCardBottomSheetView>(R.id.bottomSheetView))
            PoiCardBottomSheetPresenter(this, this, it, bottomSheetView)
        }
    }

    /**
     * These view models are taken from the activity's store, so other fragments of the same
     * activity share the instances; each one stays null if mainActivity is null at first access.
     */
    @Suppress("ktlint:standard:property-naming")
    private val poiActionViewModel: PoiActionViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(PoiActionViewModel::class.java)
        }
    }

    @Suppress("ktlint:standard:property-naming")
    private val loginViewModel: StateEventViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(StateEventViewModel::class.java)
        }
    }

    /**
     * Its poiFeatureEvent feeds onClickMarker while the card is in the foreground.
     */
    @Suppress("ktlint:standard:property-naming")
    private val markerClickEventViewModel: ItemListViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(ItemListViewModel::class.java)
        }
    }

    /**
     * Its mapPosition feeds onChangeMapPosition.
     */
    @Suppress("ktlint:standard:property-naming")
    private val mapPositionViewModel: MapPositionViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(MapPositionViewModel::class.java)
        }
    }

    /**
     * Its intEvents feed onMoveCurrentLocation; only the arrival of a non-null value matters, not
     * the number carried.
     */
    @Suppress("ktlint:standard:property-naming")
    private val locationModeMoveViewModel: IntEventViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(IntEventViewModel::class.java)
        }
    }

    /**
     * Its poiResult is cleared before each action search and on destroy so that a stale result is
     * not shown.
     */
    @Suppress("ktlint:standard:property-naming")
    private val oneMatchPoiViewModel: PoiResultViewModel? by lazy {
        mainActivity?.let {
            ViewModelProviders.of(it).get(PoiResultViewModel::class.java)
        }
    }

    private val poiActionPresenter: PoiActionPresenter? by lazy {
        mainActivity?.let {
            PoiActionPresenter(it, this, this)
        }
    }

    /**
     * Null when either the activity or poiActionPresenter is missing; onActivityCreated registers
     * the action observer only when both presenter and searcher exist.
     */
    @Suppress("ktlint:standard:property-naming")
    private val poiActionSearcher: PoiActionSearcher? by lazy {
        mainActivity?.let {
            poiActionPresenter?.let { presenter ->
                PoiActionSearcher(it, presenter)
            }
        }
    }

    /**
     * Null markers are ignored and the transit popup is dismissed for every other one. A pin that
     * belongs to the current search results is selected by gid in both the sheet and the action
     * searcher and logged, and a result pin with no id is skipped. Any other map POI is logged and
     * opened: on a TAP_ONE_MATCH card through openFromPoiFeature, which reuses this fragment
     * through its tag; otherwise through TapAfterSearchPoiCardFragment.
     */
    private val onClickMarker = Observer { marker: PoiFeature? ->
        marker?.let {
            OnBoardingPopups.dismissTransitPopup()
            if (it.searchResultItem) {
                it.id?.let { id ->
                    bottomSheetPresenter?.selectPoiByGid(id)
                    poiActionSearcher?.selectPoiByGid(id)
                    sendPoiActionPinTapLog(id)
                }
            } else {
                if (searcher?.cardType == PoiCardBundle.CardType.TAP_ONE_MATCH) {
                    sendNoteLogEvent(it)
                    mainActivity?.let { activity ->
                        openFromPoiFeature(activity, it, "mappoi")
                    }
                } else {
                    sendNoteLogEvent(it)
                    mainActivity?.let { activity ->
                        TapAfterSearchPoiCardFragment.open(activity, it, "mappoi")
                    }
                }
            }
        }
    }

    /**
     * Only gesture-driven moves count. When a drag starts, the sheet drops to half-expanded so the
     * map can be seen; when the drag is cancelled or finished, the detail visibility is
     * recomputed. Program-driven moves and other event types leave the sheet alone, and
     * return@Observer skips everything when there is no presenter.
     */
    private val onChangeMapPosition = Observer { position: MapPosition? ->
        position?.let {
            if (MapPositionChangeReason.GESTURE == it.reason) {
                when (it.type) {
                    MapPositionEventType.STARTED -> (bottomSheetPresenter ?: return@Observer).sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
                    MapPositionEventType.CANCELLED, MapPositionEventType.FINISHED -> searcher?.updateDetailVisibility()
                    else -> {}
                }
            }
        }
    }

    /**
     * Any non-null event from the move-to-current-location channel half-expands the sheet,
     * whatever its value.
     */
    private val onMoveCurrentLocation = Observer { event: Int? ->
        event?.let {
            bottomSheetPresenter?.sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    /**
     * Null when there is no presenter, so comparisons with a BottomSheetBehavior state are then
     * false; executeBackEvent relies on this.
     */
    val bottomSheetState: Int?
        get() = bottomSheetPresenter?.sheetState

    /**
     * Runs only for a TAP_ONE_MATCH card whose bundle has coordinates while an action with a
     * requestAction is pending; any missing piece returns silently. The one-match result is
     * cleared before the search starts, and Point.fromLngLat takes longitude first, as GeoJSON
     * order requires.
     */
    private fun poiActionSearchIfNeed() {
        mainActivity ?: return
        if (searcher?.bundle?.cardType != PoiCardBundle.CardType.TAP_ONE_MATCH) {
            return
        }
        val latLng = searcher?.bundle?.latLng ?: return
        poiActionViewModel ?: return
        val action = poiActionViewModel?.actionInfo?.value?.requestAction ?: return

        oneMatchPoiViewModel?.poiResult?.value = null

        poiActionSearcher?.startSearch(mainActivity!!, Point.fromLngLat(latLng.longitude, latLng.latitude), action)
    }

    /**
     * True only when a detail presenter exists and notifyFragmentForeground reports true; a
     * missing presenter or a null result gives false, so the back chain continues.
     */
    private fun resumePoiWebFragmentIfNeeded(): Boolean {
        bottomSheetPresenter?.detailPresenter?.notifyFragmentForeground()?.let {
            return it
        }
        return false
    }

    /**
     * Example: type null or "" with status "new" logs {type=poi, status=new}; type "shop" with
     * status "old" logs {type=shop} only, because no other status value is sent.
     */
    private fun sendNoteLogEvent(marker: PoiFeature) {
        val params = HashMap<String, String>()
        val type = marker.type
        if (type.isNullOrEmpty()) {
            params["type"] = "poi"
        } else {
            params["type"] = type
        }
        if ("new" == marker.status) {
            params["status"] = "new"
        }
        customLoggerManager.logEvent("note", params)
    }

    /**
     * Logs only for a pin whose entity is known to the searcher, is a one-match action and has a
     * pending requestAction; otherwise nothing is logged.
     */
    private fun sendPoiActionPinTapLog(id: String) {
        val poiResultEntity = searcher?.findEntityByGid(id) ?: return
        if (!poiResultEntity.isOneMatchAction) {
            return
        }
        poiActionViewModel?.actionInfo?.value?.requestAction?.let {
            PoiActionUlt.logEventForAction(it)
        }
    }

    /**
     * Consumes BACK only on ACTION_UP, so that the handler runs once per press; ACTION_DOWN and
     * other keys return false and pass on. The view has to be focusable in touch mode and hold
     * focus, or it gets no key events.
     */
    private fun setOnKeyListener() {
        val v = view ?: return
        v.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                executeBackEvent(null)
                true
            } else {
                false
            }
        }
        v.isFocusableInTouchMode = true
        v.requestFocus()
    }

    /**
     * Null until the presenter has layout info, which leaves the viewport unset.
     */
    override fun createBox(): MapViewport? {
        return bottomSheetPresenter?.layoutInfo?.run {
            MapViewportFactory.createViewport(mapUIMarginTop, cardHeight, markerHeight)
        }
    }

    /**
     * Besides the base page-view beacon, this resyncs the filter result, and requestPvCount comes
     * through here too.
     */
    override fun doViewBeaconWithPvRequest() {
        super.doViewBeaconWithPvRequest()
        searcher?.syncFilterResult()
    }

    /**
     * Back handling is a chain in which the first step that consumes the event returns. Panel
     * animation is stopped first, even when nothing else runs, and an activity that is not at
     * least resumed makes the call a no-op. Cards opened from the near-me catalog pop the genre
     * list, then go back to the result list if one exists, then close all outer fragments. Other
     * cards try the web detail, an expanded detail, the result list, the detail screens, then the
     * favourite and address lists. If nothing consumes the event, or searcher is null, all outer
     * fragments are closed.
     */
    override fun executeBackEvent(state: Int?) {
        bottomSheetPresenter?.stopPanelAnimation()
        mainActivity?.let { activity ->
            if (!isAtLeastResumed) {
                return
            }
            searcher?.let {
                if (it.searcherViewModel.from == NearMeFrom.NEAR_ME_CATALOG.value) {
                    if (activity.backOuterFragment(GenreListFragment::class.java, false)) {
                        return
                    }
                    if (it.searcherViewModel.searchResult != null && it.backToList(state)) {
                        return
                    }
                    activity.backOuterFragmentAll()
                    return
                } else {
                    if (resumePoiWebFragmentIfNeeded()) {
                        return
                    }
                    if (bottomSheetState == BottomSheetBehavior.STATE_EXPANDED && bottomSheetPresenter?.hideDetailIfShown(true) == true) {
                        return
                    }
                    if (it.backToList(state)) {
                        return
                    }
                    // Because && binds tighter than ||, this tries PoiWebFragment, then
                    // PlaceDetailFragment, then EventDetailFragment, and stops at the first pop
                    // that succeeds, all only when the detail presenter holds a detail fragment.
                    if (bottomSheetPresenter?.detailPresenter?.hasDetailFragment() == true && (
                        activity.backOuterFragment(PoiWebFragment::class.java, false) ||
                            bottomSheetPresenter?.detailPresenter?.hasDetailFragment() == true &&
                            activity.backOuterFragment(PlaceDetailFragment::class.java, false) ||
                            activity.backOuterFragment(EventDetailFragment::class.java, false)
                        )
                    ) {
                        return
                    }

                    // Popping the favourite list or the address search screen also resets the
                    // searcher keyword to empty.
                    if (activity.backOuterFragment(FavoriteDetailListFragment::class.java, false)) {
                        it.setKeyword("")
                        return
                    }
                    if (activity.backOuterFragment(AddressAreaSearchFragment::class.java, false)) {
                        it.setKeyword("")
                        return
                    }
                }
            }
            activity.backOuterFragmentAll()
        }
    }

    /**
     * Falls back to SpaceId.None when there is no searcher or logger.
     */
    override fun getHierarchyId(): SpaceId {
        return searcher?.ultLogger?.getSpaceId() ?: SpaceId.None
    }

    /**
     * A result count of 0 is used when there is no presenter.
     */
    override fun getPageViewParam(): PageViewParam? = searcher?.ultLogger?.buildPageLog(bottomSheetPresenter?.poiCount ?: 0)

    /**
     * False when there is no presenter.
     */
    fun isTapOneMatch() = bottomSheetPresenter?.cardType == PoiCardBundle.CardType.TAP_ONE_MATCH

    /**
     * The key listener needs the view, and setupAdapter runs before the login observer can deliver
     * to the presenter. Observers tied to viewLifecycleOwner are removed when the view is
     * destroyed. activity!! throws if the fragment is detached here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setOnKeyListener()
        bottomSheetPresenter?.apply {
            setupAdapter()
            loginViewModel?.stateEvents?.observe(viewLifecycleOwner, LoginResultObserver(this))
        }
        if (poiActionPresenter != null && poiActionSearcher != null) {
            poiActionViewModel?.actionInfo?.observe(
                viewLifecycleOwner,
                PoiActionObserver(poiActionPresenter!!, poiActionSearcher!!)
            )
        }
        // NewInstanceFactory on the activity's store yields the activity-scoped
        // LiveEventViewModel, so favourite results posted by other screens reach this sheet.
        activity?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(LiveEventViewModel::class.java).events.observe(
                viewLifecycleOwner,
                Observer { favoriteResult ->
                    bottomSheetPresenter?.updateFavoriteResult(favoriteResult)
                }
            )
        }

        ViewModelProviders.of(activity!!).get(LocationViewModel2::class.java).refresh()
    }

    /**
     * Hiding a shown detail counts as the whole back step; only when nothing was hidden does the
     * full chain run. A null presenter does nothing.
     */
    override fun onBackPressed(isRadiusSearch: Boolean) {
        bottomSheetPresenter?.apply {
            if (!hideDetailIfShown(isRadiusSearch)) {
                executeBackEvent(null)
            }
        }
    }

    /**
     * A hidden card only dismisses the popup. A visible one deactivates search, detaches the three
     * observers added in onForeground so that taps and map moves stop reaching a card in the
     * background, and marks the searcher invisible before the base handling.
     */
    override fun onBackground() {
        if (isHidden) {
            OnBoardingPopups.dismissTransitPopup()
            super.onBackground()
            return
        }
        bottomSheetPresenter?.setSearchActive(false)
        markerClickEventViewModel?.apply {
            poiFeatureEvent.removeObserver(onClickMarker)
        }
        mapPositionViewModel?.apply {
            mapPosition.removeObserver(onChangeMapPosition)
        }
        locationModeMoveViewModel?.apply {
            intEvents.removeObserver(onMoveCurrentLocation)
        }
        searcher?.visible = false
        OnBoardingPopups.dismissTransitPopup()
        super.onBackground()
    }

    /**
     * Must assign binding before anything touches searcher or bottomSheetPresenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PoiCardBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Resets shared activity-scoped state so that the next card starts fresh: it closes the
     * search, clears the pending action and the one-match result, resets the searcher view model
     * and nulls the search results, all before super.onDestroy.
     */
    override fun onDestroy() {
        bottomSheetPresenter?.closeSearch()
        poiActionViewModel?.clear()
        oneMatchPoiViewModel?.poiResult?.value = null
        mainActivity?.let {
            ViewModelProviders.of(it).get(PoiSearcherViewModel::class.java).reset()
            ViewModelProviders.of(it).get(PoiSearchViewModel::class.java).results.value = null
        }
        super.onDestroy()
    }

    /**
     * Filter bar visibility shifts the space left for the card, so margins are recomputed
     * whichever way it changed.
     */
    override fun onFilterBarVisibilityChanged(visible: Boolean) {
        bottomSheetPresenter?.updateCardMargin()
    }

    /**
     * Observers are attached only for a visible card whose presenter has a card type. The marker
     * observer is bound to the fragment's lifecycle instead of the view's, so only onBackground or
     * destruction removes it; re-observing with the same observer and owner is allowed by
     * LiveData.
     */
    override fun onForeground() {
        super.onForeground()
        if (isHidden) {
            return
        }
        if (bottomSheetPresenter?.cardType != null) {
            mapPositionViewModel?.apply {
                mapPosition.observe(viewLifecycleOwner, onChangeMapPosition)
            }
            markerClickEventViewModel?.poiFeatureEvent?.observe(this, onClickMarker)
            locationModeMoveViewModel?.apply {
                intEvents.observe(viewLifecycleOwner, onMoveCurrentLocation)
            }
            bottomSheetPresenter?.setSearchActive(true)
            bottomSheetPresenter?.updateCardMargin()
        }
    }

    /**
     * EventBus calls this on the main thread. Hidden cards ignore every event, and types other
     * than the three listed are dropped.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchResultEvent(searchResultEvent: SearchResultEvent) {
        if (isHidden) {
            return
        }
        when (searchResultEvent.type) {
            SearchResultEvent.Type.BACK -> onBackPressed()
            SearchResultEvent.Type.LOADED_DETAIL -> bottomSheetPresenter?.refreshCallback()
            SearchResultEvent.Type.UPDATE_POI_FAVORITE -> bottomSheetPresenter?.showAllMarkers()
            else -> return@onSearchResultEvent
        }
    }

    override fun onSearching(searching: Boolean) {
        bottomSheetPresenter?.onSearching(searching)
    }

    /**
     * The empty notice is only ever made visible here; a later non-empty result doesn't hide it in
     * this method.
     */
    override fun onUpdate(result: SearchResult, pageCount: Int, currentState: Int?) {
        bottomSheetPresenter?.applySearchResult(result, pageCount, currentState)
        if (result.isShowEmpty) {
            view!!.findViewById<TextView>(R.id.noticeText).visibility = View.VISIBLE
        }
    }

    /**
     * A given result builds a TAP_ONE_MATCH bundle; otherwise the current arguments are reread. A
     * SEARCH_ONE_MATCH card hands the current arguments to TapAfterSearchPoiCardFragment. So does
     * a bundle with a gid when the card is not TAP_ONE_MATCH. Otherwise the bundle is applied in
     * place, the action selection is cleared, and an action search may start. Example: on a
     * TAP_ONE_MATCH card, a bundle with gid "g1" is applied here rather than handed off.
     */
    override fun onUpdatePoiCardEvent(poiResult: PoiResultEntity?) {
        val poiCardBundle =
            poiResult?.let { PoiCardBundle.fromPoiResult(it, PoiCardBundle.CardType.TAP_ONE_MATCH) }
                ?: PoiCardBundle(arguments)
        val sameSearch = bottomSheetPresenter?.cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH
        if (sameSearch && mainActivity != null && arguments != null) {
            TapAfterSearchPoiCardFragment.open(
                mainActivity!!,
                arguments!!,
                "mappoi"
            )
            return
        }
        if (poiCardBundle.gid != null && bottomSheetPresenter?.cardType != PoiCardBundle.CardType.TAP_ONE_MATCH) {
            TapAfterSearchPoiCardFragment.open(
                mainActivity!!,
                arguments!!,
                "mappoi"
            )
        } else {
            bottomSheetPresenter?.applyBundle(poiCardBundle)
            poiActionPresenter?.clearSelection()
            poiActionSearchIfNeed()
        }
    }

    /**
     * This card sends no separate page count.
     */
    override fun onUltPageCount() {
        // do nothing
    }

    override fun requestPvCount() {
        doViewBeaconWithPvRequest()
    }

    /**
     * No-op when there is no searcher or logger.
     */
    fun setPoiCardFrom(from: String) {
        searcher?.ultLogger?.setFromPage(from)
    }

    companion object {
        @JvmStatic
        fun open(mainActivity: MainActivity) {
            openNew(mainActivity)
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, lat: Double, lon: Double, floor: Int?, from: String) {
            openAtLocation(mainActivity, lat, lon, floor, from)
        }

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            areaCode: String?,
            azaCode: String?,
            from: String
        ) {
            openSearchOneMatch(mainActivity, areaCode, azaCode, from)
        }

        @JvmStatic
        @JvmOverloads
        fun open(
            mainActivity: MainActivity,
            fromMap: String?,
            latLng: Coordinates?,
            corporateOrName: String?,
            situation: String?,
            category: String?,
            addr: String?,
            keepEntity: KeepEntity?,
            areaCode: PlaceInfoEntity?,
            from: String,
            isCloseSheet: Boolean = false,
            cardType: PoiCardBundle.CardType = PoiCardBundle.CardType.TAP_ONE_MATCH,
            isFromDeeplink: Boolean = false
        ) {
            openPoiCard(
                mainActivity,
                fromMap,
                latLng,
                corporateOrName,
                situation,
                category,
                addr,
                keepEntity,
                areaCode,
                from,
                isCloseSheet,
                cardType,
                isFromDeeplink
            )
        }

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            addressDirectoryEntity: AddressDirectoryEntity,
            from: String
        ) {
            openFromAddress(mainActivity, addressDirectoryEntity, from)
        }

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            poiResultEntity: PoiResultEntity,
            from: String
        ) {
            openFromPoiResult(mainActivity, poiResultEntity, from)
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, marker: PoiFeature, from: String) {
            openFromPoiFeature(mainActivity, marker, from)
        }

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            poiResultEntity: Item,
            from: String
        ) {
            openFromPoiEntity(mainActivity, poiResultEntity, from)
        }

        /**
         * If a TapAfterSearchPoiCardFragment is on top, it is reused: it takes the new fragment's
         * arguments and refreshes, and the passed fragment is never shown. Otherwise the passed
         * fragment is pushed.
         */
        private fun openFragment(mainActivity: MainActivity, fragment: PoiCardFragment) {
            mainActivity.supportFragmentManager.run {
                val oldFragment =
                    findFragmentByTag(TapAfterSearchPoiCardFragment::class.java.name) as? TapAfterSearchPoiCardFragment
                if (oldFragment != null &&
                    mainActivity.isFragmentOnTop(oldFragment)
                ) {
                    oldFragment.arguments = fragment.arguments
                    oldFragment.onUpdatePoiCardEvent()
                } else {
                    mainActivity.openOuterFragment(fragment)
                }
            }
        }

        /**
         * Opened without arguments, so the presenter builds its bundle from null arguments.
         */
        fun openNew(mainActivity: MainActivity) {
            mainActivity.openOuterFragment(PoiCardFragment())
        }

        /**
         * An existing card is updated in place, and its from page is set even after state is
         * saved; arguments are replaced only while state isn't saved, since Fragment.setArguments
         * throws once an added fragment has saved its state. With no existing card, a new one goes
         * through openFragment.
         */
        fun openAtLocation(mainActivity: MainActivity, lat: Double, lon: Double, floor: Int?, from: String) {
            mainActivity.supportFragmentManager.run {
                (findFragmentByTag(PoiCardFragment::class.java.name) as? PoiCardFragment)
                    ?.apply {
                        setPoiCardFrom(from)
                        if (!isStateSaved) {
                            arguments = PoiCardBundle.createLatLngBundle(lat, lon, floor, from)
                            onUpdatePoiCardEvent()
                        }
                    }
                    ?: run {
                        val fragment = PoiCardFragment()
                        fragment.arguments = PoiCardBundle.createLatLngBundle(lat, lon, floor, from)
                        openFragment(mainActivity, fragment)
                    }
            }
        }

        /**
         * Null area or aza codes become empty strings in the bundle.
         */
        fun openSearchOneMatch(
            mainActivity: MainActivity,
            areaCode: String?,
            azaCode: String?,
            from: String
        ) {
            val fragment = PoiCardFragment()
            fragment.arguments = PoiCardBundle.createAreaBundle(
                areaCode ?: "",
                azaCode ?: "",
                from,
                PoiCardBundle.CardType.SEARCH_ONE_MATCH
            )
            openFragment(mainActivity, fragment)
        }

        /**
         * An existing card that is on top is updated in place. Otherwise a new card is made, and
         * the searcher view model is cleared first when the card comes from an article. The favtap
         * event is logged whenever keepEntity is non-null, in every branch. A kept item opened
         * over a search result list, grid or tap-after-search card goes to
         * TapAfterSearchPoiCardFragment, and the new fragment is left unused.
         */
        fun openPoiCard(
            mainActivity: MainActivity,
            fromMap: String?,
            latLng: Coordinates?,
            corporateOrName: String?,
            situation: String?,
            category: String?,
            addr: String?,
            keepEntity: KeepEntity?,
            areaCode: PlaceInfoEntity?,
            from: String,
            isCloseSheet: Boolean = false,
            cardType: PoiCardBundle.CardType = PoiCardBundle.CardType.TAP_ONE_MATCH,
            isFromDeeplink: Boolean = false
        ) {
            val fragment = mainActivity.supportFragmentManager.findFragmentByTag(
                PoiCardFragment::class.java.name
            ) as? PoiCardFragment
            val arguments = PoiCardBundle.createPlaceBundle(
                fromMap,
                latLng,
                corporateOrName,
                situation,
                category,
                addr,
                keepEntity,
                areaCode,
                from,
                isCloseSheet,
                cardType,
                isFromDeeplink
            )
            if (fragment != null && mainActivity.isFragmentOnTop(fragment)) {
                fragment.setPoiCardFrom(from)
                fragment.arguments = arguments
                fragment.onUpdatePoiCardEvent()
                if (keepEntity != null) {
                    CustomLoggerManager.getMapTopCustomLogger().logEvent("favtap", HashMap())
                }
            } else {
                val newFragment = PoiCardFragment()
                newFragment.arguments = arguments
                if (from == DetailCommonBundle.FromType.FROM_ARTICLE.value) {
                    ViewModelProviders.of(mainActivity).get(PoiSearcherViewModel::class.java).clear()
                }
                val topFragment = FragmentUtils.getTopFragment(mainActivity.supportFragmentManager)
                if (keepEntity != null &&
                    (
                        topFragment is SearchResultFragment ||
                            topFragment is TapAfterSearchPoiCardFragment ||
                            topFragment is SearchResultGridFragment
                        )
                ) {
                    // トップが SearchResultFragment の時 もしくは TapAfterSearchPoiCardFragment の時もしくは SRG から
                    CustomLoggerManager.getMapTopCustomLogger().logEvent("favtap", HashMap())
                    TapAfterSearchPoiCardFragment.open(mainActivity, arguments, from)
                } else {
                    if (keepEntity != null) {
                        CustomLoggerManager.getMapTopCustomLogger().logEvent("favtap", HashMap())
                    }
                    openFragment(mainActivity, newFragment)
                }
            }
        }

        fun openFromAddress(
            mainActivity: MainActivity,
            addressDirectoryEntity: AddressDirectoryEntity,
            from: String
        ) {
            val poiCardBundle = PoiCardFragment()
            // A city or prefecture has no aza code (its page's map button): passed on as an empty string, as
            // openSearchOneMatch does. The area code must be non-null.
            poiCardBundle.arguments = PoiCardBundle.createAreaBundle(
                addressDirectoryEntity.areaCode!!,
                addressDirectoryEntity.azaCode.orEmpty(),
                from,
                PoiCardBundle.CardType.SEARCH_ONE_MATCH
            )
            openFragment(mainActivity, poiCardBundle)
        }

        /**
         * Always builds a new fragment, which openFragment may still hand to a tap-after-search
         * card on top.
         */
        fun openFromPoiResult(
            mainActivity: MainActivity,
            poiResultEntity: PoiResultEntity,
            from: String
        ) {
            val fragment = PoiCardFragment()
            fragment.arguments = PoiCardBundle.createSearchBundle(poiResultEntity, from)
            openFragment(mainActivity, fragment)
        }

        /**
         * Unlike openPoiCard, this reuses any card found by tag, whether or not it is on top.
         */
        fun openFromPoiFeature(
            mainActivity: MainActivity,
            marker: PoiFeature,
            from: String
        ) {
            val oldFragment = mainActivity.supportFragmentManager.findFragmentByTag(
                PoiCardFragment::class.java.name
            ) as? PoiCardFragment
            if (oldFragment != null) {
                oldFragment.setPoiCardFrom(from)
                oldFragment.arguments = PoiCardBundle.createPoiFeatureBundle(marker, from)
                oldFragment.onUpdatePoiCardEvent()
                return
            }

            val fragment = PoiCardFragment()
            fragment.arguments = PoiCardBundle.createPoiFeatureBundle(marker, from)
            openFragment(mainActivity, fragment)
        }

        /**
         * Latitude and longitude must be non-null or this throws. Example: targetId "pos:123"
         * gives oid "pos", targetId "abc" gives "abc", and a null targetId gives "".
         */
        fun openFromPoiEntity(
            mainActivity: MainActivity,
            poiResultEntity: Item,
            from: String
        ) {
            val data = poiResultEntity.property.keepInfo
            val keepEntity = KeepEntity.create(data, poiResultEntity.name)
            val latLng = Coordinates(
                poiResultEntity.latitude!!,
                poiResultEntity.longitude!!
            )
            // the part before ":" tells the kind of the kept item
            val oid = poiResultEntity.targetId?.split(":").let { t ->
                if (t == null || t.isEmpty()) {
                    ""
                } else {
                    t.get(0)
                }
            }
            // For "pos" items the detail is fetched first. On success, the first returned item's
            // nameOrig and type fill the card; on error, doOnError opens it with the kept info and
            // the empty error consumer swallows the error. Either way exactly one card opens.
            // Other kinds open at once with the kept info.
            if (oid == "pos") {
                val params: MutableMap<String, String?> = HashMap()
                params["columns"] = "detail"
                params["src"] = "maps.android"

                FavoriteModel.getInstance().fetchDetail(mainActivity, "pos", poiResultEntity.`realmGet$itemId`()?.toString(), params)
                    .doOnError {
                        openPoiCard(
                            mainActivity,
                            null,
                            latLng,
                            poiResultEntity.uid,
                            poiResultEntity.gid,
                            poiResultEntity.property.keepInfo.nameOrig,
                            poiResultEntity.property.keepInfo.type,
                            keepEntity,
                            null,
                            from
                        )
                    }.subscribe({
                        val mapPoiEntity =
                            it as FavoriteGetEntity
                        openPoiCard(
                            mainActivity,
                            null,
                            latLng,
                            poiResultEntity.uid,
                            poiResultEntity.gid,
                            (mapPoiEntity.itemEntity!![0] as ItemEntity).nameOrig,
                            (mapPoiEntity.itemEntity!![0] as ItemEntity).type,
                            keepEntity,
                            null,
                            from
                        )
                    }, { })
            } else {
                openPoiCard(
                    mainActivity,
                    null,
                    latLng,
                    poiResultEntity.uid,
                    poiResultEntity.gid,
                    poiResultEntity.property.keepInfo.nameOrig,
                    poiResultEntity.property.keepInfo.type,
                    keepEntity,
                    null,
                    from
                )
            }
        }
    }
}
