/*
 * Holds the ad server environment as a string that Gson serializes, defaulting to the production
 * value.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdServerConfiguration(
  @SerializedName("env")
  var env: String = AdsEnvironment.PRODUCTION.value
)
