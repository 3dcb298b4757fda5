/*
 * Describes one non-linear item with string height, id and width, an optional static resource and
 * a click-tracking URL, and builds it from a raw attribute map.
 */
package com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.VastStaticResource
import java.net.URL

@Keep
data class VastNonLinear(
    var height: String,
    var id: String,
    var width: String,
    var staticResource: VastStaticResource?,
    var nonLinearClickTracking: URL?
) {
    companion object {
        /**
         * Always returns an object: missing attributes become empty strings, unknown keys are
         * ignored, and this method leaves the resource and click-tracking fields null.
         */
        fun fromAttributes(attrMap: Map<String, String>): VastNonLinear {
            // Keep only the attributes that map to a known NonLinearAttribute
            val attributes = LinkedHashMap<NonLinearAttribute, String>()
            for ((raw, value) in attrMap) {
                try {
                    NonLinearAttribute.fromRaw(raw)?.let { attributes[it] = value }
                } catch (e: IllegalArgumentException) {
                }
            }
            // For example, {"width":"300","foo":"x"} gives width "300", height "" and id "",
            // because "foo" has no matching constant.
            return attributes.let {
                VastNonLinear(
                    height = it[NonLinearAttribute.Height] ?: "",
                    id = it[NonLinearAttribute.Id] ?: "",
                    width = it[NonLinearAttribute.Width] ?: "",
                    staticResource = null,
                    nonLinearClickTracking = null
                )
            }
        }
    }
}
