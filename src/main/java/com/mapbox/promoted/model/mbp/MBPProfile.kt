/*
 * Gson-mapped profile of three boolean flags, read from the JSON keys news, products and media.
 */
package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MBPProfile(
    @SerializedName("news") val news: Boolean,
    @SerializedName("products") val products: Boolean,
    @SerializedName("media") val media: Boolean
)
