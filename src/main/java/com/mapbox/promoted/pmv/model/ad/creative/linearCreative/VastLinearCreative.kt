/*
 * Holds a linear creative's skip offset, duration, ad parameters, video clicks, tracking events,
 * media files and icons, each as a mutable property. fromAttributeMap fills only skipOffset from
 * attributes. duration and adParameters start null, and the rest take their defaults until they
 * are assigned.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.VastIcon
import vast.creative.VastMediaFiles

@Keep
data class VastLinearCreative internal constructor(
    var skipOffset: String?,
    var duration: Double?,
    var adParameters: VastAdParameters?,
    var videoClicks: List<VastVideoClick> = listOf(),
    var trackingEvents: List<VastTrackingEvent> = listOf(),
    var files: VastMediaFiles = VastMediaFiles(),
    var icons: List<VastIcon> = listOf()
) {

    companion object {
        fun fromAttributeMap(attrMap: Map<String, String>): VastLinearCreative {
            val attributes = mutableMapOf<LinearCreativeAttribute, String>()
            attrMap.forEach { (key, value) ->
                try {
                    // Only the lowercase key "skipoffset" is recognised; other keys give null and
                    // are skipped.
                    LinearCreativeAttribute.fromRaw(key)?.let {
                        attributes[it] = value
                    }
                } catch (_: IllegalArgumentException) {
                    // Simply ignore unsupported attribute.
                }
            }

            var skipOffset: String? = null
            attributes.forEach { (attr, value) ->
                when (attr) {
                    // The skip offset is kept as the raw string and is not parsed into a number.
                    LinearCreativeAttribute.SkipOffset -> skipOffset = value
                }
            }

            return VastLinearCreative(skipOffset, null, null)
        }
    }
}
