/*
 * Gson model of a feature's geometry: a type string and a list of numeric coordinates.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdGeometry(
    @SerializedName("type")
    val type: String,
    @SerializedName("coordinates")
    val coordinates: List<Double>
)
