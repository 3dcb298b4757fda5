/*
 * Holds the one attribute key that VastExtension.fromAttributeMap reads into its type field.
 */
package com.mapbox.promoted.pmv.model.ad.extension

import androidx.annotation.Keep

@Keep
object ExtensionAttributes {

  const val TYPE = "type"
}
