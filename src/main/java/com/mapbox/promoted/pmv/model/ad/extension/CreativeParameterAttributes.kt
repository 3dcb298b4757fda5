/*
 * Attribute keys that VastCreativeParameter.fromAttributeMap reads into creativeId, name and type.
 */
package com.mapbox.promoted.pmv.model.ad.extension

import androidx.annotation.Keep

@Keep
object CreativeParameterAttributes {

  const val CREATIVE_ID = "creativeId"
  const val NAME = "name"
  const val TYPE = "type"
}
