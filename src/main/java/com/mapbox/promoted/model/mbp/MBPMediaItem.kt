package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A media entry of a promoted place; only entries of type "image" are shown.
 */
@Keep
data class MBPMediaItem(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("media_items") val mediaItems: MBPMediaLinks?
)
