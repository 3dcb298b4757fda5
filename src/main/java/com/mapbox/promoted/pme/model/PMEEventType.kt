/*
 * Event names sent with logs, each constant wrapping its wire string.
 */
package com.mapbox.promoted.pme.model

// event type to send logs
enum class PMEEventType(val value: String) {
    pmeSession("ads.sessionStart"),
    pmeVisible("ads.visible"),
    pmeSelect("ads.select"),
    pmeDeselect("ads.deselect"),
    pmeAction("ads.callToAction"),
    pmeFeedback("ads.feedback"),
    pmeLogs("ads.sdk_logs");

    companion object {
        /**
         * Linear search over the constants; returns null for null or unknown strings.
         */
        fun fromValue(value: String?) = values().find { it.value == value }
    }
}
