/*
 * Holds an optional identifier for a companion click-tracking entry.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep

@Keep
internal data class VastCompanionClickTracking(var id: String?)
