/*
 * Routes taps on POI result cards and their buttons to the presenter, route search and logging.
 * onItemClick drops every tap while isSearchLocked holds. It then sends whole-card taps (null
 * data) to handleCardClick and button taps carrying a payload to handleSubviewClick, each keyed by
 * the clicked view's id. Logged positions are one-based (position + 1). Results, card type and the
 * bottom sheet are read through the presenter on each access.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.poi.card.PoiCardPagerAdapter
import app.poi.getTitleLabel
import app.poi.isTokyo2020Competition
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OnBoardingPopup
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteNoticeDialog
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteSearchController
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.PoiCardBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import jp.co.weltalin.android.apps.map.R
import org.apache.commons.lang.StringUtils

class PoiCardItemClickListener(private val presenter: PoiCardBottomSheetPresenter) : ItemClickListener {
    private val bottomSheetBehavior: PoiCardBottomSheetBehavior<*> get() = presenter.bottomSheetBehavior
    /**
     * Throws if the presenter has no card type, so one must be set before any tap arrives.
     */
    private val cardType: PoiCardBundle.CardType get() = presenter.cardType!!
    private val results: List<PoiResultEntity> get() = presenter.poiList
    private val scrollState: Int get() = presenter.scrollState
    private val pagerAdapter: PoiCardPagerAdapter get() = presenter.pagerAdapter
    private val routePlaceHandler: RouteSearchController get() = presenter.routeSearcher
    private val isExpandPending: Boolean get() = presenter.isExpandPending
    private val logger: PoiCardLogger get() = presenter.resultsView
    private val isResumed: Boolean get() = presenter.isResumed
    /**
     * Taps are locked while more results load, the screen is not resumed, the pager scrolls (0 is
     * the idle scroll state), an expand is pending, or the sheet is in neither collapsed state.
     */
    private val isSearchLocked: Boolean get() = isLoadingMore || !isResumed || scrollState != 0 || isExpandPending ||
            (bottomSheetBehavior.state != CommonBottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior.state != CommonBottomSheetBehavior.STATE_COLLAPSED_SUB)
    /**
     * Reads presenter.isContainerReady.
     */
    private val isLoadingMore: Boolean get() = presenter.isContainerReady
    private fun setPendingExpand(expandPending: Boolean) {
        presenter.setPendingExpand(expandPending)
    }

    override fun onItemClick(viewHolder: RecyclerView.ViewHolder?, view: View, position: Int, data: Any?) {
        if (isSearchLocked) {
            return
        }
        val entity = results[position]
        // The screen name used for routing and logging depends on whether the cards come from a
        // near-me search.
        val pane = if (PoiCardBundle.CardType.SEARCH_NEARME == cardType) SpaceId.NearMe.sreenName else SpaceId.DisplayResultCard.sreenName
        if (data == null) {
            handleCardClick(view, position, entity, pane)
        } else {
            handleSubviewClick(view, position, entity, data, pane)
        }
    }

    private fun handleCardClick(view: View, position: Int, entity: PoiResultEntity, pane: String) {
        when (view.id) {
            R.id.route_train_view -> {
                logger.logRouteClick(position + 1, entity)
                openGidPage(entity)
                var type: RouteSearchManager.TransitType? = null
                // Once navigation has started, the onboarding popup is recorded as shown and the
                // route opens with the TOTAL transit type; otherwise the type stays null.
                if (pagerAdapter.isNaviStarted) {
                    StorageManager.write(OnBoardingPopup.RENEWAL_TRANSIT_SHOWED, true)
                    type = RouteSearchManager.TransitType.TOTAL
                }
                presenter.openRoute(type, entity, pane)
            }
            else -> {
                val label = entity.getTitleLabel()
                logger.logClickWithEntity(PoiCardLogger.ClickEvent.cardButton, position + 1, entity, label?.labelType)
                // A card tap in collapsed-sub restores the collapsed card. In any other state it
                // first marks an expand as pending, which makes the sheet callback push
                // intermediate states back to EXPANDED.
                if (bottomSheetBehavior.state == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
                    bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_COLLAPSED
                } else {
                    setPendingExpand(true)
                    bottomSheetBehavior.state = CommonBottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    private fun handleSubviewClick(view: View, position: Int, entity: PoiResultEntity, data: Any, pane: String) {
        when (view.id) {
            R.id.route_train_view -> {
                // A route button tap must carry a SummaryInfo payload, whose best transit type
                // picks the route.
                val summaryInfo = data as RouteSearchManager.SummaryInfo
                val type = summaryInfo.bestTransitType
                logger.logRouteClick(position + 1, entity)
                openGidPage(entity)
                presenter.openRoute(type, entity, pane)
            }
            R.id.route_search_view -> {
                // Event results with a non-empty web URL open that page instead of searching a
                // route.
                if (PlaceResultType.getFromTypeString(entity.type) == PlaceResultType.EVENT && StringUtils.isNotEmpty(entity.webUrl)) {
                    presenter.openUrl(entity.webUrl)
                    logger.logClickWithEntity(PoiCardLogger.ClickEvent.websiteButton, position + 1, entity)
                    return
                }
                if (entity.isWalkNavi) {
                    // Walking navigation needs a network; without one an error dialog is shown and
                    // nothing is logged.
                    if (!NetworkUtils.isConnected()) {
                        presenter.showDialog(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR, false)
                        return
                    }
                    logger.logClickWithEntity(PoiCardLogger.ClickEvent.walkNaviButton, position + 1, entity)
                    openGidPage(entity)
                    routePlaceHandler.searchForPoiCard(RoutePlace.from(entity))
                } else {
                    val viewGroup = view as ViewGroup
                    // The first child is the car navigation button; a tap is ignored while that
                    // button is not visible.
                    val btnCarNavi = viewGroup.getChildAt(0)
                    if (btnCarNavi.visibility != View.VISIBLE) {
                        return
                    }
                    logger.logClickWithEntity(PoiCardLogger.ClickEvent.carNaviButton, position + 1, entity)
                    routePlaceHandler.searchForCarnavi(RoutePlace.from(entity))
                }
            }
            R.id.favorite_button -> {
                logger.logClickWithEntity(PoiCardLogger.ClickEvent.favoriteButton, position + 1, entity)
                // The payload must be a FavoriteButtonsBinder, and this branch only logs. When
                // logged in, the parameter is "del" for a current favorite and "reg" otherwise;
                // when logged out it is "logout".
                val binder = data as FavoriteButtonsBinder
                val logParam = if (isYConnectLoggedIn) if (binder.isFavorite) "del" else "reg" else "logout"
                logger.logFavoriteAction(logParam)
            }
        }
    }

    /**
     * Shows the route notice dialog only for entities matched by isTokyo2020Competition, and only
     * while the fragment has an activity.
     */
    private fun openGidPage(entity: PoiResultEntity) {
        if (entity.isTokyo2020Competition()) {
            presenter.fragment.mainActivity?.let {
                RouteNoticeDialog.show(it, "", entity.gid)
            }
        }
    }

    /**
     * Re-reads the login state with the application context on every access.
     */
    private val isYConnectLoggedIn: Boolean
        get() = YConnectModel.getInstance().isLoggedIn(MainApplication.getInstance().applicationContext)
}
