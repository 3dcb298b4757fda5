/*
 * Gson model of one ad feature, holding its type string, geometry and ad properties.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdFeature (
    @SerializedName("type")
    val type: String,
    @SerializedName("geometry")
    val geometry: AdGeometry,
    @SerializedName("properties")
    val properties: AdFeatureProperties
)
