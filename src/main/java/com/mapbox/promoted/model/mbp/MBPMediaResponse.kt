package com.mapbox.promoted.model.mbp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MBPMediaResponse(
    @SerializedName("media") val media: List<MBPMediaItem>?
)
