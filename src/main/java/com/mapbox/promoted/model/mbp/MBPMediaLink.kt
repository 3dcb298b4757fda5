package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One rendition of an image.
 */
@Keep
data class MBPMediaLink(
    @SerializedName("url") val url: String?
)

/**
 * The renditions of an image: small for lists, large for the full-screen view.
 */
@Keep
data class MBPMediaLinks(
    @SerializedName("small") val small: MBPMediaLink?,
    @SerializedName("large") val large: MBPMediaLink?
)
