/*
 * Maps the raw "creativeType" attribute name to its enum constant for
 * VastStaticResource.fromAttributes.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon

import androidx.annotation.Keep

// <StaticResource creativeType="image/png">
@Keep
enum class VastStaticResourceAttribute {
CreativeType;
companion object {
    private val rawToEnum: Map<String, VastStaticResourceAttribute> = mapOf("creativeType" to CreativeType)

    /**
     * Returns null for any other name, and the match is case-sensitive.
     */
    fun fromRaw(raw: String): VastStaticResourceAttribute? {
        return rawToEnum[raw]
    }
  }
}
