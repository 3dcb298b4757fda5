/*
 * Attribute name that holds an impression's id.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
object ImpressionAttributes {
  const val ID = "id"
}
