/*
 * Maps camel-case raw attribute keys to the three wrapper flags; lookup is exact, so
 * "followadditionalwrappers" or any unknown key makes fromRaw return null.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
enum class VastWrapperAttribute {
    FollowAdditionalWrappers,
    AllowMultipleAds,
    FallbackOnNoAd;

    companion object {

        private val rawToEnum = mapOf(
            "followAdditionalWrappers" to FollowAdditionalWrappers,
            "allowMultipleAds" to AllowMultipleAds,
            "fallbackOnNoAd" to FallbackOnNoAd,
        )

        fun fromRaw(raw: String): VastWrapperAttribute? = rawToEnum[raw]

    }
}
