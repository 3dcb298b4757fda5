/*
 * Builds the callback a MapboxAdsAttributionView reports taps to, bound to a PromotionController.
 * An info tap hands the view to the controller's callback. A promotion tap, once the map host is
 * ready, tracks a custom event and sends a fixed attribution URL to that callback as an external
 * link.
 */
package ads

import android.net.Uri
import com.mapbox.promoted.MapboxPromotionCallback
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.view.MapboxAdsAttributionView

fun PromotionController.createAttributionListener() = object : MapboxAdsAttributionView.AttributionCallback {
    override fun onInfoClicked(attributionView: MapboxAdsAttributionView, complete: () -> Unit) {
        AdsLogger.logInfo("did tap attribution done")
        this@createAttributionListener.callback?.onAttributionLoaded(attributionView)
        complete?.invoke()
    }

    override fun onPromotionClicked(
        attributionView: MapboxAdsAttributionView,
        promotion: MapboxPromotion,
        complete: () -> Unit
    ) {
        // With no host, or a host that is not ready, it returns before complete runs, so the
        // view's completion is skipped.
        val host = this@createAttributionListener.mapView ?: return
        if (!host.isReady) { return }

        AdsLogger.logInfo("did tap attribution detail")
        // The tracked id comes from the view's own promotion, not from the promotion argument.
        this@createAttributionListener.tracker?.trackCustomEvent(attributionView.promotion.id, host.zoom, "AdsQuote", "quote")
        this@createAttributionListener.callback?.onAction(MapboxPromotionCallback.Action.ExternalLink(
            MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.ATTRIBUTION,
            Uri.parse("https://ads-landing.example/ads?utm_source=sampleapp&utm_medium=adssdk&utm_campaign=watermark_210620")
        ), promotion)
        complete?.invoke()
    }
}
