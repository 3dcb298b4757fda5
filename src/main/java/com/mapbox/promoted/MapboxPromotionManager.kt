package com.mapbox.promoted

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mapbox.maps.MapView
import com.mapbox.promoted.config.MapboxPromotionConfiguration
import com.mapbox.promoted.model.MapInternalV10
import ads.AdsLogger
import ads.PromotionController

/**
 * [MapboxPromotionManager]
 *
 * [MapboxPromotionManager] to manage Promoted Content for the Mapbox Maps.
 *
 * @param lifecycle Lifecycle to use; if it is provided, [MapboxPromotionManager] observes it for
 * pause, resume and destroy events, otherwise these must be forwarded by the implementer
 */
public class MapboxPromotionManager(private val lifecycle: Lifecycle?) :
  LifecycleObserver {
  private var callback: MapboxPromotionCallback? = null

  /**
   * If a lifecycle is given, it must still be INITIALIZED, or construction throws. Create the
   * manager as an instance field, before onCreate, so that the ON_PAUSE, ON_RESUME and ON_DESTROY
   * events reach it.
   */
  init {
    lifecycle?.let {
      AdsLogger.logInfo("lifecycle state:" + it.currentState)
      if (it.currentState != Lifecycle.State.INITIALIZED) {
        throw IllegalStateException(
          "MapboxPromotionManager is required to be initialized before onCreate. " +
            "Please initialize MapboxPromotionManager in instance variables."
        )
      }

      it.addObserver(this)
    }
  }

  /**
   * Initializers run in source order, so this is still unset while the init block runs. The init
   * block must not touch controller.
   */
  private val controller = PromotionController()

  /**
   * Pauses the Promotion.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public fun onPause() {
    AdsLogger.debugLog(
      "on pause visible:" + controller.isSessionActive + " tileAds:" + controller.adSession,
      controller.isInitialized
    )
    controller.onPause()
  }

  /**
   * Resume the Promotion.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public fun onResume() {
    AdsLogger.debugLog(
      "on resume visible:" + controller.isSessionActive + " tileAds:" + controller.adSession,
      controller.isInitialized
    )
    controller.onResume()
  }

  /**
   * Destroy the Promotion due to user exit or activity destruction.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public fun onDestroy() {
    AdsLogger.debugLog(
      "on destroy: visible:" + controller.isSessionActive + " tileAds:" + controller.adSession,
      controller.isInitialized
    )
    controller.onDestroy()
  }

  /**
   * Sets the provided Promotion Callback
   *
   * @param promotionCallback the callback
   */
  public fun setCallback(promotionCallback: MapboxPromotionCallback?) {
    // The controller receives the callback directly. Passing null clears it.
    controller.callback = promotionCallback
    callback = promotionCallback
  }

  /**
   * Used to clear the previously selected promotion.
   */
  public fun deselectPromotion(): Boolean {
    AdsLogger.debugLog("deselect current promotion", controller.isInitialized)
    return controller.handleBackPress()
  }

  /**
   * Hides the promotions on the Map.
   */
  public fun hideAds() {
    AdsLogger.debugLog(
      "hide ads visible:" + controller.isSessionActive + " tileAds:" + controller.adSession,
      controller.isInitialized
    )
    controller.stopSession()
  }

  /**
   * Loads the promotions to the Mapbox Map.
   *
   * @param mapView MapView to load promotions
   * @param promotionsLayerBelowId Promotions will be put below provided belowLayerId on the Map
   * @param configuration Ad configuration to initialize Promotions
   */
  public fun loadPromotions(
    mapView: MapView?,
    promotionsLayerBelowId: String?,
    configuration: MapboxPromotionConfiguration
  ) {
    AdsLogger.debugLog(
      "load promotions mapView:" + mapView + " belowLayer:" + promotionsLayerBelowId,
      controller.isInitialized
    )

    // A null mapView makes the whole call a no-op. Configuration is not applied either.
    if (mapView == null) return

    // The configuration is applied first, because the token check below reads it back from the
    // controller.
    controller.config = configuration.config
    var token = controller.config.sdk.token
    // A missing or empty SDK token falls back to the map's own access token. That token is written
    // into the config for later use.
    if (token == null || token.isEmpty()) {
      token = mapView.mapboxMap.resourceOptions.accessToken
      controller.config.sdk.token = token
    }

    // Clears promotion UI left from an earlier load before the new map view is attached.
    removeAdLayers()
    controller.mapView = (
      MapInternalV10(
        controller.isInitialized,
        mapView,
        mapView.mapboxMap,
        controller.mapListener,
        lifecycle = lifecycle
      )
    )

    controller.load(promotionsLayerBelowId)
  }

  /**
   * Removes all the promotion related UI from the map.
   */
  public fun removeAdLayers() {
    AdsLogger.debugLog("remove ad layers", controller.isInitialized)
    controller.release()
  }

  /**
   * Used to load promotions after hiding
   */
  public fun showAds() {
    AdsLogger.debugLog(
      "show ads visible:" + controller.isSessionActive + " tileAds:" + controller.adSession,
      controller.isInitialized
    )
    controller.resetPromotions()
  }
}
