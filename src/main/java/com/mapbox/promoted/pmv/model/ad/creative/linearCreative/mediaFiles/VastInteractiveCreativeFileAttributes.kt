/*
 * Maps the two raw attribute names "type" and "apiFramework" to constants, and fromRaw returns
 * null for any other string.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.mediaFiles

enum class VastInteractiveCreativeFileAttributes {
    Type,
    ApiFramework;

    companion object {
        fun fromRaw(raw: String) = rawToEnum[raw]

        private val rawToEnum = mapOf(
            "type" to Type,
            "apiFramework" to ApiFramework
        )
    }
}
