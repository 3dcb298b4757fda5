/*
 * Maps the raw key "type" to Type; fromRaw returns null for any other key.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
enum class VastSurveyAttribute {
    Type;

    companion object {

        private val rawToEnum = mapOf(
            "type" to Type,
        )

        fun fromRaw(raw: String): VastSurveyAttribute? = rawToEnum[raw]

    }
}
