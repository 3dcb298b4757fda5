package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Answer of the media and product category requests; categories is null when the key is missing.
 */
@Keep
data class MBPCategoryResponse(
    @SerializedName("categories") val categories: List<MBPCategory>?
)
