/*
 * Holds one variant's flags and optional style values, read by Gson from JSON keys that differ
 * from the Kotlin property names.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The two lists and textOpacity are nullable, so callers must handle keys missing from the JSON.
 */
@Keep
data class RemoteConfigVariant(
  @SerializedName("id")
  val id: String,
  @SerializedName("srv-LkK4AFWPk4")
  val adServerEnabled: Boolean,
  @SerializedName("log-E7x94uKQtW")
  val logServerEnabled: Boolean,
  @SerializedName("stl-4Tw7tKQMCz")
  val textFontSizeTransition: List<Double>?,
  @SerializedName("stl-X82wUUiLH6")
  val iconScaleTransition: List<Double>?,
  @SerializedName("stl-CnKRZqY6wr")
  val textOpacity: Int?,
)
