/*
 * Builds a tracking event from its attributes by scanning each entry once. The event key selects a
 * TrackingEventType, and the offset key is parsed into a Double. The result has no URL and is
 * marked as not tracked.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep
import app.util2.parseTimeToSeconds
import java.net.URL

@Keep
data class VastTrackingEvent(
    var type: TrackingEventType,
    var offset: Double?,
    var url: URL?,
    var tracked: Boolean = false
) {
    companion object {
        fun fromAttributeMap(attrMap: Map<String, String>): VastTrackingEvent {
            var type: TrackingEventType = TrackingEventType.Unknown
            var offset: Double? = null
            attrMap.forEach { (key, value) ->
                if (key == TrackingEventAttributes.EVENT) {
                    try {
                        TrackingEventType.fromRaw(value)?.let { type = it }
                    } catch (_: IllegalArgumentException) {
                    }
                }

                if (key == TrackingEventAttributes.OFFSET) {
                    // Attr type could be natural number or time string.
                    if (value.indexOf(':') != -1) {
                        offset = value.parseTimeToSeconds()
                    } else {
                        try {
                            offset = value.toDouble()
                        } catch (_: NumberFormatException) {
                            // Non-numeric text such as "25%" or "abc" becomes 0.0, while a missing
                            // offset key leaves offset null.
                            offset = 0.0
                        }
                    }
                }
            }

            return VastTrackingEvent(type, offset, null, false)
        }
    }
}
