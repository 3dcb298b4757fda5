/*
 * Resolves creative extension attribute names exactly: fromRaw gives Type for "type" and null for
 * anything else, "Type" included.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

/**
 * Creative's extension attributes.
 */
@Keep
enum class VastCreativeExtensionAttribute {
    Type;

    companion object {
        private val rawToEnum = mapOf(
            "type" to Type
        )

        fun fromRaw(raw: String): VastCreativeExtensionAttribute? = rawToEnum[raw]
    }

}
