/*
 * Builds a creative extension model from an element's attributes. Only the "type" attribute is
 * read, into mimeType, and every other attribute name is dropped.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

@Keep
data class VastCreativeExtension(
    /**
     * [VastCreativeExtensionAttribute.Type].
     */
    var mimeType: String?,
    var content: String?
) {

    companion object {

        fun fromAttributes(attrMap: Map<String, String>): VastCreativeExtension {
            val mappedAttrs = attrMap.entries.mapNotNull { (rawKey, value) ->
                try {
                    val enumKey = VastCreativeExtensionAttribute.fromRaw(rawKey)
                        ?: return@mapNotNull null
                    enumKey to value
                } catch (ex: IllegalArgumentException) {
                    null
                }
            }.toMap()

            val mimeType = mappedAttrs.entries.firstOrNull {
                it.key == VastCreativeExtensionAttribute.Type
            }?.value

            // content is not read from attributes; it starts null and, being a var, can be set
            // later from the element body.
            return VastCreativeExtension(mimeType = mimeType, content = null)
        }
    }
}
