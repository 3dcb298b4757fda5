/*
 * Known attribute names of an ad category. fromRaw matches only the exact lowercase text
 * "authority" and returns null for anything else.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
@Suppress("EnumNaming")
enum class VastAdCategoryAttribute {
  Authority;

  companion object {
    private val rawToEnum: Map<String, VastAdCategoryAttribute> = mapOf(
      "authority" to Authority
      )
    fun fromRaw(raw: String): VastAdCategoryAttribute? = rawToEnum[raw]
  }
}
