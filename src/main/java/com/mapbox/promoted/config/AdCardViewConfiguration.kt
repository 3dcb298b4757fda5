/*
 * Holds the card alignment as a string that Gson serializes, defaulting to the LEFT value.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdCardViewConfiguration(
  @SerializedName("cardAlignment")
  var cardAlignment: String = CardAlignment.LEFT.value
) {
  /**
   * The field stores each constant's value string, not the enum itself.
   */
  enum class CardAlignment(val value: String) {
    LEFT("left"),
    RIGHT("right")
  }
}
