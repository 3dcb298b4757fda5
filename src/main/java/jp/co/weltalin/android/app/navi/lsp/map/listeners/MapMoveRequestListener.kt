/*
 * Turns camera move requests from a shared view model into camera changes. Requests are observed
 * after onMapReady and removed in onDestroy. While a tracking location mode is active and location
 * is ready, a request's bearing, pitch and zoom are folded into a new location mode request
 * instead of moving the camera. Otherwise the camera jumps or animates, and the request is
 * notified again when that animation ends or is cancelled.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import android.animation.Animator
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import camera.MapMoveRequest
import app.location2.LocationModeRequest
import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

class MapMoveRequestListener(loader: MapLoader, private val lifecycleOwner: LifecycleOwner) : LoaderListener(loader), Observer<MapMoveRequest?> {

    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(LocationViewModel2::class.java)
    }

    private val locationViewModel: LocationViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(LocationViewModel::class.java)
    }

    private fun mergeLocationModeRequest(locationModeRequest: LocationModeRequest, request: MapMoveRequest, map: MapboxMap): LocationModeRequest? {
        request.requestUpdate()
        val cameraState = map.cameraState
        // When the tracking flag is set, the location request's own values fill any field the move
        // request does not change.
        val fromLocation = locationModeRequest.consumeTrackingFlag()
        val mergedBearing = when {
            // Bearing from the move request overrides only in DEFAULT mode and only when it
            // differs from the camera's current bearing.
            request.bearing != null && request.bearing!! != cameraState.bearing && locationModeRequest.mode == LocationMode.DEFAULT -> request.bearing!!.toFloat()
            fromLocation -> locationModeRequest.bearing
            else -> null
        }
        val mergedPitch = when {
            request.pitch != null && request.pitch!! != cameraState.pitch -> request.pitch
            fromLocation -> locationModeRequest.pitch
            else -> null
        }
        // -1.0 marks a zoom that is left unchanged
        val mergedZoom = when {
            // Example: camera zoom 15 and request zoom 17 give 17.0; request zoom 15 with no
            // tracking flag gives -1.0.
            request.zoom != null && request.zoom!! != cameraState.zoom -> request.zoom!!.toDouble()
            fromLocation -> locationModeRequest.zoom
            else -> -1.0
        }
        // Returns null when no field would change, so no new location mode request is issued.
        if (mergedBearing != null || mergedPitch != null  || (mergedZoom != null && mergedZoom != -1.0)) {
            return LocationModeRequest(locationModeRequest.mode, locationModeRequest.type, mergedBearing, mergedPitch, mergedZoom, request.animation)
        }
        return null
    }

    /**
     * Calls requestUpdate on the request whether its camera animation ends normally or is
     * cancelled.
     */
    private class RequestAnimatorListener(private val request: MapMoveRequest) : Animator.AnimatorListener {

        override fun onAnimationRepeat(animator: Animator?) {
        }

        override fun onAnimationEnd(animator: Animator?) {
            request.requestUpdate()
        }

        override fun onAnimationCancel(animator: Animator?) {
            request.requestUpdate()
        }

        override fun onAnimationStart(animator: Animator?) {
        }
    }

    override fun onDestroy() {
        mapMoveRequestViewModel.requests.removeObserver(this)
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        mapMoveRequestViewModel.requests.observe(lifecycleOwner, this)
    }

    override fun onChanged(request: MapMoveRequest?) {
        // A null request, or one whose tryHandle returns true, is skipped.
        if (request == null || request.tryHandle()) {
            return
        }
        val map = loader?.mapboxMap ?: return

        val locationModeRequest = mapMoveRequestViewModel.locationModeRequest.value
        // Both a tracking mode and a ready location state are required; otherwise the camera is
        // moved directly below.
        if (locationModeRequest?.mode?.isTracking() == true && locationViewModel.readyState.value == true) {
            val mergedRequest = mergeLocationModeRequest(locationModeRequest, request, map)
            if (mergedRequest != null) {
                mapMoveRequestViewModel.requestLocationMode(mergedRequest)
            }
            // The camera is not moved on this path even when the merge yields nothing.
            return
        }

        // A forced move clears the pending request and jumps; other requests animate with the
        // request's own animation setting.
        if (request.forceMove) {
            mapMoveRequestViewModel.clearRequest()
            CameraController.jumpTo(map, request.toCameraOptions(), RequestAnimatorListener(request))
        } else {
            CameraController.animateCamera(map, request.toCameraOptions(), request.animation, RequestAnimatorListener(request))
        }
    }
}
