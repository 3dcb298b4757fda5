/*
 * Models one ad verification with a vendor URL, viewable impression, parameters and resource
 * lists. fromAttributeMap keeps only the known vendor key and parses its value as a URL. It leaves
 * impression and parameters null and both lists empty, and since every field is a var, callers can
 * assign them afterward.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep
import java.net.MalformedURLException
import java.net.URL

@Keep
data class VastVerification(

    var vendor: URL?,
    var viewableImpression: VastViewableImpression?,
    var verificationParameters: VastAdVerificationParameters?,
    var javaScriptResource: List<VastResource> = emptyList(),
    var flashResources: List<VastResource> = emptyList()
) {

  // region companion methods

  companion object {

    fun fromAttributeMap(attrMap: Map<String, String>) =
        VastVerification(
            attrMap.mapNotNull { (key, value) ->
              try {
                // An unknown key maps to null here and is dropped by mapNotNull, so only vendor
                // can reach safeAttrMap.
                VastAdVerificationAttribute.fromRaw(key)?.let { attr ->
                  attr to value
                }
              } catch (ex: IllegalArgumentException) {
                null
              }
            }.toMap().let { safeAttrMap ->
              var vendor: String? = null

              safeAttrMap.forEach { (key, value) ->
                when (key) {
                  VastAdVerificationAttribute.Vendor -> vendor = value
                }
              }

              // A missing vendor key gives a null URL. A value with no protocol, such as a bare
              // host name, throws MalformedURLException and also becomes null.
              vendor?.let { vendorStr ->
                try {
                  URL(vendorStr)
                } catch (ex: MalformedURLException) {
                  null
                }
              }
            },
            null,
            null
        )
  }

  // endregion
}
