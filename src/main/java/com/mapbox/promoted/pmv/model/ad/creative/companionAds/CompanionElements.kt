/*
 * Holds the child element names recognised under a companion entry, covering its resources, click
 * handling, alternate text, parameters and tracking events.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep

@Keep
internal object CompanionElements {
    const val STATIC_RESOURCE = "StaticResource"
    const val IFRAME_RESOURCE = "IFrameResource"
    const val HTML_RESOURCE = "HTMLResource"
    const val COMPANION_CLICK_THROUGH = "CompanionClickThrough"
    const val COMPANION_CLICK_TRACKING = "CompanionClickTracking"
    const val ALT_TEXT = "AltText"
    const val AD_PARAMETERS = "AdParameters"
    const val TRACKING_EVENTS = "TrackingEvents"
}
