/*
 * Gathers, as compile-time constants inlined at each use site, the element name strings that
 * belong to a linear creative.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
internal object CreativeLinearElements {
    const val DURATION = "Duration"
    const val AD_PARAMETERS = "AdParameters"
    const val CLICK_THROUGH = "ClickThrough"
    const val CLICK_TRACKING = "ClickTracking"
    const val CUSTOM_CLICK = "CustomClick"
    /**
     * Holds the plural TrackingEvents, while TRACKING below holds the singular Tracking.
     */
    const val TACKING_EVENTS = "TrackingEvents"
    const val TRACKING = "Tracking"
    const val MEDIA_FILE = "MediaFile"
    const val INTERACTIVE_CREATIVE_FILE = "InteractiveCreativeFile"
    const val ICON = "Icon"
}
