package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This is for internal usage only, We're not exposing this to users.
 */
@Keep
internal data class InternalBackendConfiguration(
  @SerializedName("version")
  var version: String = "",
  @SerializedName("applyRemoteConfig")
  var applyRemoteConfig: Boolean = true,
  @SerializedName("variantID")
  var variantID: String = "",
  @SerializedName("styleProperty")
  var styleProperty: StylePropertyInternal = StylePropertyInternal()
)
