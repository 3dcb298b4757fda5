/*
 * Maps the raw key "version" to Version; fromRaw returns null for any other key, case included.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
enum class VastAdSystemAttribute {
    Version;

    companion object {

        private val rawToEnum = mapOf(
            "version" to Version,
        )

        fun fromRaw(raw: String): VastAdSystemAttribute? = rawToEnum[raw]

    }
}
