/*
 * Holds the tracking events and non-linear items of one non-linear creative, and both lists
 * default to empty.
 */
package com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastTrackingEvent

@Keep
data class VastNonLinearAdsCreative(
    var trackingEvents: List<VastTrackingEvent> = emptyList(),
    var nonLinear: List<VastNonLinear> = emptyList()
)
