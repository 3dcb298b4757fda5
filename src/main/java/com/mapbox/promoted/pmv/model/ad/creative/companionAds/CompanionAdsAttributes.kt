/*
 * Holds the attribute name read from a companion-ads element's attribute map.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep

@Keep
internal object CompanionAdsAttributes {
    const val REQUIRED = "required"
}
