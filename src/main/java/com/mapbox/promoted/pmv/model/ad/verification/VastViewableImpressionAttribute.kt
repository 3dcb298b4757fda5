/*
 * Maps raw attribute names to enum values. fromRaw uses an exact, case-sensitive lookup and
 * returns null for any other name.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
enum class VastViewableImpressionAttribute {
    Id;

    companion object {
        private val rawToEnum = mapOf(
            "id" to Id,
        )

        fun fromRaw(raw: String): VastViewableImpressionAttribute? {
            return rawToEnum[raw]
        }
    }
}
