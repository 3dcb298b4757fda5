package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A product of a promoted place; the price is display text.
 */
@Keep
data class MBPProductItem(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("image_url") val imageUrl: String?
)
