/*
 * Holds an optional id and an optional URL for one click-tracking entry, both mutable.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.iconClickTracking

import androidx.annotation.Keep
import java.net.URL

@Keep
data class VastIconClickTracking(
    var id: String?,
    var url: URL?
) {
    companion object
}
