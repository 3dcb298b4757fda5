/*
 * Maps the exact raw names "idRegistry" and "idValue" to enum values; fromRaw returns null for any
 * other name, including other letter cases.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

@Keep
enum class VastUniversalAdIdAttribute {
    IdRegistry, IdValue;

    companion object {
        private val rawToEnum = mapOf(
            "idRegistry" to IdRegistry,
            "idValue" to IdValue
        )

        fun fromRaw(raw: String): VastUniversalAdIdAttribute? = rawToEnum[raw]
    }

}
