package jp.co.weltalin.android.app.navi.lsp.location

import com.mapbox.maps.MapboxExperimental
import com.mapbox.maps.plugin.viewport.ViewportStatus
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.state.FollowPuckViewportState

/**
 * Defines possible location tracking behaviors.
 */
enum class LocationMode {
    // No location tracking. Camera will not track user location moves.
    NONE,
    // Tracking user location, without map rotating. Gravity points to top of screen.
    DEFAULT,
    // Tracking user location, with map rotating according to user facing direction.
    COMPASS,
    // Tracking user location in navigation mode.
    NAVIGATION;

    fun isTracking(): Boolean {
        return this != NONE
    }

    companion object {
        /**
         * Idle always maps to NONE, and NAVIGATION is kept whatever the viewport state.
         */
        @MapboxExperimental
        fun resolve(status: ViewportStatus, mode: LocationMode?): LocationMode {
            if (status is ViewportStatus.Idle) {
                return NONE
            }

            if(mode == NAVIGATION) {
                return NAVIGATION
            }

            // A transition is judged by its target state; any other non-Idle status must be a
            // State or the cast throws.
            val state = when (status) {
                is ViewportStatus.Transition -> status.toState
                else -> (status as ViewportStatus.State).state
            }
            // Only follow-puck tracks: a bearing synced to the puck gives COMPASS, any other
            // bearing DEFAULT.
            return if (state is FollowPuckViewportState) {
                if (state.options.bearing == FollowPuckViewportStateBearing.SyncWithLocationPuck) {
                    COMPASS
                } else {
                    DEFAULT
                }
            } else {
                NONE
            }
        }
    }
}
