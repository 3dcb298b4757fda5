/*
 * Builds the two listeners a promotion card reports to, each bound to a PromotionController. The
 * state listener turns card states into translation events on the controller's callback. The
 * action listener maps each tapped action to tracking plus an action on that callback, or, for
 * attribution, to a new attribution view stored on the controller. Both read the controller's
 * mapView, tracker, callback and adSession when an event fires, not when they are built, so they
 * see whatever the controller holds at that moment.
 */
package ads

import android.net.Uri
import com.mapbox.promoted.MapboxPromotionCallback
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.view.MapboxAdsAttributionView
import com.mapbox.promoted.view.mbp.MBPActionType
import com.mapbox.promoted.view.mbp.MBPCardController
import com.mapbox.promoted.view.mbp.MBPCardState
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView

fun PromotionController.createCardStateListener() = object : MBPCardController.CardStateListener {
    override fun onCardStateChanged(state: MBPCardState, promotion: MapboxPromotion?) {
        when (state) {
            MBPCardState.COLLAPSED -> {
                this@createCardStateListener.callback?.onCardTranslationChanged(MapboxPromotionCallback.MapboxPromotedMBPCardTranslation.COLLAPSED)
            }
            MBPCardState.EXPANDED -> {
                this@createCardStateListener.callback?.onCardTranslationChanged(MapboxPromotionCallback.MapboxPromotedMBPCardTranslation.EXPANDED)
            }
            MBPCardState.CLOSED -> {
                this@createCardStateListener.callback?.onCardTranslationChanged(MapboxPromotionCallback.MapboxPromotedMBPCardTranslation.CLOSED)
            }
            // A drag-close first runs dismissCard, which clears the controller's card and tracks a
            // view event, then reports CLOSED like a normal close; dismissCard acts only while the
            // card's state manager still reports the card open.
            MBPCardState.CLOSED_BY_DRAGGING -> {
                this@createCardStateListener.dismissCard()
                this@createCardStateListener.callback?.onCardTranslationChanged(MapboxPromotionCallback.MapboxPromotedMBPCardTranslation.CLOSED)
            }
            else -> {
                // Don't pass this state to callback.
            }
        }
    }
}

fun PromotionController.createCardActionListener() = object : MapboxPromotedMBPCardView.Callback {
    override fun onTappedActions(type: MBPActionType, promotion: MapboxPromotion, complete: (() -> Unit)?) {
        // Returning here when there is no ready host or context skips complete, unlike the
        // missing-link returns below, which still run it.
        val host = this@createCardActionListener.mapView ?: return
        if (!host.isReady) { return }

        val context = host.context ?: return

        AdsLogger.logInfo("did tap action: ${type.name}")

        // The tracker gets typeName as the action name, not the enum name that is logged above.
        val actionName: String = type.typeName

        when (type) {
            MBPActionType.BANNER,
            MBPActionType.DETAIL_SITE,
            MBPActionType.CALL,
            MBPActionType.PLAY_STORE,
            MBPActionType.LINE,
            MBPActionType.INSTAGRAM,
            MBPActionType.FACEBOOK,
            MBPActionType.TWITTER -> {
                // A link action with no card link type, or with no URL under that type in
                // promotion.externalLinks, still runs complete but tracks nothing and sends no
                // action; the trailing elvis to Unit lets the return yield Unit when complete is
                // null.
                val linkType = type.cardLinkType ?: return complete?.invoke() ?: Unit
                val externalUrl: Uri = promotion.externalLinks[linkType] ?: return complete?.invoke() ?: Unit

                this@createCardActionListener.tracker?.trackItemAction(promotion.id, actionName, host.zoom)
                this@createCardActionListener.callback?.onAction(
                        MapboxPromotionCallback.Action.ExternalLink(linkType, externalUrl),
                        promotion
                )
            }
            MBPActionType.ROUTE -> {
                this@createCardActionListener.tracker?.trackItemAction(promotion.id, actionName, host.zoom)

                this@createCardActionListener.callback?.onAction(MapboxPromotionCallback.Action.Expand, promotion)
            }
            // Each attribution tap builds a fresh view and replaces the controller's
            // attributionView, which dismissAttribution later hides; taps inside that view go to
            // createAttributionListener.
            MBPActionType.ATTRIBUTION -> {
                this@createCardActionListener.tracker?.trackCustomEvent(promotion.id, host.zoom, actionName, "attribution")

                val attributionView = MapboxAdsAttributionView(context)
                attributionView.promotion = promotion
                attributionView.callback = this@createCardActionListener.createAttributionListener()

                this@createCardActionListener.attributionView = attributionView
                this@createCardActionListener.callback?.onAttributionClick(attributionView)
            }
            MBPActionType.ADDRESS -> {
                this@createCardActionListener.tracker?.trackItemAction(promotion.id, actionName, host.zoom)

                this@createCardActionListener.callback?.onAction(MapboxPromotionCallback.Action.Close, promotion)
            }
            MBPActionType.BUSINESS_HOURS -> {
                this@createCardActionListener.tracker?.trackItemAction(promotion.id, actionName, host.zoom)

                this@createCardActionListener.callback?.onAction(MapboxPromotionCallback.Action.Hide, promotion)
            }
            // These actions are only tracked; nothing is sent to the callback.
            MBPActionType.EXPANDED_CARD,
            MBPActionType.NEWS,
            MBPActionType.PRODUCT,
            MBPActionType.MEDIA -> {
                this@createCardActionListener.tracker?.trackItemAction(promotion.id, actionName, host.zoom)
            }
            else -> {
            }
        }

        // Every case that reaches this point signals completion, including types with no branch of
        // their own.
        complete?.invoke()
    }

    // The bitmap from loadBanner is set on the same card that was loaded; with no adSession the
    // banner stays unset.
    override fun onCardLoaded(cardView: MapboxPromotedMBPCardView, promotion: MapboxPromotion) {
        this@createCardActionListener.adSession?.loadBanner(promotion) {
            cardView.setBannerBitmap(it)
        }
    }
}
