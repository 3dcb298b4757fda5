/*
 * Turns a category element's attributes into a VastAdCategory. Raw names are first mapped to
 * VastAdCategoryAttribute and unknown ones are dropped. The authority value then becomes a URL,
 * and a malformed value leaves authority null.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

import java.net.MalformedURLException
import java.net.URL

@Keep
data class VastAdCategory(
  var authority: URL?,
  var category: String?
) {
  companion object {
    fun fromAttributes(attrMap: Map<String, String>): VastAdCategory {
      val attributes = mutableMapOf<VastAdCategoryAttribute, String>()
      for (entry in attrMap) {
        try {
          // Unknown keys make fromRaw return null, so let skips them.
          VastAdCategoryAttribute.fromRaw(entry.key)?.let { attributes[it] = entry.value }
        } catch (invalid: IllegalArgumentException) {

        }
      }
      var authIndex: String? = null
      for ((key, value) in attributes) {
        when (key) {
          VastAdCategoryAttribute.Authority -> authIndex = value
        }
      }
      var authUrl: URL? = null
      if (authIndex != null) {
        try {
          authUrl = URL(authIndex)
        } catch (malformed: MalformedURLException) {

        }
      }
      return VastAdCategory(authUrl, null)
    }
  }
}
