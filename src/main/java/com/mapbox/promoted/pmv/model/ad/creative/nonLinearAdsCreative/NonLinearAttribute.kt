/*
 * Maps the raw names height, id and width to constants, and fromRaw matches them exactly and
 * returns null otherwise.
 */
package com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative

import androidx.annotation.Keep

@Keep
enum class NonLinearAttribute {
    Height,
    Id,
    Width;

    companion object {
        fun fromRaw(raw: String) = rawToEnum[raw]

        private val rawToEnum = mapOf(
            "height" to Height,
            "id" to Id,
            "width" to Width
        )
    }
}
