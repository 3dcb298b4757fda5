/*
 * Maps the raw attribute names of an icon element to enum constants, so VastIcon.fromAttributes
 * can switch on a closed set instead of on strings.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon

import androidx.annotation.Keep

@Keep
enum class VastIconAttribute {
    Program,
    Width,
    Height,
    XPosition,
    YPosition,
    Duration,
    Offset,
    ApiFramework,
    PxRatio;
    companion object {
        private val rawToEnum: Map<String, VastIconAttribute> = mapOf(
            "program" to Program,
            "width" to Width,
            "height" to Height,
            "xPosition" to XPosition,
            "yPosition" to YPosition,
            "duration" to Duration,
            "offset" to Offset,
            "apiFramework" to ApiFramework,
            "pxratio" to PxRatio
        )

        /**
         * The lookup is exact and case-sensitive, and an unknown name returns null rather than
         * throwing.
         */
        fun fromRaw(raw: String): VastIconAttribute? {
            return rawToEnum[raw]
        }
    }
}
