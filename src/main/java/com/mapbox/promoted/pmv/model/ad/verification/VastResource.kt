/*
 * Models a verification resource with its API framework and URL. fromAttributeMap turns raw
 * attribute keys into enum values, drops unknown keys and reads only apiFramework, so url is
 * always left null.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep
import java.net.URL

@Keep
data class VastResource(

    var apiFramework: String?,
    var url: URL?
) {

  // region companion methods

  companion object {

    fun fromAttributeMap(attrMap: Map<String, String>) =
        VastResource(
            attrMap.mapNotNull { (key, value) ->
              try {
                // fromRaw returns null for an unknown key, so that attribute drops out through
                // mapNotNull before the when below.
                VastResourceAttribute.fromRaw(key)?.let { attr ->
                  attr to value
                }
              } catch (ex: IllegalArgumentException) {
                null
              }
            }.toMap().let { safeAttrMap ->
              var apiFramework: String? = null

              safeAttrMap.forEach { (key, value) ->
                when (key) {
                  VastResourceAttribute.ApiFramework -> apiFramework = value
                }
              }

              // Stays null when the apiFramework key is absent.
              apiFramework
            },
            null
        )
  }

  // endregion
}
