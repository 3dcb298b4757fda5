/*
 * Builds a VAST creative model from the attributes of a creative element. fromAttributes turns raw
 * attribute names into VastCreativeAttribute keys, drops names it does not know, and reads the id,
 * ad id, sequence and API framework. Universal ad id, extensions, linear, non-linear and companion
 * ads start null or empty. Every property is a var, so these can be assigned after construction.
 */
package com.mapbox.promoted.pmv.model.ad.creative

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.creative.companionAds.VastCompanionAds
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastLinearCreative
import com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative.VastNonLinearAdsCreative

@Keep
data class VastCreative(
    var id: String?,
    var adId: String?,
    var sequence: Int?,
    var apiFramework: String?,
    var universalAdId: VastUniversalAdId?,
    var creativeExtensions: List<VastCreativeExtension> = emptyList(),
    var linear: VastLinearCreative?,
    var nonLinearAds: VastNonLinearAdsCreative?,
    var companionAds: VastCompanionAds?
) {

    companion object {

        fun fromAttributes(attrMap: Map<String, String>): VastCreative {
            // fromRaw matches names case-sensitively, so "ID" or "Sequence" give null and are
            // skipped.
            val mappedAttrs = attrMap.entries.mapNotNull { (rawKey, value) ->
                try {
                    val enumKey = VastCreativeAttribute.fromRaw(rawKey) ?: return@mapNotNull null
                    enumKey to value
                } catch (ex: IllegalArgumentException) {
                    null
                }
            }.toMap()

            val creativeId = mappedAttrs.entries.firstOrNull {
                it.key == VastCreativeAttribute.Id
            }?.value

            // When both "adId" and "AdID" are present, the later one wins.
            val adId = mappedAttrs.entries.lastOrNull {
                // Order follows attrMap's iteration order, which toMap keeps. Both raw names stay
                // as separate entries because they map to distinct enum values.
                it.key == VastCreativeAttribute.Adid || it.key == VastCreativeAttribute.AdidV2
            }?.value

            val sequence = mappedAttrs.entries.firstOrNull {
                it.key == VastCreativeAttribute.Sequence
            }?.value

            val apiFramework = mappedAttrs.entries.firstOrNull {
                it.key == VastCreativeAttribute.ApiFramework
            }?.value

            // sequence goes through toIntOrNull, so "2" gives 2, while "first" or an empty value
            // gives null instead of throwing.
            return VastCreative(
                id = creativeId,
                adId = adId,
                sequence = sequence?.toIntOrNull(),
                apiFramework = apiFramework,
                universalAdId = null,
                creativeExtensions = emptyList(),
                linear = null,
                nonLinearAds = null,
                companionAds = null
            )
        }
    }
}
