// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the options of the follow-puck viewport state.
package com.mapbox.maps.plugin.viewport.data

import com.mapbox.maps.EdgeInsets

sealed class FollowPuckViewportStateBearing {
    object SyncWithLocationPuck : FollowPuckViewportStateBearing()
    data class Constant(val bearing: Double) : FollowPuckViewportStateBearing()
}

/** Each null field leaves that part of the camera as it is. */
class FollowPuckViewportStateOptions private constructor(
    val zoom: Double?,
    val bearing: FollowPuckViewportStateBearing?,
    val pitch: Double?,
    val padding: EdgeInsets?,
) {
    class Builder {
        private var zoom: Double? = null
        private var bearing: FollowPuckViewportStateBearing? = null
        private var pitch: Double? = null
        private var padding: EdgeInsets? = null

        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: FollowPuckViewportStateBearing?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun build() = FollowPuckViewportStateOptions(zoom, bearing, pitch, padding)
    }
}

enum class ViewportStatusChangeReason { TRANSITION_STARTED, TRANSITION_SUCCEEDED, IDLE_REQUESTED, USER_INTERACTION }
