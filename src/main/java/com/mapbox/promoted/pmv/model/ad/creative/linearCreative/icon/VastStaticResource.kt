/*
 * Builds a static-resource model from an element's attribute map, reading only creativeType; the
 * URL is not taken from the attributes and starts null.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon

import androidx.annotation.Keep
import java.net.URL

@Keep
data class VastStaticResource (
    var creativeType: String?,
    var url: URL?
) {
    companion object {
        fun fromAttributes(attrMap: Map<String, String>): VastStaticResource {
            val typedAttributes: MutableMap<VastStaticResourceAttribute, String> = mutableMapOf()
            // Raw names are converted through VastStaticResourceAttribute.fromRaw, so any key
            // other than an exact "creativeType" is discarded.
            attrMap.forEach { attribute ->
                try {
                    VastStaticResourceAttribute.fromRaw(attribute.key)?.let {
                           typedAttribute -> typedAttributes[typedAttribute] = attribute.value }
                } catch (e: IllegalArgumentException) {
                }
            }
            // Stays null when the attribute is absent, for example on an element that has no
            // creativeType.
            var creativeType:String? = null
            typedAttributes.forEach { attr ->
                when(attr.key) {
                    VastStaticResourceAttribute.CreativeType  -> creativeType = attr.value
                }
            }
            return VastStaticResource(creativeType, url = null)
        }
    }
}
