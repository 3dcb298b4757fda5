/*
 * Builds a universal ad id from an element's attributes by resolving names through
 * VastUniversalAdIdAttribute, keeping idRegistry and idValue and discarding any other attribute.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

/**
 * Identifier for a specific creative.
 */
@Keep
data class VastUniversalAdId(
    var idRegistry: String?,
    var idValue: String?,
    var uniqueCreativeId: String?
) {

    companion object {

        fun fromAttributes(attrMap: Map<String, String>): VastUniversalAdId {
            // Names unknown to fromRaw give null and are removed by mapNotNull, so an empty map,
            // or one with only unrecognized names, leaves both fields null.
            val mappedAttrs = attrMap.entries.mapNotNull { (rawKey, value) ->
                try {
                    val enumKey = VastUniversalAdIdAttribute.fromRaw(rawKey)
                        ?: return@mapNotNull null
                    enumKey to value
                } catch (ex: IllegalArgumentException) {
                    null
                }
            }.toMap()

            val idRegistry = mappedAttrs.entries.firstOrNull {
                it.key == VastUniversalAdIdAttribute.IdRegistry
            }?.value

            val idValue = mappedAttrs.entries.firstOrNull {
                it.key == VastUniversalAdIdAttribute.IdValue
            }?.value

            // uniqueCreativeId has no attribute here; it starts null.
            return VastUniversalAdId(
                idRegistry = idRegistry,
                idValue = idValue,
                uniqueCreativeId = null
            )
        }
    }
}
