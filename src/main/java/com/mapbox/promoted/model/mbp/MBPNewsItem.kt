package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A news entry of a promoted place. updatedAt is in epoch seconds.
 */
@Keep
data class MBPNewsItem(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("updated_at") val updatedAt: Long?,
    @SerializedName("media_items") val mediaItems: MBPMediaLinks?
)
