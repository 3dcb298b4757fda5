package com.mapbox.promoted.pmv.model

import androidx.annotation.Keep

/**
 * Attribute names of the VAST root tag.
 */
@Keep
internal object VastAttributes {
    /**
     * Key looked up in the root tag's attribute map.
     */
    const val VERSION = "version"
}
