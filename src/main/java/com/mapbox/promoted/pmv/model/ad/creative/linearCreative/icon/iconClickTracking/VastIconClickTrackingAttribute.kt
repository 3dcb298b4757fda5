/*
 * Defines one attribute, Id, with a private map from the lowercase raw name "id" to that constant.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.iconClickTracking

import androidx.annotation.Keep

@Keep
enum class VastIconClickTrackingAttribute {
    Id;

    companion object {
        private val rawToEnum = mapOf(
            "id" to Id
        )
    }
}
