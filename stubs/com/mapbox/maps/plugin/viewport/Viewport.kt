// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the viewport of a view. A transition to a follow-puck
// state ends at once (the status observers hear the transition start and then the new state); while following, each
// puck position (and, with a bearing synced to the puck, each puck bearing) moves the camera with the zoom, pitch
// and padding of the state's options. A user's gesture (a pan, or a pinch or twist, whose camera animations the
// gestures own), or idle(), returns the viewport to idle.
@file:JvmName("ViewportUtils")

package com.mapbox.maps.plugin.viewport

import android.animation.ValueAnimator
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.animation.MapAnimationOwnerRegistry
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.data.ViewportStatusChangeReason
import com.mapbox.maps.plugin.viewport.state.FollowPuckViewportState
import com.mapbox.maps.plugin.viewport.state.ViewportState
import java.util.concurrent.CopyOnWriteArrayList

sealed class ViewportStatus {
    object Idle : ViewportStatus()
    data class State(val state: ViewportState) : ViewportStatus()
    data class Transition(val toState: ViewportState) : ViewportStatus()
}

fun interface ViewportStatusObserver {
    fun onViewportStatusChanged(from: ViewportStatus, to: ViewportStatus, reason: ViewportStatusChangeReason)
}

class ViewportPlugin(private val mapView: MapView) {

    private val observers = CopyOnWriteArrayList<ViewportStatusObserver>()

    var status: ViewportStatus = ViewportStatus.Idle
        private set

    init {
        val location = mapView.location
        location.addOnIndicatorPositionChangedListener(OnIndicatorPositionChangedListener { point ->
            following()?.let { follow(it.options, CameraOptions.Builder().center(point)) }
        })
        location.bearingListeners.add { bearing ->
            val options = following()?.options ?: return@add
            if (options.bearing == FollowPuckViewportStateBearing.SyncWithLocationPuck) {
                follow(options, CameraOptions.Builder().bearing(bearing))
            }
        }
        mapView.camera.addCameraAnimationsLifecycleListener(object : CameraAnimationsLifecycleListener {
            override fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, owner: String?) {
                if (owner == MapAnimationOwnerRegistry.GESTURES && status != ViewportStatus.Idle) {
                    change(ViewportStatus.Idle, ViewportStatusChangeReason.USER_INTERACTION)
                }
            }

            override fun onAnimatorInterrupting(type: CameraAnimatorType, runningAnimator: ValueAnimator, runningAnimatorOwner: String?,
                newAnimator: ValueAnimator, newAnimatorOwner: String?) = Unit
            override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, owner: String?) = Unit
            override fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, owner: String?) = Unit
        })
        mapView.gestures.addOnMoveListener(object : OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
                if (status != ViewportStatus.Idle) change(ViewportStatus.Idle, ViewportStatusChangeReason.USER_INTERACTION)
            }

            override fun onMove(detector: MoveGestureDetector) = false
            override fun onMoveEnd(detector: MoveGestureDetector) = Unit
        })
    }

    fun makeFollowPuckViewportState(options: FollowPuckViewportStateOptions) = FollowPuckViewportState(options)

    fun transitionTo(state: ViewportState) {
        change(ViewportStatus.Transition(state), ViewportStatusChangeReason.TRANSITION_STARTED)
        (state as? FollowPuckViewportState)?.options?.let { options ->
            follow(options, CameraOptions.Builder())
        }
        change(ViewportStatus.State(state), ViewportStatusChangeReason.TRANSITION_SUCCEEDED)
    }

    fun idle() {
        if (status != ViewportStatus.Idle) change(ViewportStatus.Idle, ViewportStatusChangeReason.IDLE_REQUESTED)
    }

    fun addStatusObserver(observer: ViewportStatusObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeStatusObserver(observer: ViewportStatusObserver) {
        observers.remove(observer)
    }

    private fun following() = ((status as? ViewportStatus.State)?.state as? FollowPuckViewportState)

    private fun follow(options: FollowPuckViewportStateOptions, camera: CameraOptions.Builder) {
        (options.bearing as? FollowPuckViewportStateBearing.Constant)?.let { camera.bearing(it.bearing) }
        options.zoom?.let { camera.zoom(it) }
        options.pitch?.let { camera.pitch(it) }
        options.padding?.let { camera.padding(it) }
        mapView.getMapboxMap().setCamera(camera.build())
    }

    private fun change(to: ViewportStatus, reason: ViewportStatusChangeReason) {
        val from = status
        status = to
        observers.forEach { it.onViewportStatusChanged(from, to, reason) }
    }
}

val MapView.viewport: ViewportPlugin get() = getPlugin(MapView.VIEWPORT_PLUGIN_ID)!!
