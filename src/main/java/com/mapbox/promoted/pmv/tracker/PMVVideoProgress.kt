/*
 * Names five playback milestones, each with an integer rawValue from 0 to 4.
 */
package com.mapbox.promoted.pmv.tracker

internal enum class PMVVideoProgress(val rawValue: Int) {
    Start(0),
    FirstQuartile(1),
    MidPoint(2),
    ThirdQuartile(3),
    Complete(4)
}
