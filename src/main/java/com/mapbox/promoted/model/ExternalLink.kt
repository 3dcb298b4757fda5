/*
 * Gson-mapped pair of a link type and a URL, either of which may be null.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExternalLink(
    @SerializedName("type") val type: String?,
    @SerializedName("url") val url: String?
)
