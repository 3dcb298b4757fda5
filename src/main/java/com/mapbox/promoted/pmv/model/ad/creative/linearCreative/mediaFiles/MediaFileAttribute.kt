/*
 * Defines twelve media-file attribute constants and maps each exact raw string to its constant
 * through a private lookup table.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative.mediaFiles

enum class MediaFileAttribute {
    Delivery,
    Height,
    Id,
    Type,
    Width,
    Codec,
    Bitrate,
    MinBitrate,
    MaxBitrate,
    Scalable,
    MaintainAspectRatio,
    ApiFramework;

    companion object {
        /**
         * Matches the raw name exactly and case-sensitively, and returns null for anything not in
         * the table, so "Width" gives null while "width" gives Width.
         */
        fun fromRaw(raw: String) = rawToEnum[raw]

        private val rawToEnum = mapOf(
            "delivery" to Delivery,
            "height" to Height,
            "id" to Id,
            "type" to Type,
            "width" to Width,
            "codec" to Codec,
            "bitrate" to Bitrate,
            "minBitrate" to MinBitrate,
            "maxBitrate" to MaxBitrate,
            "scalable" to Scalable,
            "maintainAspectRatio" to MaintainAspectRatio,
            "apiFramework" to ApiFramework
        )
    }
}
