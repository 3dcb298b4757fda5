/*
 * Tag names of a creative's child elements, as compile-time constants usable as when-branch
 * labels.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep

/**
 *  Holds ``<creative>`` sub-element names.
 */
@Keep
object VastCreativeElements {
    const val UNIVERSAL_ADID = "UniversalAdId"
    const val CREATIVE_EXTENSION = "CreativeExtension"
    const val LINEAR = "Linear"
    const val NON_LINEAR_ADS = "NonLinearAds"
    const val COMPANION_ADS = "CompanionAds"

}
