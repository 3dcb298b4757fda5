/*
 * Lists tracking event kinds and converts their raw string names into enum values through a fixed
 * map. VastTrackingEvent uses this lookup and falls back to Unknown when it yields null.
 */
package com.mapbox.promoted.pmv.model.ad.creative.linearCreative

import androidx.annotation.Keep

@Keep
enum class TrackingEventType {
    FirstQuartile, Midpoint, ThirdQuartile, Complete, CreativeView, Start, Mute, UnMute, Pause, Rewind, Resume, Fullscreen, ExitFullscreen, PlayerExpand, PlayerCollapse, AcceptInvitationLinear, CloseLinear, Skip,
    Progress,
    Collapse, Expand, AcceptInvitation, Close,
    /**
     * Default type when no event name matches; the raw string "unknown" also maps here.
     */
    Unknown;

    companion object {
        private val rawToEnum = mapOf(
            "firstQuartile" to FirstQuartile,
            "midpoint" to Midpoint,
            "thirdQuartile" to ThirdQuartile,
            "complete" to Complete,
            "creativeView" to CreativeView,
            "start" to Start,
            "mute" to Mute,
            "unmute" to UnMute,
            "pause" to Pause,
            "rewind" to Rewind,
            "resume" to Resume,
            "fullscreen" to Fullscreen,
            "exitFullscreen" to ExitFullscreen,
            "playerExpand" to PlayerExpand,
            "playerCollapse" to PlayerCollapse,
            "acceptInvitationLinear" to AcceptInvitationLinear,
            "closeLinear" to CloseLinear,
            "skip" to Skip,
            "progress" to Progress,
            "collapse" to Collapse,
            "expand" to Expand,
            "acceptInvitation" to AcceptInvitation,
            "close" to Close,
            "unknown" to Unknown
        )

        /**
         * An exact, case-sensitive map lookup: "unmute" gives UnMute, but "unMute" or "Midpoint"
         * give null, because each key keeps its own spelling.
         */
        fun fromRaw(raw: String): TrackingEventType? {
            return rawToEnum[raw]
        }
    }
}
