/*
 * Pricing models parsed from lowercase raw text by fromRaw. Looking up "CPM" or any unlisted value
 * returns null instead of throwing.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
@Suppress("EnumNaming")
enum class PricingModel {
  CPC,
  CPM,
  CPE,
  CPV;

  companion object {
    private val rawToEnum: Map<String, PricingModel> = mapOf(
      "cpc" to CPC,
      "cpm" to CPM,
      "cpe" to CPE,
      "cpv" to CPV
      )
    fun fromRaw(raw: String): PricingModel? = rawToEnum[raw]
  }
}
