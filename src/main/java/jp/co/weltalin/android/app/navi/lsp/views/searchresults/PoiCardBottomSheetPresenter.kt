/*
 * Drives a ViewPager of POI cards inside a bottom sheet: it fills the pager adapter from search
 * results or a single entity, keeps the sheet's state, peek height and drag flag in step with the
 * result count, and opens a detail view for the current card. Page changes arrive through the
 * ViewPager listener, which records the position as currentIndex, logs swipes, moves the selected
 * map marker and may start a route summary whose answer returns through onSummaryReady. Several
 * lazy collaborators need fragment.activity to be non-null on first use. setSearchActive switches
 * the presenter on and off, resetting the PV-count flag and publishing the map UI type, while
 * scroll work is posted to the container and dropped if the fragment is no longer resumed.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.poi.card.PoiCardHolder
import app.poi.card.PoiCardPagerAdapter
import app.result.FavoriteResult
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.CardHeightAnimator
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardBottomSheetCallback
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardDataLoader
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardItemClickListener
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardManager
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.PoiCardSelectMarkerPresenter
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.route.RouteSearchController
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardResults
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLayoutSize
import jp.co.weltalin.android.app.navi.lsp.search.param.PoiActionUlt
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.PoiCardBottomSheetBehavior
import placeflag.PlaceFlagChecker
import app.mapui.MapUiEvent

/**
 * POIカード一覧のBottomSheetを制御するプレゼンター
 *
 * @property fragment 親Fragment
 * @property container POIカード表示のViewerContainer
 */
class PoiCardBottomSheetPresenter(
    val fragment: BaseFragment,
    private val listener: PoiCardBottomSheetListener,
    val searcher: PoiResultCardPresenter,
    val container: PoiCardBottomSheetView,
) : ViewPager.OnPageChangeListener, Runnable, RouteSearchController.SearchListener, PoiCardSelectMarkerPresenter.SelectMarkerListener {

    /**
     * カードのレイアウト情報
     */
    val layoutInfo by lazy {
        // Built on first access from fragment.activity; the !! throws if the fragment is not
        // attached at that moment, so the first read must happen while attached.
        PoiCardLayoutSize(fragment.activity!!)
    }

    /**
     * POIカードのアダプター
     */
    val pagerAdapter by lazy {
        // The adapter receives the cardType value current at its first access, and this presenter
        // is wrapped as the item click target.
        PoiCardPagerAdapter(fragment, resultsView, PoiCardItemClickListener(this), cardType)
    }

    /**
     * ルート探索のPresenter
     */
    internal val routeSearcher by lazy {
        RouteSearchController(fragment, this)
    }

    /**
     * POIカード詳細表示のPresenter
     */
    val detailPresenter: PoiCardManager by lazy {
        // The final flag is true only for TAP_AFTER_SEARCH cards; passing bottomSheetBehavior and
        // routeSearcher here forces both lazy values to be created.
        PoiCardManager(fragment, container.detailContainer, bottomSheetBehavior, routeSearcher, DELAY_150, cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH)
    }

    // 選択マーカーの表示とページのタグの選択
    private val selectMarkerPresenter by lazy {
        // cardType!! throws if the searcher supplied no card type by the time the marker presenter
        // is first needed.
        PoiCardSelectMarkerPresenter(fragment.activity!!, cardType!!, pagerAdapter, this)
    }

    // BottomSheetBehaviorのコールバック
    private val bottomSheetCallback by lazy {
        PoiCardBottomSheetCallback(fragment, this)
    }

    // BottomSheetBehaviorの調整
    val bottomSheetBehavior by lazy {
        (CommonBottomSheetBehavior.from(container) as PoiCardBottomSheetBehavior<*>).apply {
            // The sheet starts hidden and non-draggable; dragging is enabled later by
            // scheduleScroll or by an empty search result. The second peek argument is cardHeight
            // as it stands at first access, 0 unless changed before then.
            isDraggable = false
            setPeekHeight(layoutInfo.cardHeightWithImage, cardHeight)
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(bottomSheetCallback)
        }
    }

    // マップUIへの通知
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(fragment.activity!!).get(MapUiViewModel::class.java)
    }

    // 1択からカードを表示したときのEntityを通知
    private val oneMatchPoiViewModel: PoiResultViewModel by lazy {
        ViewModelProviders.of(fragment.activity!!).get(PoiResultViewModel::class.java)
    }

    // 詳細表示のためのネットワークリクエスト
    private val detailRequester by lazy {
        PoiCardDataLoader(this)
    }

    // トップ画像の高さアニメーション
    private val cardTopImageAnimator by lazy { CardHeightAnimator(this) }

    /**
     * Map UI type announced to MapUiViewModel; reassigned in setSearchActive from the card type
     * and reused by updateCardMargin and publishMapUiState.
     */
    private var mapUiType = MapUiType.POI_CARD

    /**
     * Main-thread handler used only to post and cancel the delayed run() from
     * onPageScrollStateChanged.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Last ViewPager scroll state seen while resumed; readable outside but written only here.
     */
    var scrollState = 0
        private set
    val poiList: List<PoiResultEntity>
        get() = pagerAdapter.entities

    // カードの高さ・一覧から取得・再取得したときの最後のキーワードと状態
    private var cardHeight = 0
    private var currentQuery = searcher.keyword
    private var autoOpenDetail = true
    private var searchActive = false
    /**
     * Int.MAX_VALUE means no card chosen yet; resolvePosition turns any out-of-range value into
     * the selected marker's index or 0.
     */
    private var cardIndex = Int.MAX_VALUE // カード位置を考慮しない
    /**
     * Marker index saved when the search becomes inactive and restored, marker only, when it
     * becomes active again; -1 means none.
     */
    private var selectedIndex = -1 // 選択マーカー
    private var isExpanded = false // 展開・収縮状態
    var cardType: PoiCardBundle.CardType? = searcher.cardType // カードタイプ
        private set
    private var pendingExpand = false // カードを展開する
    /**
     * True blocks requestPvCountIfNeeded. setSearchActive(true) clears it and requestPvCountOnce
     * sets it again, so at most one request goes out per activation through
     * requestPvCountIfNeeded.
     */
    private var pvCountPending = true // カードの展開、検索新規の時にpvcountを更新する。
    private var markerSelectionDone = false // 選択マーカーの位置調整の状態
    /**
     * Int.MIN_VALUE marks that no margin was given yet; updateCardMargin acts only on positive
     * values.
     */
    private var extraBottomMargin = Int.MIN_VALUE // 外部から指定された下マージン

    /**
     * Observes activity-scoped ViewModels with the fragment's view lifecycle owner, so the
     * fragment's view must exist when the presenter is constructed.
     */
    init {
        // マーカーの選択
        ViewModelProviders.of(fragment.activity!!).get(PoiListViewModel::class.java).poiList.observe(fragment.viewLifecycleOwner) {
            // Runs whenever the shared POI list changes; the range check skips the Int.MAX_VALUE
            // "no card" state and any stale index.
            if (currentIndex in 0 until poiList.size) {
                selectMarkerPresenter.showEntity(poiList[currentIndex])
            }
        }
        // お気に入り状態の更新
        ViewModelProviders.of(fragment.activity!!).get(CountViewModel::class.java).count.observe(fragment.viewLifecycleOwner) { position ->
            if(position == currentIndex || pagerAdapter.count == 1) {
                // A count change for the shown card, or any change while the pager holds exactly
                // one card, refreshes the favorite state.
                updateFavoriteState()
            }
        }
    }

    /**
     * The ViewPager's own current item, which can differ from currentIndex until onPageSelected
     * has run.
     */
    private val currentPagerPosition
        get() = container.findViewById<ViewPager>(R.id.cardPager).currentItem

    /**
     * 検索キーワードを更新する
     */
    private fun applyQuery(value: String?) {
        searcher.setKeyword(value)
        // Resetting autoOpenDetail makes the next onPageSelected take its first-time branch again:
        // choose image mode, animate the card and check location.
        autoOpenDetail = true
        currentQuery = value
    }

    /**
     * 表示されているPOIのお気に入り状態を取得する
     */
    private fun updateFavoriteState() {
        // Nothing happens until the adapter is ready; then isUpdating becomes the current card's
        // balloon animation result, or false when there is no holder, and a true result also logs
        // a spot tap.
        if(!pagerAdapter.isReadyForNavi) { return }
        pagerAdapter.isUpdating = currentCardView?.favoriteButtonsBinder?.showBalloonAnimation(2) ?: false
        if(pagerAdapter.isUpdating) {
            resultsView.logSpotTap()
        }
    }

    /**
     * ネットワークエラーなどのダイアログを表示する
     */
    fun showDialog(
        dialogType: CommonDialogFragment.DialogType = CommonDialogFragment.DialogType.COMMON_SERVER_ERROR,
        showCloseMenu: Boolean = true
    ) {
        // With showCloseMenu false the dialog gets no positive listener, so closing it does not
        // run the back event.
        val buttonListener =
            if (showCloseMenu) BaseDialogFragment.PositiveButtonListener { listener.executeBackEvent(null) }
            else null
        CommonDialogFragment.createDialogOfTypeWithListeners(dialogType, buttonListener, null).also {
            // Shown only when the fragment still has a fragment manager; otherwise the created
            // dialog is dropped.
            fragment.fragmentManager?.run {
                it.show(this, "")
            }
        }
    }


    /**
     * 現在表示されているカード
     */
    val currentCardView: PoiCardHolder?
        get() = pagerAdapter.getViewHolder(currentIndex)

    /**
     * お気に入りの結果を現在のカードに反映する
     *
     * @param result お気に入りの結果
     */
    fun updateFavoriteResult(result: FavoriteResult?) {
        // A null result leaves the card untouched; a value sets the favorite mark on whichever
        // card is current at this moment.
        if (result != null) {
            val isRegistered = result.isFavorite
            currentCardView?.setFavoriteStatus(isRegistered)
        }
    }

    /**
     * カードのキャッシュ
     */
    val cardState: PoiCardResults
        get() = pagerAdapter.cardBundle

    /**
     * 経路探索のログ発行
     */
    val resultsView: PoiCardLogger
        get() = searcher.ultLogger

    /**
     * 展開アニメーション中
     */
    val isTopImageRunning: Boolean
        get() = cardTopImageAnimator.isAnimating

    /**
     * 展開条件が発生
     */
    val isExpandPending
        get() = pendingExpand

    /**
     * 数
     */
    val poiCount
        get() = poiList.size

    /**
     * カードの状態
     */
    var sheetState: Int
        get() = bottomSheetBehavior.state
        set(value) {
            bottomSheetBehavior.state = value
        }

    fun selectPoi(poiResultEntity: PoiResultEntity) {
        // One-match style types and TAP_AFTER_SEARCH replace the content with this entity and make
        // its name the keyword; other types swap only the entry with the same gid and return
        // without scrolling when none matches.
        when (cardType) {
            PoiCardBundle.CardType.TAP_ONE_MATCH,
            PoiCardBundle.CardType.POI_ACTION, PoiCardBundle.CardType.SEARCH_ONE_MATCH, PoiCardBundle.CardType.TAP_AFTER_SEARCH -> {
                applyQuery(poiResultEntity.name)
                pagerAdapter.setEntity(poiResultEntity)
            }
            else -> {
                val similarIndex = poiList.indexOfFirst { it.gid == poiResultEntity.gid }.takeIf { index -> index >= 0 } ?: return
                pagerAdapter.replaceEntity(similarIndex, poiResultEntity)
            }
        }
        container.updateEmptyState()
        // The posted scroll runs after the adapter change and calls onPageSelected directly when
        // the target is already the current page.
        scheduleScroll(currentPagerPosition, true)
    }

    /**
     * すべてのマーカーを表示する
     */
    fun showAllMarkers() {
        selectMarkerPresenter.showFirstEntity(poiList, DELAY_180)
    }
    private fun commitCurrentPoi() {
        // TAP_AFTER_SEARCH keeps its existing content.
        if(cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH) {
            return
        }
        // Without a one-match entity an empty entity named after the bundle title is shown, so the
        // card still has a heading.
        val oneMatchEntity = searcher.oneMatchEntity ?: PoiResultEntity().apply { this.name = searcher.bundle.title }
        pagerAdapter.setEntity(oneMatchEntity)
        PlaceFlagChecker.isApplicable(fragment.mainActivity, oneMatchEntity)
        // The bundle's openDetail flag decides later expansion; it is set before
        // requestPvCountIfNeeded, which skips the request when expanded.
        isExpanded = searcher.bundle.openDetail
        requestPvCountIfNeeded()
        PoiActionUlt.logPoiActionViews()
        if (searcher.isOneMatch) {
            // Only true one-match results are published to the shared PoiResultViewModel.
            oneMatchPoiViewModel.poiResult.setValue(oneMatchEntity)
        }
    }

    /**
     * アダプター用のモードに変更
     */
    fun setupAdapter() {
        // Calls after the adapter is attached do nothing, so the page listener is not added twice.
        if (container.adapter == pagerAdapter) {
            return
        }
        if(cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH || cardType == PoiCardBundle.CardType.TAP_ONE_MATCH) {
            // Runs before the adapter is attached so the single entity is already present when the
            // pager first binds.
            commitCurrentPoi()
        }
        container.adapter = pagerAdapter
        container.applyLayoutInfo(layoutInfo)
        container.addOnPageChangeListener(this)

        // Clears the chosen card and the marker-selection flag so the first page selection starts
        // fresh.
        resetPosition(Int.MAX_VALUE)
        container.setCardHeight(cardHeight, 0)
        // 半展開
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        // 0件以外
        if (cardType == PoiCardBundle.CardType.TAP_ONE_MATCH || cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH || cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH) {
            // With no data yet the sheet shows a half-height card at its initial size and fetches
            // place details; the scroll is skipped because there is no page to select.
            if (!container.hasData) {
                bottomSheetBehavior.setPeekHeight(layoutInfo.cardHeightWithImage, layoutInfo.cardHalfHeightInit)
                container.setCardHeight(layoutInfo.cardHalfHeightInit, layoutInfo.cardCornerRadius)
                detailRequester.loadPlaceDetail()
                return
            }
            container.updateEmptyState()
            // Position 0 is in range whenever data exists, so the first card is selected.
            scheduleScroll(0, false)
        } else {
            // Other types show the zero-match view, and tapping it collapses the sheet.
            container.findViewById<ZeroMatchingView>(R.id.zeroMatchingView).setOnClickListener {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Fragmentが再開
     */
    val isResumed: Boolean
        get() = fragment.run { isAdded && !isDetached && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }

    /**
     * 保留中
     */
    val hasPendingSearch: Boolean
        get() = searcher.bundle.isEvent

    /**
     * ルート検索の結果
     *
     * @param index 位置
     * @param summaryInfo 結果
     */
    override fun onSummaryReady(index: Int, summaryInfo: RouteSearchManager.SummaryInfo?) {
        // index is logged 1-based, so card 0 logs as 1. A null summary turns off map mode and logs
        // an error entry; a result fills the card, logs its best transit type and refreshes the
        // favorite state.
        if (summaryInfo == null) {
            // エラー処理
            pagerAdapter.isMapMode = false
            resultsView.logResultView(index + 1, poiList, "err")
        } else {
            // 正常
            pagerAdapter.onSummaryLoaded(index, summaryInfo)
            resultsView.logResultViewByTransit(index + 1, poiList, summaryInfo.bestTransitType)
            updateFavoriteState()
        }
    }

    /**
     * 遷移した後なのか
     */
    val isContainerReady: Boolean
        get() = container.isLoading

    /**
     * スタック最新のFragment
     */
    val isTopOfBackStack: Boolean
        get() = fragment.mainActivity?.sameAsLastFragmentOnTopView(fragment) == true

    /**
     * カードの情報
     */
    override val requestId: Int
        get() = currentIndex

    /**
     * カードのスクロール状態の変更
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Every state change cancels a pending detail open; only settling on a card with no
        // modules schedules run() again after DELAY_500 ms, so a quick follow-up swipe cancels it.
        if (!isResumed) { return }
        handler.removeCallbacks(this)
        scrollState = state
        if (state == ViewPager.SCROLL_STATE_IDLE && pagerAdapter.isModulesEmpty(currentPagerPosition)) {
            handler.postDelayed(this, DELAY_500)
        }
    }

    /**
     * カードが切替ったとき
     *
     * @param position 位置
     */
    override fun onPageSelected(position: Int) {
        if (!isResumed) { return }
        // Captured before resetPosition so the swipe direction can be compared; moving from card 2
        // to card 1 gives 1 < 2 and logs "right".
        val previousIndex = currentIndex
        resetPosition(position)
        updateFavoriteState()
        // Cards with no modules, other than restaurant-on-phone types, skip the rest and open
        // detail only while autoOpenDetail is true. poiList[position] assumes the pager position
        // lies within the list.
        if (pagerAdapter.isModulesEmpty(position) && !PoiCardManager.isRestaurantOnPhone(
                container.context,
                poiList[position].type
            )
        ) {
            if (autoOpenDetail) {
                openDetailForCurrent()
            }
            return
        }
        val entity = poiList[position]
        detailPresenter.setPlaceResultType(PlaceResultType.getFromTypeString(entity.type))
        if (autoOpenDetail) {// 初回
            // Cleared so later selections take the swipe branch; applyQuery and applySearchResult
            // set it back.
            autoOpenDetail = false
            // 画像トップ
            layoutInfo.showImage = cardState.hasImages()
            // 上段の画像で切り替える
            animateCardToState(layoutInfo.visibleTopImageHeight, position)
            checkLocationOff()
        } else {
            // スワイプ操作ログ
            if (position < previousIndex) { // 右
                resultsView.logCardSwipe("right", position)
            } else { // 左
                resultsView.logCardSwipe("left", position)
            }
            // Cards needing a rebind start a route search through checkLocationOff; others re-log
            // their known transit type.
            if(pagerAdapter.needsRebind(position)) {
                checkLocationOff()
            } else {
                resultsView.logResultViewByTransit(position + 1, poiList, pagerAdapter.getTransitTypeAt(position))
            }
            selectMarkerPresenter.showEntity(entity, false, DELAY_180)
        }
    }

    /**
     * 詳細表示
     *
     * @param closeDetailIfShown 展開中でも詳細を閉じるか
     */
    fun hideDetailIfShown(closeDetailIfShown: Boolean): Boolean {
        when {
            // Collapses only when a detail fragment exists and the caller forces it or the sheet
            // was not marked expanded; the card is pinned and the marker set to move mode. Returns
            // true only when it acted.
            detailPresenter.hasDetailFragment() && (closeDetailIfShown || !isExpanded) -> {
                bottomSheetBehavior.isCardPinned = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                adjustMarkerPosition()
                return true
            }
            else -> return false
        }
    }

    /**
     * 検索モード終了
     */
    fun closeSearch() {
        setSearchActive(false)
        // Deactivation runs first, then any pending detail request is cleared.
        detailRequester.clearSubscription()
    }

    /**
     * 展開フラグ
     */
    fun clearExpandedFlag() {
        isExpanded = false
    }

    /**
     * カード状態の監視
     */
    fun refreshCallback() {
        bottomSheetCallback.dismissCard()
    }

    /**
     * PV件数を再取得
     */
    fun requestPvCountIfNeeded() {
        // 初回は除外する
        if (pvCountPending) {
            return
        }
        // 展開をするものはRequestPvCountしない
        if (!isExpanded && bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            // Requests only when neither the flag nor the sheet itself is expanded.
            requestPvCountOnce()
        }
    }

    /**
     * 検索結果
     *
     * @param result キーワード検索の結果
     * @param position 選択位置
     * @param state 状態
     */
    fun applySearchResult(result: SearchResult, position: Int, state: Int?) {
        // The position reset and new entities must come before the empty-state update and height
        // logic, which read poiList.
        resetPosition(Int.MAX_VALUE)
        pagerAdapter.setEntities(result.poiResults)
        autoOpenDetail = true
        container.updateEmptyState()
        // Only an explicit STATE_EXPANDED keeps the sheet marked expanded; null or any other state
        // clears it.
        isExpanded = state != null && state == BottomSheetBehavior.STATE_EXPANDED
        // An empty result gets the fixed maximum card height. Layout is requested only when the
        // height actually changes.
        val settingHeight = if (poiList.isEmpty()) { layoutInfo.maxCardHeight } else { ViewGroup.LayoutParams.MATCH_PARENT }
        if (container.layoutParams.height != settingHeight) {
            container.layoutParams.height = settingHeight
            container.requestLayout()
        }
        // 0件の場合は折りたたまれた状態にする
        if (poiList.isEmpty()) {
            // An empty result forces a collapsed sheet: the peek uses cardHeightSum, dragging is
            // enabled, the callback height is reset to 0 and the marker selection cleared, so no
            // stale card stays highlighted.
            isExpanded = false
            bottomSheetBehavior.run {
                setPeekHeight(layoutInfo.cardHeightSum, layoutInfo.cardHalfHeight)
                this.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            container.setCardHeight(layoutInfo.cardHeightSum, 0, true)
            bottomSheetBehavior.isDraggable = true
            bottomSheetCallback.applyCardHeight(0f)
            selectMarkerPresenter.clearSelection()
        } else {
            // Out-of-range positions fall back through resolvePosition to the selected marker or
            // the first card.
            scheduleScroll(position, false)
        }
        requestPvCountIfNeeded()
    }

    /**
     * カードの情報をキャッシュに設定
     *
     * @param bundle カードの情報
     */
    fun applyBundle(bundle: PoiCardBundle) {
        // The callback state is marked invalid before the bundle and keyword change, then details
        // are loaded for the new bundle.
        bottomSheetCallback.markStateInvalid()
        searcher.bundle = bundle
        applyQuery(bundle.title)
        detailRequester.loadPlaceDetail()
    }

    /**
     * URL遷移
     *
     * @param uri URL
     */
    fun openUrl(uri: String?) {
        fragment.mainActivity?.run {
            ExternalUrlOpener.open(this, uri, ClickListenerUtils.ClickGuard())
        }
    }

    /**
     * ルート遷移
     *
     * @param transitType 種別
     * @param entity ルートの目的地のオブジェクト
     * @param screenName 画面名
     */
    fun openRoute(transitType: RouteSearchManager.TransitType?, entity: PoiResultEntity, screenName: String) {
        // アダプターを初期化しておく
        pagerAdapter
        fragment.mainActivity?.run {
            RouteFragment.open(this, RoutePlace.from(entity), transitType, RouteResultBundle.FromType.FROM_POI_CARD, screenName)
        }
    }

    /**
     * 下マージン
     */
    fun updateCardMargin() {
        // Example: extraBottomMargin 200 and a dimension of 16 px give a bottom margin of 216;
        // with a measured height of 120 the map offset becomes 336. measuredHeight comes from the
        // last measure pass, before the new params are laid out.
        if (extraBottomMargin > 0) {
            searcher.binding.searchBarView.parent.run {
                val parent = this as ViewGroup
                val params = parent.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = extraBottomMargin + fragment.resources.getDimensionPixelSize(jp.co.weltalin.android.apps.map.R.dimen.poi_card_search_bar_margin_bottom)
                parent.layoutParams = params
                val height = parent.measuredHeight
                mapUiViewModel.updateOffset(mapUiType, layoutInfo.mapUIMarginTop, params.bottomMargin + height)
            }
        }
    }

    /**
     * 読み込み中
     *
     * @param isSearching 表示可能か
     */
    override fun onSearching(isSearching: Boolean) {
        // Loading count changes reach the container only while the sheet callback reports a search
        // in progress.
        if (bottomSheetCallback.isSearching) {
            container.updateLoadingCount(isSearching)
        }
    }

    /**
     * 詳細の開け閉め
     */
    fun openDetailIfAvailable() {
        // Opens detail only for a card with no modules whose type is restaurant-on-phone, the case
        // onPageSelected leaves out; currentIndex must lie within the list.
        if (pagerAdapter.isModulesEmpty(currentIndex) && PoiCardManager.isRestaurantOnPhone(container.context, poiList[currentIndex].type)) {
            openDetailForCurrent()
        }
    }

    /**
     * ViewPagerのフォーカスを設定
     */
    fun requestFocusOnView() {
        fragment.view?.apply {
            // Making the root focusable in touch mode first lets requestFocus succeed while the
            // device is in touch mode.
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * 画像による高さの変化などを反映
     *
     * @param index カード位置
     */
    fun refreshCurrentCard(index: Int) {
        // Ignores late callbacks for cards other than the current one or after the activity is
        // gone.
        if (fragment.activity != null && index in 0 until poiList.size && currentIndex == index) {
            selectCurrentMarker()
            expandIfReady()
        }
    }

    /**
     * カードが操作できない状態
     */
    fun isPanelAnimating(): Boolean {
        // Returns whatever the callback's tryExpand reports.
        return bottomSheetCallback.tryExpand()
    }

    override fun run() {
        // Invoked from the handler once the pager settles; see onPageScrollStateChanged.
        openDetailForCurrent()
    }

    /**
     * カードの展開アニメーションを停止
     */
    fun stopPanelAnimation() {
        bottomSheetCallback.clearPending()
    }

    /**
     * カードの展開に限りPV件数を取得する
     */
    fun requestPvCountOnce() {
        // The flag is set before calling the listener, so requestPvCountIfNeeded stays silent
        // until setSearchActive(true) clears it.
        pvCountPending = true
        listener.requestPvCount()
    }

    /**
     * 位置情報許可をチェックするとき
     */
    fun checkLocationOff() {
        // A route search starts only for a visible, resumed fragment, an in-range pager position,
        // a target with coordinates and a card that needs rebinding.
        if(!fragment.isVisible) {
            return
        }
        if (!isResumed) {
            return
        }
        if(currentPagerPosition < 0 || currentPagerPosition >= poiList.size) {
            return
        }
        val target = poiList[currentPagerPosition]
        if(target.coordinates == null || !pagerAdapter.needsRebind(currentPagerPosition)) {
            return
        }
        // A false return from startSearch switches the adapter to map mode and logs the current
        // card 1-based.
        if (!routeSearcher.startSearch(RoutePlace.from(target))) {
            pagerAdapter.isMapMode = true
            resultsView.logResultView(currentIndex + 1, poiList, "locoff")
        }
    }

    /**
     * キャンセルなど閉める前提
     *
     * @param withAnimation 状態
     */
    fun requestBack(withAnimation: Int?) {
        listener.executeBackEvent(withAnimation)
    }

    /**
     * マーカーから選択を行う
     *
     * @param gid 対象のgid
     */
    fun selectPoiByGid(gid: String) {
        // A single-card list is handled first: a gid match refreshes that card, a gid the searcher
        // knows switches cardType to POI_ACTION so selectPoi replaces the card outright, and
        // otherwise searching the one-entry list gives -1 and the method returns.
        var position = if(poiList.size == 1) {
            val current = poiList[0]
            if(current.gid == gid) {
                selectPoi(current)
                return
            } else {
                val findPoi = searcher.findEntityByGid(gid)
                if(findPoi != null) {
                    cardType = PoiCardBundle.CardType.POI_ACTION
                    selectPoi(findPoi)
                    return
                } else {
                    poiList.indexOfFirst { it.gid == gid }
                }
            }
        } else {
            poiList.indexOfFirst { it.gid == gid }
        }
        // Unknown gids change nothing.
        if(position < 0) {
            return
        }
        poiList[position].apply {
            resultsView.logClickWithEntity(PoiCardLogger.ClickEvent.resultIconButton, position + 1, this, titleLabel?.labelType)
        }
        // After logging the tap, the pager scrolls to the card and the sheet collapses.
        scheduleScroll(position, true)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * 表示状態の変更
     *
     * @param value 表示するか
     */
    fun setSearchActive(value: Boolean) {
        // Same-value calls are ignored, so the side effects run once per transition.
        if(value == searchActive) { return }
        searchActive = value
        // Activation enables PV count requests; deactivation blocks them.
        pvCountPending = !value
        if(value) {
            mapUiType = when (cardType) {
                PoiCardBundle.CardType.TAP_ONE_MATCH, PoiCardBundle.CardType.SEARCH_ONE_MATCH, PoiCardBundle.CardType.POI_ACTION -> MapUiType.POI_CARD_ONE_MATCH
                PoiCardBundle.CardType.TAP_AFTER_SEARCH -> {
                    MapUiType.TAP_AFTER_SEARCH_POI_CARD
                }
                else -> MapUiType.POI_CARD
            }
            mapUiViewModel.getUiType().setValue(mapUiType)
            // The route searcher is registered only when the detail presenter's foreground
            // notification returns false.
            if(!detailPresenter.notifyFragmentForeground()) {
                routeSearcher.setRegistered(true)
            }
            if(cardType == PoiCardBundle.CardType.TAP_ONE_MATCH || cardType == PoiCardBundle.CardType.SEARCH_ONE_MATCH || cardType == PoiCardBundle.CardType.POI_ACTION) {
                showAllMarkers()
            }
            searcher.visible = true
            publishMapUiState()
            requestFocusOnView()
            if(poiList.isNotEmpty()) {
                // selectedIndex + 1 <= size equals selectedIndex < size, so only an index inside
                // the list restores the marker.
                if(selectedIndex >= 0 && selectedIndex + 1 <= poiList.size) {
                    selectMarkerPresenter.showEntity(poiList[selectedIndex]) // マーカーのみ
                }
            }
            pagerAdapter.refreshNaviState()
        } else {
            // value is false here, so this unregisters the route searcher.
            routeSearcher.setRegistered(value)
            selectMarkerPresenter.clearSelection()
            selectedIndex = selectMarkerPresenter.findSelectedIndex(poiList)
        }
    }

    fun setBottomMargin(value: Int) {
        // Layout is re-applied only for a changed margin.
        if(value != extraBottomMargin) {
            extraBottomMargin = value
            updateCardMargin()
        }
        // A margin equal to the image card height also triggers marker selection and
        // expandIfReady.
        if(layoutInfo.cardHeightWithImage == value) {
            selectCurrentMarker()
            expandIfReady()
        }
    }


    /**
     * 表示状態のEntityからUiタイプを設定
     */
    fun publishMapUiState() {
        // The padding event carries the current map UI type and whether the callback last saw the
        // half-expanded state.
        mapUiViewModel.padding.setValue(MapUiEvent(mapUiType, bottomSheetCallback.lastState == BottomSheetBehavior.STATE_HALF_EXPANDED))
    }

    fun setPendingExpand(value: Boolean) {
        pendingExpand = value
    }

    /**
     * 指定位置へスクロールする
     *
     * @param targetIndex 位置
     * @param smoothScroll スムーズにスクロールするか
     */
    private fun scheduleScroll(targetIndex: Int, smoothScroll: Boolean) {
        // Posted to the container so it runs after pending layout; it is dropped if the fragment
        // stopped being resumed meanwhile, and an empty list (index -1) does nothing.
        container.post {
            if (!isResumed) {
                return@post
            }
            resolvePosition(targetIndex).takeIf { it >= 0 }?.let {
                bottomSheetBehavior.isDraggable = true
                // ViewPager does not report onPageSelected when the item is already current, so it
                // is called directly to run the same selection logic.
                if(it == currentPagerPosition) {
                    onPageSelected(it)
                }
                container.setCurrentItem(it, smoothScroll)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, pixel: Int) {
        // no op
    }

    /**
     * インデックスを解決
     *
     * @param position 位置
     * @return インデックス
     */
    private fun resolvePosition(position: Int): Int {
        // Example: with three POIs, 1 is kept; Int.MAX_VALUE becomes the selected marker's index,
        // or 0 when findSelectedIndex returns -1.
        if (poiList.isEmpty()) { return -1 }
        return if (position in 0 until poiList.size) {
            position
        } else {
            Math.max(0, selectMarkerPresenter.findSelectedIndex(poiList)) // Int.MAX_VALUEや範囲外の場合
        }
    }

    /**
     * 詳細を開く
     */
    private fun openDetailForCurrent() {
        // Other card types rebuild the searcher bundle from the card under the pager;
        // TAP_AFTER_SEARCH keeps its bundle and only reloads details.
        if(cardType != PoiCardBundle.CardType.TAP_AFTER_SEARCH) {
            val editedBundle = PoiCardBundle.fromPoiResult(poiList[currentPagerPosition], cardType)
            searcher.bundle = editedBundle
        }
        detailRequester.loadPlaceDetail()
    }

    override fun onMarkerSelected() {
    }

    /**
     * 詳細を開くアニメーションを行う
     *
     * @param visibleHeight 画像分の高さ (ViewPagerの高さ)
     * @param position カードの位置
     */
    private fun animateCardToState(visibleHeight: Int, position: Int) {
        // Pairs target state with delay: expanded goes at once with 0L, collapsed waits DELAY_150;
        // the casts read both back from the mixed array.
        val state = if (isExpanded) {
            arrayOf(BottomSheetBehavior.STATE_EXPANDED, 0L)
        } else {
            arrayOf(BottomSheetBehavior.STATE_COLLAPSED, DELAY_150)
        }
        // Every card gets the new display height before the animation starts.
        pagerAdapter.applyDisplayModeToAll(visibleHeight)
        cardTopImageAnimator.animateTo(visibleHeight, position, state[1] as Long, state[0] as Int)
    }

    /**
     * 展開待ちであればカードを展開する
     */
    private fun expandIfReady() {
        // pendingExpand is set before the state change so code reading isExpandPending during the
        // transition sees it.
        if (isExpanded && !isTopImageRunning && container.hasData) {
            pendingExpand = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 前回選択したマーカーが再表示される場合の選択を行う
     */
    private fun selectCurrentMarker() {
        // Acts once per resetPosition and waits until the top-image animation has finished.
        if(!markerSelectionDone && !isTopImageRunning && currentIndex in 0 until poiList.size) {
            markerSelectionDone = true
            selectMarkerPresenter.showEntity(poiList[currentIndex]) // マーカーのみ
        }
    }

    /**
     * ViewPagerのデフォルト位置を変更
     *
     * @param index 位置
     */
    private fun resetPosition(index: Int) {
        cardIndex = index
        // Clearing markerSelectionDone lets selectCurrentMarker act again for the new index.
        markerSelectionDone = false
    }

    /**
     * マーカー位置の調整モードを設定する
     */
    private fun adjustMarkerPosition() {
        selectMarkerPresenter.setAdjustPositionMode(AdjustPositionMode.MOVE)
    }

    /**
     * 検索結果から選択位置
     */
    private val currentIndex: Int
        get() = cardIndex

    /**
     * コールバック
     */
    interface PoiCardBottomSheetListener {
        /**
         * バックキーなどを押したとき
         *
         * @param state 状態
         */
        fun executeBackEvent(state: Int?)

        /**
         * PVの件数を取得
         */
        fun requestPvCount()
    }

    companion object {
        /**
         * Delays passed to the handler and the marker and detail helpers; DELAY_500 is in
         * milliseconds, as postDelayed takes.
         */
        private const val DELAY_150 = 150L
        private const val DELAY_180 = 180L
        private const val DELAY_500 = 500L
    }
}
