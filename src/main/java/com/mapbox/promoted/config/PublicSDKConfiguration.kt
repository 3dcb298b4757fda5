/*
 * Settings under the JSON "promoted" key: card view appearance and a media ID.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PublicSDKConfiguration(
  @SerializedName("cardView")
  var cardView: AdCardViewConfiguration = AdCardViewConfiguration(),
  @SerializedName("mediaID")
  var mediaID: String = ""
)
