/*
 * Element name constants for a creative-parameter container and for each parameter entry inside
 * it.
 */
package com.mapbox.promoted.pmv.model.ad.extension

import androidx.annotation.Keep

@Keep
object ExtensionElements {

  const val CREATIVE_PARAMETERS = "CreativeParameters"
  const val CREATIVE_PARAMETER = "CreativeParameter"
}
