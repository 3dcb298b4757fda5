/*
 * Turns raw linear creative attribute names into enum values, with SkipOffset as the sole entry.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
internal enum class LinearCreativeAttribute {
    SkipOffset;

    companion object {
        private val rawToEnum = mapOf(
            "skipoffset" to SkipOffset
        )

        /**
         * The lookup is exact and case-sensitive: only "skipoffset" matches, and any other
         * spelling gives null.
         */
        fun fromRaw(raw: String): LinearCreativeAttribute? {
            return rawToEnum[raw]
        }
    }
}
