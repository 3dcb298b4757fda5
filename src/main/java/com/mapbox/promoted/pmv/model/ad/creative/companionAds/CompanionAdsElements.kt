/*
 * Holds the element name for one companion entry within companion ads.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep

@Keep
internal object CompanionAdsElements {
    const val COMPANION = "Companion"
}
