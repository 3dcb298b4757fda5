/*
 * Names the three click kinds that a linear creative distinguishes.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
enum class ClickType {
    ClickThrough, ClickTracking, CustomClick
}
