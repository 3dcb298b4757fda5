/*
 * Holds the raw key that VastVideoClick.fromAttributes matches to set a click's id.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
object VideoClickAttributes {
    /** id: String  */
    const val ID = "id"
}
