/*
 * Collects as compile-time constants the tag strings for tracking events, non-linear entries,
 * their static resources and click tracking.
 */
package com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative

import androidx.annotation.Keep

@Keep
object CreativeNonLinearAdsElements {
    const val TRACKING_EVENTS = "TrackingEvents"
    const val TRACKING = "Tracking"
    const val NON_LINEAR = "NonLinear"
    const val STATIC_RESOURCE = "StaticResource"
    const val NON_LINEAR_CLICK_TRACKING = "NonLinearClickTracking"
}
