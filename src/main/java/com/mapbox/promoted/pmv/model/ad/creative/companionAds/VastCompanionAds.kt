/*
 * Builds a companion-ads container from an element's attribute map, reading only the required
 * attribute. Companions are left empty here, and a missing required attribute keeps None.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep

@Keep
data class VastCompanionAds(
  var required: CompanionsRequirement = CompanionsRequirement.None,
  var companions: List<VastCompanionCreative> = emptyList()
) {
  companion object {
    fun fromAttributes(attrMap: Map<String, String>):VastCompanionAds {
      var required = CompanionsRequirement.None

      for ((key, value) in attrMap) {
        when (key) {
          CompanionAdsAttributes.REQUIRED -> {
            // The !! throws for any value other than exactly "all", "any" or "none", for example
            // "All" or "optional".
            required = CompanionsRequirement.fromRaw(value)!!
          }
        }
      }
      return VastCompanionAds(required = required)
    }
  }
}
