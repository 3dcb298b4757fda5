/*
 * Wraps a PromotionRootConfiguration for callers, with lazily built production and staging
 * presets, a JSON constructor, and accessors that write straight into its public section.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
class MapboxPromotionConfiguration(internal val config: PromotionRootConfiguration) {

  companion object {
    @delegate:Keep
    @JvmStatic
    val production by lazy {
      // Built once on first access, so every caller shares this instance and a setter called
      // through it changes it for all.
      MapboxPromotionConfiguration(
        PromotionRootConfiguration(
          InternalBackendConfiguration(),
          InternalSDKConfiguration(
            adServer = AdServerConfiguration(AdsEnvironment.PRODUCTION.value),
            eventTrack = EventTrackConfiguration(AdsEnvironment.PRODUCTION.value)
          ),
          PublicSDKConfiguration()
        )
      )
    }

    @delegate:Keep
    @JvmStatic
    val staging by lazy {
      // Same as production except that backend logging is turned off.
      MapboxPromotionConfiguration(
        PromotionRootConfiguration(
          InternalBackendConfiguration(loggingEnabled = false),
          InternalSDKConfiguration(
            adServer = AdServerConfiguration(AdsEnvironment.STAGING.value),
            eventTrack = EventTrackConfiguration(AdsEnvironment.STAGING.value),
          ),
          PublicSDKConfiguration()
        )
      )
    }
  }

  internal constructor(json: String): this(Gson().fromJson(json, PromotionRootConfiguration::class.java))

  fun updateAdCardConfiguration(value: AdCardViewConfiguration) {
    // Replaces the whole card view section and keeps the passed object by reference.
    config.public.cardView = value
  }

  var mediaID: String
    get() {
      return config.public.mediaID
    }
    set(value) {
      config.public.mediaID = value
    }

}
