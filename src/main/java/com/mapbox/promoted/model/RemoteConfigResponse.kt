/*
 * Gson-mapped record holding two RemoteConfigVariant values, an id and an integer weight, each
 * bound to its JSON key.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RemoteConfigResponse(
  @SerializedName("id")
  val id: String,
  @SerializedName("variantA")
  val variantA: RemoteConfigVariant,
  @SerializedName("variantB")
  val variantB: RemoteConfigVariant,
  @SerializedName("weight")
  val weight: Int
)
