package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A media or product category of a promoted place. A null id stands for all categories.
 */
@Keep
data class MBPCategory(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String
)
