/*
 * Tag names of elements inside a VAST ad, matched as exact case-sensitive strings. EXT names a
 * single Extension element and EXTENSIONS names its container, just as CREATIVE pairs with
 * CREATIVES.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
object AdElements {
  const val WRAPPER = "Wrapper"
  const val INLINE = "InLine"
  const val AD_SYSTEM = "AdSystem"
  const val IMPRESSION = "Impression"
  const val VERIFICATION = "Verification"
  const val VIEWABLE_IMPRESSION = "ViewableImpression"
  const val PRICING = "Pricing"
  const val ERROR = "Error"
  const val CREATIVE = "Creative"
  const val CREATIVES = "Creatives"
  const val EXTENSIONS = "Extensions"
  const val EXT = "Extension"
  const val AD_TITLE = "AdTitle"
  const val CATEGORY = "Category"
  const val DESCRIPTION = "Description"
  const val ADVERTISER = "Advertiser"
  const val SURVEY = "Survey"
}
