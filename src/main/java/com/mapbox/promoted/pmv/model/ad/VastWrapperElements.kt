/*
 * Names the wrapper element that carries the ad tag URI, as a compile-time constant.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
object VastWrapperElements {

    const val VAST_AD_TAG_URI = "VASTAdTagURI"

}
