/*
 * Turns raw requirement text into an enum value by matching the lowercased constant name.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class CompanionsRequirement {
  All, Any, None;
  companion object {
    private val rawToEnum = CompanionsRequirement.values().associateBy {
      it.name.lowercase(Locale.ROOT)
    }

    /**
     * Matching is exact, so "all" gives All but "All" gives null.
     */
    fun fromRaw(raw: String): CompanionsRequirement? {
      return rawToEnum[raw]
    }
  }
}
