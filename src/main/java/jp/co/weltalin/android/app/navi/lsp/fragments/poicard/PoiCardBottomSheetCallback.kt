/*
 * Drives the POI card bottom sheet from its behavior callbacks. onSlide splits the raw slide
 * offset into an upward part clamped to 0..1 and a downward part clamped to -1..0, and pins both
 * to exact values on settled states. The upward part sizes the top image and fades the lifted
 * card; the downward part shrinks the card toward its collapsed-sub height. onStateChanged logs
 * the change, deals with the hidden, pending-expand and empty-result cases, then passes settled
 * states to handleSettled. Expanding lifts the selected card's view holder into the sheet through
 * ensureMarker, and collapsing releases it through clearPending. All card data is read through the
 * presenter on each access.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.poi.card.PoiCardHolder
import app.poi.card.PoiCardPagerAdapter
import app.poi.realEstateUrl
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.map.ui.OnBoardingPopups
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLayoutSize
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardResults
import jp.co.weltalin.android.app.navi.lsp.viewmodels.FlagViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.PoiCardBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetView
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PoiCardBottomSheetCallback(private val fragment: BaseFragment?, private val presenter: PoiCardBottomSheetPresenter) : CommonBottomSheetBehavior.BottomSheetCallback {
    private val bottomSheetBehavior: PoiCardBottomSheetBehavior<*> get() = presenter.bottomSheetBehavior
    private val cardView: PoiCardBottomSheetView get() = presenter.container
    /**
     * Requires presenter.requestId to be a valid index into presenter.poiList whenever this is
     * read.
     */
    private val currentEntity: PoiResultEntity get() = results[selectedIndex]
    private val results: List<PoiResultEntity> get() = presenter.poiList
    private val selectedIndex: Int get() = presenter.requestId
    private val cardDimens: PoiCardLayoutSize get() = presenter.layoutInfo
    private val searchParams: PoiCardResults get() = presenter.cardState
    private val pagerAdapter: PoiCardPagerAdapter get() = presenter.pagerAdapter
    private val cardManager: PoiCardManager get() = presenter.detailPresenter
    private val isTopImageRunning: Boolean get() = presenter.isTopImageRunning
    private val isExpandPending: Boolean get() = presenter.isExpandPending
    private val logger: PoiCardLogger get() = presenter.resultsView
    private val isResumed: Boolean get() = presenter.isResumed
    private var searching = true
    val isSearching
        get() = searching
    /**
     * MAX_VALUE means nothing has been applied yet, so the first real offset always passes the
     * equality guard.
     */
    private var lastDownOffset = java.lang.Float.MAX_VALUE
    private var slideOffset = java.lang.Float.MAX_VALUE
    /**
     * Starts at MAX_VALUE, and markStateInvalid sets MIN_VALUE; neither matches any sheet state,
     * so the next change is not treated as coming from EXPANDED.
     */
    var lastState: Int = Int.MAX_VALUE
        private set
    /**
     * View holder of the selected card while it is lifted into the sheet; null while searching.
     */
    private var marker: PoiCardHolder? = null
    private var otherPagePresenter: PoiEndOtherPagePoiCardPresenter? = null

    init
    {
        if (fragment != null) {
            otherPagePresenter = PoiEndOtherPagePoiCardPresenter(fragment, cardView, presenter)
        }
    }

    /**
     * Only the switch to false notifies the presenter; switching back to true just records the
     * flag, and repeated values are ignored.
     */
    private fun setSearching(searching: Boolean) {
        if (searching == this.searching) {
            return
        }
        if (!searching) {
            presenter.onSearching(false)
        }
        this.searching = searching
    }

    private fun setPendingExpand(expandPending: Boolean) {
        presenter.setPendingExpand(expandPending)
    }

    /**
     * The downward offset runs from 0 (collapsed) to -1 (collapsed-sub). With images, an offset of
     * -0.25 and cardTopImageInit 200 give scale 0.75 and heightAddition 150. With cardHeightInit
     * 300 and cardHalfHeightInit 180 the collapse amount is -30, so the bottom margin is 150 - 30
     * + 300 = 420.
     */
    private fun applyDownOffset(offset: Float) {
        if (offset == lastDownOffset) {
            return
        }
        lastDownOffset = offset
        if (offset == java.lang.Float.MAX_VALUE) {
            return
        }

        // With no results, the card height follows applyCardHeight's interpolation instead.
        if (results.isEmpty()) {
            applyCardHeight(offset)
            return
        }
        var heightAddition = 0
        if (searchParams.hasImages()) {
            val scale = 1f - Math.abs(lastDownOffset)
            heightAddition = (scale * cardDimens.cardTopImageInit).toInt()
            val extraHeight = heightAddition + cardDimens.cardHeightInit

            cardView.setCardHeight(extraHeight, cardDimens.cardCornerRadius)
            pagerAdapter.applyDisplayModeToAll(heightAddition)
            pagerAdapter.setDisplayMode(heightAddition)
            pagerAdapter.setScale(cardDimens.cardCornerRadius * scale)
        }
        // The corner radius goes back to its full value whether or not the card has images.
        pagerAdapter.setCardCornerRadius(cardDimens.cardCornerRadius * 1f)
        val collapseAmount = ((cardDimens.cardHeightInit - cardDimens.cardHalfHeightInit) * lastDownOffset).toInt()
        val totalBottom = heightAddition + collapseAmount + cardDimens.cardHeightInit

        presenter.setBottomMargin(totalBottom)
    }

    /**
     * The upward offset (0..1) maps linearly onto the top image height: 0.5 with
     * topImageExtraHeight 200 adds 100 to visibleTopImageHeight. The lifted card's contents fade
     * with alpha 1 - offset.
     */
    private fun applyUpOffset(offset: Float) {
        if (slideOffset == offset) {
            return
        }
        slideOffset = offset
        if (slideOffset == java.lang.Float.MAX_VALUE) {
            return
        }

        if (results.isEmpty()) {
            cardView.setOffsetUp(slideOffset)
            return
        }

        // Once the sheet moves up, a lifted card must exist; if the adapter has no holder for the
        // selected index, the sheet is sent back to collapsed.
        if (slideOffset > 0 && (results.isEmpty() || !ensureMarker())) {
            bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
        }
        cardView.setOffsetUp(slideOffset)

        val height = cardDimens.visibleTopImageHeight + (slideOffset * cardDimens.topImageExtraHeight).toInt()

        val marker = marker
        if (marker != null) {
            marker.setContentsAlpha(1 - slideOffset)
            val type = PlaceResultType.getFromTypeString(results[selectedIndex].type)
            // Address results keep their icon color.
            if (PlaceResultType.ADDRESS != type) {
                marker.setIconColor(height)
            }
        }
        cardManager.updateTopImageHeight(height, slideOffset)
    }

    /**
     * Called only when marker is non-null, which the !! below depends on.
     */
    private fun resetMarkerState() {
        bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED

        cardManager.favoriteStatus?.let {
            marker!!.setFavoriteStatus(it)
        }
    }

    private fun handleSettled(wasExpanding: Boolean, bottomSheet: View, newState: Int) {
        if (wasExpanding) {
            OnBoardingPopups.dismissTransitPopup()
        }

        when (newState) {
            CommonBottomSheetBehavior.STATE_EXPANDED -> {
                OnBoardingPopups.dismissTransitPopup()
                setPendingExpand(false)

                // Without an activity, the flag and browser steps are skipped and only tryKeep
                // runs.
                fragment?.mainActivity?.let { activity ->
                    val flag = ViewModelProviders.of(activity)[FlagViewModel::class.java]
                    val isFlagEnabled = flag.flag.value?.equals(true) ?: false
                    if (isFlagEnabled) {
                        flag.flag.setValue(false)
                    }

                    // An entity with a realEstateUrl opens in the browser and returns before
                    // tryKeep. Its back listener removes itself, then either goes back to the list
                    // (flag was set) or collapses the sheet.
                    currentEntity.realEstateUrl?.let { url ->
                        BrowserFragment.open(activity, url)
                        activity.fragmentNavigator.addOnBackPressedListener { openBrowserCallback(activity, this, isFlagEnabled) }
                        return
                    }
                }
                // If the detail card cannot be shown the sheet collapses; otherwise a full upward
                // slide is replayed so the top image reaches its expanded size.
                if (!tryKeep()) bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED else onSlide(bottomSheet, 1f)
            }
            CommonBottomSheetBehavior.STATE_COLLAPSED, CommonBottomSheetBehavior.STATE_COLLAPSED_SUB -> {
                bottomSheetBehavior.setPeekHeight(cardDimens.cardHeightWithImage, cardDimens.cardHalfHeightInit)
                if (marker != null) {
                    resetMarkerState()
                }
                presenter.openDetailIfAvailable()
                // Page-view counting and pending view logging run only when coming down from
                // EXPANDED and the adapter does not need to rebind the selected card.
                if (wasExpanding && !pagerAdapter.needsRebind(selectedIndex)) {
                    presenter.requestPvCountOnce()
                    logger.logViewIfPending()
                }
                // Releases the lifted card first, so the replayed slide below finds no marker to
                // fade.
                clearPending()
                setPendingExpand(false)
                // Collapsed replays offset 0 and collapsed-sub replays -1, matching the values
                // onSlide forces for these states.
                onSlide(bottomSheet, if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED) 0f else -1f)

                presenter.requestFocusOnView()
                presenter.requestPvCountIfNeeded()
                otherPagePresenter?.applyPendingPoi()
                if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED) pagerAdapter.refreshNaviState() else OnBoardingPopups.dismissTransitPopup()
                if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) cardView.clearFavoriteAnimations()
            }
            CommonBottomSheetBehavior.STATE_DRAGGING -> {
                cardView.clearFavoriteAnimations()
                otherPagePresenter?.loadPlaceDetailIfNeeded()
            }
        }
    }

    private fun openBrowserCallback(mainActivity: MainActivity, callback: PoiCardBottomSheetCallback, isFlagEnabled: Boolean): Boolean {
        mainActivity.fragmentNavigator.popBackPressedListener()
        return callback.handleListClick(isFlagEnabled)
    }

    /**
     * Lifts the selected holder into the sheet the first time it is needed and reports whether one
     * is available; an existing marker is kept as it is.
     */
    private fun ensureMarker(): Boolean {
        if (marker == null) {
            val marker = pagerAdapter.getViewHolder(selectedIndex)
            if (marker != null) {
                this.marker = marker
                setSearching(false)
                cardView.addCard(marker, cardDimens)
            } else {
                return false
            }
        }
        return true
    }

    private fun tryKeep(): Boolean {
        val entity = results[selectedIndex]
        val marker = marker ?: return false
        // The entity's keep value is passed only when the lifted card's favorite box is checked;
        // otherwise null is passed.
        val keep = if (marker.isFavoriteChecked) entity.keep else null
        return cardManager.showPoiCard(entity, keep)
    }

    private fun releaseMarker() {
        marker?.let {
            marker = null
            cardView.removeCard(it, cardDimens)
            setSearching(true)
        }
    }

    /**
     * The expanded flag is cleared only if a detail fragment was actually dismissed; the location
     * check runs either way.
     */
    private fun refreshPoiState() {
        if (cardManager.dismissCurrentFragment()) {
            presenter.clearExpandedFlag()
        }
        presenter.checkLocationOff()
    }

    fun clearPending() {
        releaseMarker()
        refreshPoiState()
    }

    /**
     * Back-listener result: true consumes the back press after returning to the list; false
     * collapses the sheet and lets the press continue.
     */
    private fun handleListClick(isBackToList: Boolean): Boolean {
        if (isBackToList) {
            presenter.searcher.backToList()
            return true
        }
        bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED

        return false
    }

    /**
     * Expands the sheet when the card manager reports that it handled the back press.
     */
    fun tryExpand(): Boolean {
        if (cardManager.handleBackPressed()) {
            bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_EXPANDED
            return true
        }
        return false
    }

    /**
     * Interpolates between cardHalfHeight at offset -1 and cardHeightSum at 0: with half 180, sum
     * 400 and offset -0.5 the height is 180 + 220 * 0.5 = 290.
     */
    fun applyCardHeight(offset: Float) {
        val height = (cardDimens.cardHalfHeight + (cardDimens.cardHeightSum - cardDimens.cardHalfHeight) * (1 + offset)).toInt()

        cardView.setCardHeight(height, 0)
        presenter.setBottomMargin(height)
    }

    override fun onStateChanged(bottomSheet: View, state: Int) {
        // Read before lastState may change below.
        val wasExpanding = lastState == CommonBottomSheetBehavior.STATE_EXPANDED
        // lastState and the other page's state move only when the logger accepts the transition.
        if (logger.logCardSwipeByState(state, lastState, selectedIndex)) {
            lastState = state
            otherPagePresenter?.setPageState(state)
        }
        presenter.publishMapUiState()

        if (state == CommonBottomSheetBehavior.STATE_HIDDEN) {
            // A hidden sheet leaves the card screen instead of settling.
            presenter.requestBack(5)
            return
        }

        // While an expand is pending, every other state is pushed back to EXPANDED until the sheet
        // gets there.
        if (isExpandPending && state != CommonBottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_EXPANDED
            return
        }

        // With no results the sheet is not allowed to stay expanded.
        if (results.isEmpty()) {
            if (state == CommonBottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
            }
            presenter.requestFocusOnView()
            return
        }
        handleSettled(wasExpanding, bottomSheet, state)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Ignored while the top image animation runs or the screen is not resumed, so those
        // offsets are never recorded.
        if (isTopImageRunning || !isResumed) {
            return
        }
        // In a state that is neither collapsed nor expanded, a raw offset of -0.3 yields upward 0
        // and downward -0.3, and 0.6 yields upward 0.6 and downward 0.
        val offset = when (bottomSheetBehavior.state) {
            CommonBottomSheetBehavior.STATE_COLLAPSED -> 0f
            CommonBottomSheetBehavior.STATE_EXPANDED -> 1f
            else -> Math.max(slideOffset, 0f)
        }
        applyUpOffset(offset)
        val downOffset = when (bottomSheetBehavior.state) {
            CommonBottomSheetBehavior.STATE_COLLAPSED_SUB -> -1f
            CommonBottomSheetBehavior.STATE_COLLAPSED -> 0f
            else -> Math.min(slideOffset, 0f)
        }
        applyDownOffset(downOffset)
    }

    fun markStateInvalid() {
        lastState = Int.MIN_VALUE
    }

    /**
     * Acts only when a detail fragment exists, turning off the lifted card's progress indicator
     * before the animated hide.
     */
    fun dismissCard() {
        if (cardManager.hasDetailFragment()) {
            marker?.setProgressVisible(false)
            cardManager.hideWithAnimation(cardView)
        }
    }
}
