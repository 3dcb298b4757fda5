/*
 * Holds one parsed VAST ad: its identity attributes plus a list or optional value for each kind of
 * child element, all declared as var. fromAttributes builds a starting object from the ad
 * element's attributes alone and leaves every other field empty or null.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

import com.mapbox.promoted.pmv.model.ad.creative.VastCreative
import com.mapbox.promoted.pmv.model.ad.extension.VastExtension
import com.mapbox.promoted.pmv.model.ad.verification.VastVerification
import com.mapbox.promoted.pmv.model.ad.verification.VastViewableImpression

import app.util2.toBooleanOrNull

import java.net.URL

@Keep
data class VastAd(
  var type: AdType,
  var id: String,
  var sequence: Int?,
  var conditionalAd: Boolean?,
  var adSystem: VastAdSystem?,
  var impressions: List<VastImpression> = emptyList(),
  var adVerifications: List<VastVerification> = emptyList(),
  var viewableImpression: VastViewableImpression? = null,
  var pricing: VastPricing?,
  var errors: List<URL> = emptyList(),
  var creatives: List<VastCreative> = emptyList(),
  var extensions: List<VastExtension> = emptyList(),
  var adTitle: String?,
  var adCategories: List<VastAdCategory> = emptyList(),
  var description: String?,
  var advertiser: String?,
  var surveys: List<VastSurvey> = emptyList(),
  var wrapper: VastWrapper?
) {
  companion object {
    /**
     * Keys other than id, sequence and conditionalAd are ignored. A missing id stays an empty
     * string, and a missing or non-numeric sequence becomes null; for example, "2" gives 2 and
     * "two" gives null.
     */
    fun fromAttributes(attrMap: Map<String, String>): VastAd {
      var id = ""
      var sequence = ""
      var conditionalAd = ""
      for ((key, value) in attrMap) {
        when (key) {
          AdAttributes.ID -> id = value
          AdAttributes.SEQUENCE -> sequence = value
          AdAttributes.CONDITIONAL_AD -> conditionalAd = value
        }
      }
      // Arguments are passed by position in constructor order, so adding or reordering a property
      // means updating this call.
      return VastAd(AdType.Unknown, id, sequence.toIntOrNull(), conditionalAd.toBooleanOrNull(), null,
        emptyList(), emptyList(),
        null, null, emptyList(),
        emptyList(), emptyList(), null, emptyList(),
        null, null, emptyList(), null)
    }
  }
}
