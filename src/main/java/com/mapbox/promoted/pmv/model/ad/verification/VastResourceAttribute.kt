/*
 * Maps the raw apiFramework attribute name to its enum value. fromRaw yields null for any other
 * key and matches case exactly.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
enum class VastResourceAttribute {

  ApiFramework;

  companion object {

    private val rawToEnum = mapOf("apiFramework" to ApiFramework)

    fun fromRaw(raw: String) = rawToEnum[raw]
  }
}
