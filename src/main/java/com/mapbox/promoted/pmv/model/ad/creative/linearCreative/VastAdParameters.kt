/*
 * Builds ad parameters from an attribute map in two passes: known names first become enum keys,
 * then each value is copied to its field, and content is left null.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
data class VastAdParameters internal constructor(var xmlEncoded: String?, var content: String?) {
    companion object {
        fun fromAttributeMap(attrMap: Map<String, String>): VastAdParameters {
            val attributes = mutableMapOf<VastAdParametersAttribute, String>()
            attrMap.forEach { (key, value) ->
                try {
                    // fromRaw returns null for unknown names, so they are dropped, and an empty
                    // map leaves both fields null.
                    VastAdParametersAttribute.fromRaw(key)?.let { attributes[it] = value }
                } catch (_: IllegalArgumentException) {
                    // Simply ignore unsupported attribute.
                }
            }
            var xmlEncoded: String? = null
            var content: String? = null
            attributes.forEach { (attr, value) ->
                when (attr) {
                    VastAdParametersAttribute.XmlEncoded -> xmlEncoded = value
                }
            }
            return VastAdParameters(xmlEncoded, content)
        }
    }
}
