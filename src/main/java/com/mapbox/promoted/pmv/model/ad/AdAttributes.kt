/*
 * Attribute names that VastAd.fromAttributes looks for in an ad's attribute map.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
object AdAttributes {
  const val ID = "id"
  const val SEQUENCE = "sequence"
  const val CONDITIONAL_AD = "conditionalAd"
}
