package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MBPNewsResponse(
    @SerializedName("news") val news: List<MBPNewsItem>?
)
