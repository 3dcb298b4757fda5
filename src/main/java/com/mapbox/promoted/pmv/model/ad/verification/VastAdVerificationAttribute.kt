/*
 * Maps the raw verification attribute name to an enum value. fromRaw returns null for any other
 * string, including a different letter case.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
enum class VastAdVerificationAttribute {

  Vendor;

  companion object {

    private val rawToEnum = mapOf("vendor" to Vendor)

    fun fromRaw(raw: String) = rawToEnum[raw]
  }
}
