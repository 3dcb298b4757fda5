/*
 * Turns camera activity into a stream of MapPosition values on an activity-scoped
 * MapPositionViewModel. Gesture callbacks mark the reason GESTURE. Animation callbacks mark it
 * INTERNAL_ANIMATION but are ignored while a gesture is in progress. Camera-change events report
 * MOVING or FINISHED, based on the last type emitted. FINISHED and CANCELLED are always followed
 * by an IDLE value with the same camera data.
 */
package jp.co.weltalin.android.maps.mapcore.listeners

import android.animation.ValueAnimator
import androidx.lifecycle.ViewModelProviders
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.removeOnMoveListener
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import mapposition.MapPositionViewModel

class MapPositionListener(
    loader: MapLoader,
) : LoaderListener(loader), OnMoveListener, CameraAnimationsLifecycleListener, OnCameraChangeListener {

    /**
     * Stays at its last value until a gesture or an animation start changes it, so later
     * camera-change events inherit it.
     */
    private var reason: MapPositionChangeReason = MapPositionChangeReason.INTERNAL_ANIMATION
    /**
     * The view model is fetched on the first emit and scoped to the loader's activity, so
     * listeners in that activity share one instance.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(loader.activity).get(MapPositionViewModel::class.java) }
    private val viewModel: MapPositionViewModel
        get() = viewModelLazy.value
    /**
     * Last type passed to emitPosition, not the IDLE follow-up. onCameraChanged reads it to choose
     * between MOVING and FINISHED.
     */
    private var eventType: MapPositionEventType = MapPositionEventType.IDLE

    private val isGestureInProgress: Boolean
        get() = loader?.mapboxMap?.isGestureInProgress() ?: false

    private fun emitPosition(type: MapPositionEventType) {
        // If the loader is gone, nothing is emitted and eventType stays unchanged.
        val mapboxMap = loader?.mapboxMap ?: return
        mapboxMap.cameraState.apply {
            viewModel.mapPosition.setValue(
                MapPosition(type, reason, center.latitude(), center.longitude(), zoom, bearing, pitch)
            )
            if (type == MapPositionEventType.FINISHED || type == MapPositionEventType.CANCELLED) {
                viewModel.mapPosition.setValue(
                    MapPosition(MapPositionEventType.IDLE, reason, center.latitude(), center.longitude(), zoom, bearing, pitch)
                )
            }
        }
        eventType = type
    }

    override fun onDestroy() {
        val mapboxMap = loader?.mapboxMap
        mapboxMap?.cameraAnimationsPlugin { removeCameraAnimationsLifecycleListener(this@MapPositionListener) }
        mapboxMap?.removeOnMoveListener(this)
        mapboxMap?.removeOnCameraChangeListener(this)
    }

    /**
     * The current position is published as IDLE before any callbacks are attached.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        emitPosition(MapPositionEventType.IDLE)
        mapboxMap.cameraAnimationsPlugin {
            addCameraAnimationsLifecycleListener(this@MapPositionListener)
        }
        mapboxMap.addOnMoveListener(this)
        mapboxMap.addOnCameraChangeListener(this)
    }

    override fun onAnimatorCancelling(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?,
    ) {
        // During a gesture the onMove callbacks do the reporting, so animator events are ignored.
        if (isGestureInProgress) return

        emitPosition(MapPositionEventType.CANCELLED)
    }

    override fun onAnimatorEnding(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?,
    ) {
        if (isGestureInProgress) return
        emitPosition(MapPositionEventType.FINISHED)
    }

    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?,
        additionalAnimator: ValueAnimator,
        additionalAnimatorName: String?,
    ) {
        // do nothing.
    }

    override fun onAnimatorStarting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        name: String?,
    ) {
        if (isGestureInProgress) return

        reason = MapPositionChangeReason.INTERNAL_ANIMATION
        emitPosition(MapPositionEventType.STARTED)
    }

    /**
     * A negative pitch is ignored. For example, after STARTED each camera change emits MOVING.
     * After FINISHED, a camera change with no animation or gesture emits FINISHED again, followed
     * by IDLE.
     */
    override fun onCameraChanged(eventData: CameraChangedEventData) {
        val mapboxMap = loader!!.mapboxMap
        if (mapboxMap.cameraState.pitch < 0.0) {
            return
        }
        if (eventType == MapPositionEventType.STARTED || eventType == MapPositionEventType.MOVING) {
            emitPosition(MapPositionEventType.MOVING)
        } else {
            emitPosition(MapPositionEventType.FINISHED)
        }
    }

    override fun onMove(detector: MoveGestureDetector): Boolean {
        reason = MapPositionChangeReason.GESTURE
        emitPosition(MapPositionEventType.MOVING)
        // Returning false does not consume the gesture, so the map still pans as usual.
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        reason = MapPositionChangeReason.GESTURE
        emitPosition(MapPositionEventType.STARTED)
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        reason = MapPositionChangeReason.GESTURE
        emitPosition(MapPositionEventType.FINISHED)
    }
}
