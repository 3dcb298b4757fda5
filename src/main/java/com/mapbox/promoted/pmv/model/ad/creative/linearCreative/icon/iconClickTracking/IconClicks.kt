/*
 * Holds an optional click-through URL and a list of click-tracking entries, which defaults to
 * empty.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.iconClickTracking

import androidx.annotation.Keep
import java.net.URL

@Keep
data class IconClicks(
    var iconClickThrough: URL?,
    var iconClickTracking: List<VastIconClickTracking> = emptyList()
)
