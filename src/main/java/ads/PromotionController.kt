/*
 * Drives promoted pins on a map host. load fetches remote config, then initialize builds the
 * tracker and the PromotionTileLayer session; after that, map clicks query the tapped promotion
 * and either open a card or dismiss the current one. At most one card is held, in cardView, and
 * one attribution view, in attributionView; back presses, pause and destroy dismiss them. config
 * is lateinit, so it must be set before load runs or the lazy service is first read. mapView,
 * callback, tracker and adSession are shared with the listener extensions in this package, which
 * read them when events fire.
 */
package ads

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.promoted.MapboxPromotionCallback
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.view.MapboxAdsAttributionView
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView
import app.promo2.ImageLoader
import app.promo2.PromotionRepository
import app.promo2.RemoteConfigLoader
import app.style.MapInteraction
import app.style.PromotionHost
import app.util.AdConfigHelper
import app.geo.GeoUtils
import app.view.DisplayInfo
import welmenex.PmeTracker
import renbero.PromotionTileLayer

class PromotionController {

    lateinit var config: PromotionRootConfiguration

    var tracker: PmeTracker? = null
        private set
    var callback: MapboxPromotionCallback? = null
    var mapView: PromotionHost? = null

    private var initialized: Boolean = false
    val isInitialized get() = initialized

    var adSession: PromotionTileLayer? = null
        private set

    private var cardView: MapboxPromotedMBPCardView? = null

    var attributionView: MapboxAdsAttributionView? = null

    /**
     * Empty when there is no session, which makes updateVisiblePromotions stop before querying.
     */
    private val promotionIds: List<String> get() = adSession?.sourceIds ?: listOf()
    val isSessionActive: Boolean get() = adSession?.enabled ?: false

    private var loader: RemoteConfigLoader? = null

    /**
     * Built once, on first use, from config and tracker as they stand then; a later reassignment
     * of either field does not reach it.
     */
    private val service: PromotionRepository by lazy { PromotionRepository(config, tracker)}

    val mapListener: MapInteraction = object : MapInteraction {
        override val isShowing: Boolean = false
        override fun show() = updateVisiblePromotions()
        override fun hide() { dismissCard() }
        override fun setEnabled(enabled: Boolean) {
            if (enabled) {
                updateVisiblePromotions()
            }
        }
        override fun onMapClick(point: Point): Boolean = handleMapClick(point)
    }

    private fun updateVisiblePromotions() {
        val host = this@PromotionController.mapView ?: return
        if (!host.isReady) { return }

        val styleManager = host.styleManager
        if (!styleManager.isLoaded) { return }

        // MARK: - Tile
        adSession?.loadTiles(listOf())

        val ids = promotionIds
        if (ids.isEmpty()) { return }
        val bounds = host.bounds

        host.queryFeatures(bounds, ids) { features: List<Feature> ->
            // MARK: - Tracking
            val results = features.mapNotNull {
                it.properties()?.let { properties -> GeoUtils.propertiesToMap(properties) }
            }
            tracker?.let {
                tracker?.trackMapState(results, zoom = host.zoom)
            }
        }
    }

    private fun showCard(promotion: MapboxPromotion): Boolean {
        val mapView = this@PromotionController.mapView ?: return false
        val context = mapView.context ?: return false

        // Only one card at a time: a tap while an open card is held returns false and leaves that
        // card in place.
        if (cardView?.cardStateManger?.isOpen() == true) { return false }

        AdsLogger.logInfo("tapped feature:$promotion")

        // The card is configured, bound and given its state listener before it is stored, and the
        // controller's callback receives it through onCardLoaded.
        val view = MapboxPromotedMBPCardView(context).apply {
            setConfiguration(this@PromotionController.config)
            setPmeTracker(this@PromotionController.tracker)
            currentZoomLevel = mapView.zoom

            callback = createCardActionListener()

            profileService = this@PromotionController.service
            imageService = ImageLoader(pmeClient = pme)

            // MARK: - Card
            bindPromotion(promotion)

            cardStateManger?.apply {
                setListener(createCardStateListener())
            }
        }

        // dismissCard later calls refreshPromotion with null and false, pairing with this call.
        adSession?.refreshPromotion(promotion, true)

        tracker?.trackItemClick(promotion.id, mapView.zoom)

        callback?.onCardLoaded(view, promotion)

        cardView = view

        return true
    }

    fun resetPromotions() {
        // An active session is left as is; only an inactive one is made visible and reloaded with
        // empty tiles.
        if (isSessionActive) {
            return
        }

        adSession?.setVisibility(true)
        adSession?.loadTiles(listOf())
    }

    fun handleBackPress(): Boolean {
        // Attribution is dismissed first and on every press, so a back press that only closes
        // attribution still counts as handled; the card is dismissed only while the session is
        // enabled.
        val attributionDismissed = dismissAttribution()
        if (adSession?.enabled == true) {
            return dismissCard() || attributionDismissed
        }
        return attributionDismissed
    }

    fun dismissCard(): Boolean {
        val mapView = this@PromotionController.mapView ?: return false
        val cardView = this@PromotionController.cardView ?: return false

        // A card that is held but no longer open stays in cardView, and nothing is tracked.
        if (cardView.cardStateManger?.isOpen() != true) { return false }

        adSession?.refreshPromotion(null, false)
        tracker?.trackItemView(cardView.promotion.id, mapView.zoom)
        callback?.onCardClick(cardView)
        this@PromotionController.cardView = null

        return true
    }

    private fun handleMapClick(point: Point): Boolean {
        AdsLogger.logInfo("map click point:$point")

        val host = this@PromotionController.mapView ?: return false

        val ids = mutableListOf<String>()
        adSession?.sourceIds?.let { ids.addAll(it) }

        // The result comes from queryPromotion itself; the booleans returned by showCard and
        // dismissCard inside the lambda are discarded.
        return host.queryPromotion(point, ids) { promotion ->
            if (promotion != null) {
                showCard(promotion)
            } else {
                dismissCard()
            }
        }
    }

    private fun initialize(appKey: String?) {
        val mapView = this@PromotionController.mapView ?: return
        val context = mapView.context ?: return

        tracker = AdConfigHelper.createTracker(context, tracker, config)
        // The user agent is written into config.sdk, so it lands on whichever config object is
        // current, such as the one the remote loader returned.
        config.sdk.userAgent = AdConfigHelper.deviceInfo(context).userAgent()

        mapView.setListener(tracker)

        PMELogger.debug("[DrateFen] configuration: ${config.sdk} ${tracker?.config} ${tracker?.userInfo}")
        adSession = PromotionTileLayer(mapView, config, appKey)
        // initialized turns true only after the session exists, and nothing in this class sets it
        // back.
        initialized = true
    }

    fun dismissAttribution(): Boolean {
        val view = attributionView
        // hideIfAttached's result is returned and the field is cleared either way, so a second
        // call returns false.
        val removed = view?.hideIfAttached() ?: false
        attributionView = null
        return removed
    }

    // region Lifecycle
    fun load(appKey: String?) {
        val mapView = this@PromotionController.mapView ?: return
        val context = mapView.context ?: return

        DisplayInfo.init(context)

        loader = RemoteConfigLoader(config = config)

        // The config swap, session creation and first tile refresh all wait for this callback;
        // until it fires adSession is null and every ?. call on it is skipped.
        loader?.loadRemoteConfig {
            config = it
            AdsLogger.logWarning(it)
            initialize(appKey = appKey)
            updateVisiblePromotions()
        }
    }

    fun onDestroy() {
        AdsLogger.logInfo("onDestroy")
        // dismissCard runs before release and before mapView is cleared, because it returns early
        // without a mapView.
        dismissCard()
        release()
        mapView = null
        callback = null
    }

    fun onPause() {
        AdsLogger.logInfo("onPause")
        dismissCard()
        // Pending tracker events are flushed before an active session is destroyed.
        tracker?.flush()
        if (isSessionActive) {
            adSession?.destroy()
        }
        cardView?.pauseVideo()
    }

    fun onResume() {
        AdsLogger.logInfo("onResume")
        restartSession()
        tracker?.observeSessionState()
        cardView?.resumeVideo()
    }

    fun restartSession() {
        if (!isSessionActive) {
            return
        }
        adSession?.reload()
        updateVisiblePromotions()
    }

    fun stopSession() {
        adSession?.setVisibility(false)
        dismissCard()
    }

    fun release() {
        // Afterwards adSession is null, so isSessionActive is false: restartSession returns at
        // once, and resetPromotions passes its guard but its session calls do nothing.
        adSession?.destroy()
        adSession = null
        mapView?.release()
    }
    // endregion
}
