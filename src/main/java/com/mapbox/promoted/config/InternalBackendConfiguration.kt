package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This is for internal usage only, We're not exposing this to users.
 */
@Keep
data class InternalBackendConfiguration(
  @SerializedName("version")
  var version: String = "",
  @SerializedName("applyRemoteConfig")
  var applyRemoteConfig: Boolean = true,
  @SerializedName("variantID")
  var variantID: String = "",
  @SerializedName("loggingEnabled")
  var loggingEnabled: Boolean = true,
  @SerializedName("styleProperty")
  var styleProperty: StylePropertyInternal = StylePropertyInternal()
)
