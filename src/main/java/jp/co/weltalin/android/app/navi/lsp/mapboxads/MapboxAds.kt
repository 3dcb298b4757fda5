/*
 * Loads map promotions (ads) into a Mapbox map view and coordinates their cards with the app's map
 * and top-card UI. showAds picks a staging or production configuration from the Web API direction,
 * aligns cards to the right and loads promotions for the "road-junctions-low-tappable" layer. The
 * callback registered in init then drives the state: attaching a card marks a promotion as
 * selected, saves the map offset once and moves the map by the card's peek height, and detaching
 * restores it. Dismissal methods return whether they consumed anything, and onResume/onPause must
 * be forwarded from the host's lifecycle.
 */
package jp.co.weltalin.android.app.navi.lsp.mapboxads

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.mapui.MapUiOffset
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.promoted.MapboxPromotionCallback
import com.mapbox.promoted.MapboxPromotionManager
import com.mapbox.promoted.config.AdCardViewConfiguration
import com.mapbox.promoted.config.MapboxPromotionConfiguration
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.view.MapboxAdsAttributionView
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * Holds the views and view models that the promotion callbacks change, so one instance should live
 * as long as the map screen it serves.
 */
class MapboxAds(
    private val activity: MainActivity,
    private val promotionManager: MapboxPromotionManager,
    private val mapViewLayout: MapViewLayout,
    private val rootView: ViewGroup,
    private val mapView: MapView,
    private val mapUiViewModel: MapUiViewModel,
    private val topCardViewModel: TopCardViewModel,
) {

    /**
     * Activity-scoped, so this is the same LocationViewModel2 instance that other users of this
     * activity get.
     */
    private val locationViewModel = ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
    /**
     * Set to true when a card loads or attaches, and cleared only once a card's detach completes
     * in onCardClick.
     */
    private var promotionSelected = false
    /**
     * Non-null only while an attribution view attached by onAttributionClick has not yet been
     * dismissed through dismissAttribution.
     */
    private var attributionView: MapboxAdsAttributionView? = null
    /**
     * Map offset from before the first card appeared. Null means nothing is saved, and it is reset
     * to null after a card detaches.
     */
    private var savedMapState: MapUiOffset? = null

    val isPromotionSelected: Boolean
        get() = promotionSelected

    fun scheduleDismiss() {
        // Hides ads 300 ms later on the main thread. A new Handler is made on each call, so
        // repeated calls each schedule their own hide.
        Handler(Looper.getMainLooper()).postDelayed(this::dismissPromotions, 300)
    }

    private fun dismissPromotions() {
        promotionManager.hideAds()
    }

    /**
     * Returns true only if a promotion was selected, so a caller can tell whether the call did
     * anything. The flag itself is cleared later, in the card's detach callback.
     */
    fun deselectPromotion(): Boolean {
        if (promotionSelected) {
            promotionManager.deselectPromotion()
            return true
        }
        return false
    }

    fun showAds(map: MapboxMap?) {
        // A null map makes the call do nothing. Otherwise any selected promotion is deselected
        // before new promotions are loaded.
        if (map != null) {
            deselectPromotion()
            val configuration: MapboxPromotionConfiguration
            // Reference comparison against the enum constant: only STAGING selects the staging
            // configuration, and every other direction uses production.
            if (WebApi.getDirection() === WebApi.Direction.STAGING) {
                configuration = MapboxPromotionConfiguration.staging
            } else {
                configuration = MapboxPromotionConfiguration.production
            }
            configuration.updateAdCardConfiguration(
                AdCardViewConfiguration(
                    AdCardViewConfiguration.CardAlignment.RIGHT.value
                )
            )
            promotionManager.loadPromotions(
                mapView,
                "road-junctions-low-tappable",
                configuration
            )
        }
    }
    /**
     * Dismisses the topmost layer first. A shown attribution view is hidden with its animator and
     * the call returns true. Otherwise it falls back to deselectPromotion. If the animator is
     * null, only the reference is cleared.
     */
    fun dismissAttribution(): Boolean {
        attributionView?.run {
            val animator = createHideAnimator(this@MapboxAds.rootView)
            animator?.start()
            attributionView = null
            return true
        } ?: return deselectPromotion()
    }

    fun onResume() {
        promotionManager.onResume()
    }
    fun onPause() {
        promotionManager.onPause()
    }

    init {
        // Registered once at construction, so every promotion event for this manager is routed
        // through the handlers below.
        promotionManager.setCallback(object : MapboxPromotionCallback {
            // Promotion selected
            override fun onCardLoaded(cardView: MapboxPromotedMBPCardView, promotion: MapboxPromotion) {
                locationViewModel.requestLocation(promotion.point.latitude(), promotion.point.longitude())
                promotionSelected = true
                // The flag and the location request are set before the card attaches and again in
                // the attach completion block.
                cardView.attach(mapViewLayout, true) {
                    val bottomSheet: View = cardView.findViewById(R.id.mbx_ads_mbp_card_bottom_sheet)
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Read inside the completion block, after the card is attached to
                    // mapViewLayout, so the bottom sheet view can be found.
                    val peekHeight = behavior.peekHeight
                    locationViewModel.requestLocation(promotion.point.latitude(), promotion.point.longitude())
                    promotionSelected = true
                    // Only the first card saves the offset. When the user switches from one card
                    // to another, the offset from before any card appeared is kept.
                    if (savedMapState == null) {
                        savedMapState = mapUiViewModel.offset.value
                    }
                    topCardViewModel.count.value = 8
                    mapUiViewModel.updateOffset(MapUiType.DEFAULT, Int.MIN_VALUE, peekHeight)
                }
            }

            // Card translation changes are ignored.
            override fun onCardTranslationChanged(translation: MapboxPromotionCallback.MapboxPromotedMBPCardTranslation) {}

            // Shows the attribution view on the root view
            override fun onAttributionClick(view: MapboxAdsAttributionView) {
                view.attach(rootView, true)
                attributionView = view
            }

            // Removes the attribution view from the root view
            override fun onAttributionLoaded(view: MapboxAdsAttributionView) {
                view.detach(rootView, true)
            }

            // Promotion deselected: restores the saved map state
            override fun onCardClick(view: MapboxPromotedMBPCardView) {
                view.detach(mapViewLayout) {
                    promotionSelected = false
                    // The saved offset and the top-card count are restored only if the map UI is
                    // still DEFAULT. savedMapState is cleared in every case, so the next card
                    // saves a fresh offset.
                    if (mapUiViewModel.getUiType().value == MapUiType.DEFAULT) {
                        savedMapState?.also { mapUiViewModel.setOffset(it, MapUiType.DEFAULT) }
                        topCardViewModel.count.value = 0
                    }
                    savedMapState = null
                }
            }

            override fun onAction(action: MapboxPromotionCallback.Action, promotion: MapboxPromotion) {
                // Expand opens the route screen with the promotion's name and point as the
                // destination. ExternalLink actions open their URL in the in-app browser, except
                // CALL, which dials the promotion's phone number. Any other link type is ignored.
                if (action == MapboxPromotionCallback.Action.Expand) {
                    RouteFragment.open(
                        activity,
                        RoutePlace.from(
                            promotion.name, Coordinates(
                                promotion.point.latitude(),
                                promotion.point.longitude()
                            )
                        ),
                        RouteResultBundle.FromType.FROM_ROUTE_TO,
                        ""
                    )
                } else if (action is MapboxPromotionCallback.Action.ExternalLink) {
                    val link = action
                    when (link.linkType) {
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.LINE,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.PLAY_STORE,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.TWITTER,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.FACEBOOK,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.INSTAGRAM,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.BANNER,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.DETAIL_SITE,
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.ATTRIBUTION ->
                            BrowserFragment.open(activity, link.url.toString())
                        MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.CALL ->
                            IntentLauncher(activity).dialPhone(promotion.phoneNumber)
                        else -> {}
                    }
                }
            }
        }
        )
    }
}
