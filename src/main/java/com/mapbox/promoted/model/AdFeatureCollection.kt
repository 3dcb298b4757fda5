/*
 * Top-level Gson model of an ad response: a type string and its list of AdFeature items.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdFeatureCollection(
    @SerializedName("type")
    val type: String,
    @SerializedName("features")
    var features: List<AdFeature>,
)
