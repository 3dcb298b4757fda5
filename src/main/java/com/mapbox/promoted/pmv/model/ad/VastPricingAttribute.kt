/*
 * Maps the raw keys "model" and "currency" to enum values; fromRaw returns null for anything else.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
enum class VastPricingAttribute {
    Model,
    Currency;

    companion object {

        private val rawToEnum = mapOf(
            "model" to Model,
            "currency" to Currency,
        )

        fun fromRaw(raw: String): VastPricingAttribute? = rawToEnum[raw]

    }
}
