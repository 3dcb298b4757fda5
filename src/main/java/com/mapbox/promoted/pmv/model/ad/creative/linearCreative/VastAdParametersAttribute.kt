/*
 * Maps raw ad parameter attribute names to enum values; only the exact spelling "xmlEncoded" is
 * recognised, and any other name gives null.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
enum class VastAdParametersAttribute {
    XmlEncoded;

    companion object {
        private val rawToEnum = mapOf(
            "xmlEncoded" to XmlEncoded
        )

        fun fromRaw(raw: String): VastAdParametersAttribute? {
            return rawToEnum[raw]
        }
    }
}
