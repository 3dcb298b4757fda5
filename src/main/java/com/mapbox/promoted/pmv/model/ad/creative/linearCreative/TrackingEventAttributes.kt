/*
 * Attribute keys that VastTrackingEvent.fromAttributeMap reads from a tracking event.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
internal object TrackingEventAttributes {
    const val EVENT = "event"
    const val OFFSET = "offset"
}
