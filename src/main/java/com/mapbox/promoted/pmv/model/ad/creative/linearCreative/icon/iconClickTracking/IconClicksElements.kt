/*
 * Groups the exact tag strings for the click-through and click-tracking entries as compile-time
 * constants.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.iconClickTracking

import androidx.annotation.Keep

@Keep
object IconClicksElements {
    const val ICON_CLICK_THROUGH = "IconClickThrough"
    const val ICON_CLICK_TRACKING = "IconClickTracking"
}
