/*
 * SDK log categories, each constant carrying its snake_case wire string.
 */
package com.mapbox.promoted.pme.model

enum class PMESDKLogType(val value: String) {
    errorImageResource("error_image_resource"),
    errorVideoResource("error_video_resource"),
    errorInternal("error_internal")
}
