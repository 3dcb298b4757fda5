package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep
import app.util2.toBooleanOrNull
import java.net.URL

/**
 * Element that redirects the video player to retrieve a new ad response.
 *
 * If [followAdditionalWrappers] is set to true or missing, the player should accept additional [adTagUri] elements
 * encountered during a VAST response. If set to false, the player should ignore any additional VAST responses.
 */
@Keep
data class VastWrapper(
    var followAdditionalWrappers: Boolean?,
    var allowMultipleAds: Boolean?,
    var fallbackOnNoAd: Boolean?,
    var adTagUri: URL?,
) {

    companion object {

        /**
         * Returns null for each attribute that is missing, not the "missing means true" default
         * described above. Callers decide what absence means. adTagUri is always null here.
         */
        fun parse(attrMap: Map<String, String>): VastWrapper {
            val (followAdditionalWrappers, allowMultipleAds, fallbackOnNoAd) = attrMap
                .mapNotNull {
                    try {
                        VastWrapperAttribute.fromRaw(it.key)?.let { attrType -> attrType to it.value }
                    }
                    catch (e: IllegalArgumentException) {
                        null
                    }
                }
                .fold(Triple<String?, String?, String?>(null, null, null)) { (followAdditionalWrappers, allowMultipleAds, fallbackOnNoAd), (attrType, attrValue) ->
                    when (attrType) {
                        VastWrapperAttribute.FollowAdditionalWrappers -> Triple(
                            attrValue,
                            allowMultipleAds,
                            fallbackOnNoAd,
                        )

                        VastWrapperAttribute.AllowMultipleAds -> Triple(
                            followAdditionalWrappers,
                            attrValue,
                            fallbackOnNoAd,
                        )

                        VastWrapperAttribute.FallbackOnNoAd -> Triple(
                            followAdditionalWrappers,
                            allowMultipleAds,
                            attrValue,
                        )
                    }
                }

            return VastWrapper(
                followAdditionalWrappers?.toBooleanOrNull(),
                allowMultipleAds?.toBooleanOrNull(),
                fallbackOnNoAd?.toBooleanOrNull(),
                null,
            )
        }

    }

}
