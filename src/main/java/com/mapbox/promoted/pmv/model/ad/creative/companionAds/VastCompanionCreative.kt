/*
 * Describes one companion creative and builds it from an element's attribute map. fromAttributes
 * fills only the attribute-derived fields: sizes, identifiers, framework and pixel ratio.
 * Alternate text, click-through and parameters are passed as null, and every resource and tracking
 * list takes its empty default.
 */
package com.mapbox.promoted.pmv.model.ad.creative.companionAds

import androidx.annotation.Keep
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastAdParameters
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastTrackingEvent
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.VastStaticResource
import java.net.URL

@Keep
data class VastCompanionCreative(
  var width: Int,
  var height: Int,
  var id: String?,
  var assetWidth: Int?,
  var assetHeight: Int?,
  var expandedWidth: Int?,
  var expandedHeight: Int?,
  var apiFramework: String?,
  var adSlotId: String?,
  var pxRatio: Double?,
  var altText: String?,
  var companionClickThrough: URL?,
  var adParameters: VastAdParameters?,

  var staticResource: List<VastStaticResource> = emptyList(),
  var iFrameResource: List<URL> = emptyList(),
  var htmlResource: List<URL> = emptyList(),
  var companionClickTracking: List<URL> = emptyList(),
  var trackingEvents: List<VastTrackingEvent> = emptyList()
) {
  companion object {
    /**
     * Unknown keys are ignored, and each recognised key overwrites its local default.
     */
    fun fromAttributes(attrMap: Map<String, String>): VastCompanionCreative {
      var id: String? = null
      // Width and height start at 0 rather than null because the constructor requires non-null
      // values.
      var width: Int = 0
      var height: Int = 0
      var apiFramework: String? = null
      var adSlotId: String? = null
      var pxRatio: Double? = null
      var assetWidth: Int? = null
      var assetHeight: Int? = null
      var expandedWidth: Int? = null
      var expandedHeight: Int? = null

      for ((key, value) in attrMap) {
        when (key) {
          "id" -> {
            id = value
          }

          "width" -> {
            // Unparsable text such as "300px" also gives 0, the same as a missing attribute.
            width = value.toIntOrNull() ?: 0
          }

          "height" -> {
            height = value.toIntOrNull() ?: 0
          }

          "apiFramework" -> {
            apiFramework = value
          }

          "adSlotId" -> {
            adSlotId = value
          }

          "adSlotID" -> {
            // Both spellings feed the same field, so when both are present, whichever the map
            // yields last is kept.
            adSlotId = value
          }

          "pxratio" -> {
            // This key is matched only in all-lowercase form, and an unparsable ratio leaves null.
            pxRatio = value.toDoubleOrNull()
          }

          "assetWidth" -> {
            // Unlike width and height, these optional sizes stay null when they are absent or not
            // integers.
            assetWidth = value.toIntOrNull()
          }

          "assetHeight" -> {
            assetHeight = value.toIntOrNull()
          }

          "expandedWidth" -> {
            expandedWidth = value.toIntOrNull()
          }

          "expandedHeight" -> {
            expandedHeight = value.toIntOrNull()
          }
        }
      }
      // Fields that come from child elements are not present in attributes, so they start as null
      // or empty.
      return VastCompanionCreative(
        id = id,
        width = width,
        height = height,
        apiFramework = apiFramework,
        adSlotId = adSlotId,
        pxRatio = pxRatio,
        assetWidth = assetWidth,
        assetHeight = assetHeight,
        expandedWidth = expandedWidth,
        expandedHeight = expandedHeight,
        altText = null,
        companionClickThrough = null,
        adParameters = null
      )
    }
  }
}
