/*
 * Top-level configuration that Gson maps from the keys "backend", "sdk" and "promoted", with a
 * default instance for each section.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromotionRootConfiguration(
  @SerializedName("backend")
  var backend: InternalBackendConfiguration = InternalBackendConfiguration(),
  @SerializedName("sdk")
  var sdk: InternalSDKConfiguration = InternalSDKConfiguration(),
  @SerializedName("promoted")
  var `public`: PublicSDKConfiguration = PublicSDKConfiguration()
)
