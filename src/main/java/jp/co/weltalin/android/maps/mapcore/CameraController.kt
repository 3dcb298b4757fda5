/*
 * Moves a Mapbox camera either at once or through a fly or ease animation, and can fit the view to
 * bounds or to a list of points with the zoom clamped to a range. For bounds and points, the map's
 * fitting call first produces camera options, padded by the map padding plus extra pixels. The
 * zoom is then clamped, the options are rebuilt when they differ, and animateCamera runs.
 * AnimationCallbackListener checks the camera when the animation ends and, if the target was
 * missed, starts one more animation before the caller's listener gets the end.
 */
package jp.co.weltalin.android.maps.mapcore

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions

object CameraController {

    fun jumpTo(map: MapboxMap, position: CameraOptions, listener: AnimatorListener?) {
        map.setCamera(position)
        // Passes null as the Animator so callers get the same end callback as after an animation.
        listener?.onAnimationEnd(null)
    }

    fun animateCamera(map: MapboxMap, position: CameraOptions, animated: Boolean = true, listener: AnimatorListener? = null, retryOnEnd: Boolean = true) {
        if (position.center == null) {
            // no position, no animation
            map.setCamera(position)
            listener?.onAnimationEnd(null)
            return
        }

        val callbackListener = AnimationCallbackListener(map, position, animated, listener, retryOnEnd)

        if (animated) {
            CameraAnimationsUtils.flyTo(map, position, MapAnimationOptions.Builder().animatorListener(callbackListener).build())
        } else {
            CameraAnimationsUtils.easeTo(map, position, MapAnimationOptions.Builder().animatorListener(callbackListener).build())
        }
    }

    fun animateToBounds(
        map: MapboxMap,
        mapPadding: EdgeInsets?,
        bounds: CoordinateBounds,
        north: Boolean,
        minZoom: Double,
        maxZoom: Double,
        paddingLeft: Int = 0,
        paddingTop: Int = 0,
        paddingRight: Int = 0,
        paddingBottom: Int = 0,
        pitch: Double? = null,
        animation: Boolean = true,
        callback: AnimatorListener? = null,
        retryOnEnd: Boolean = true
    ) {
        val bearing = if (north) 0.0 else map.cameraState.bearing

        // EdgeInsets takes top, left, bottom, right; the extra pixel padding is added to the given
        // map padding on each side.
        var cameraOptions = map.cameraForCoordinateBounds(
            bounds, if (mapPadding != null) EdgeInsets(
            mapPadding.top + paddingTop,
            mapPadding.left + paddingLeft,
            mapPadding.bottom + paddingBottom,
            mapPadding.right + paddingRight) else EdgeInsets(
            paddingTop.toDouble(),
            paddingLeft.toDouble(),
            paddingBottom.toDouble(),
            paddingRight.toDouble()
        ), bearing, 0.0)

        // Example: with min 3 and max 18, a fitted zoom of 19.5 becomes 18 and 1.2 becomes 3. A
        // null zoom counts as 0.0, so it becomes minZoom when minZoom is above zero and stays null
        // otherwise.
        val zoom = if (cameraOptions.zoom ?: 0.0 < minZoom) {
            minZoom
        } else {
            if (cameraOptions.zoom ?: 0.0 > maxZoom) maxZoom else cameraOptions.zoom
        }

        // The rebuilt options center on the bounds' center and carry no padding; pitch falls back
        // to the fitted pitch when none is given.
        if (zoom != cameraOptions.zoom || cameraOptions.center != bounds.center() || cameraOptions.bearing != bearing || cameraOptions.pitch != pitch) {
            cameraOptions = CameraOptions.Builder()
                .center(bounds.center())
                .zoom(zoom)
                .bearing(bearing)
                .pitch(pitch ?: cameraOptions.pitch).build()
        }

        if (cameraOptions == null) return

        animateCamera(map, cameraOptions, animation, callback, retryOnEnd)
    }

    fun animateToPoints(
        map: MapboxMap,
        insets: EdgeInsets?,
        points: List<Point>,
        north: Boolean,
        minZoom: Double,
        maxZoom: Double,
        paddingLeft: Int = 0,
        paddingTop: Int = 0,
        paddingRight: Int = 0,
        paddingBottom: Int = 0,
        animation: Boolean = true,
        callback: AnimatorListener? = null,
        retryOnEnd: Boolean = true
    ) {
        val bearing = if (north) 0.0 else map.cameraState.bearing
        val edgeInsets = if (insets != null) EdgeInsets(
            insets.top + paddingTop,
            insets.left + paddingLeft,
            insets.bottom + paddingBottom,
            insets.right + paddingRight) else EdgeInsets(
            paddingTop.toDouble(),
            paddingLeft.toDouble(),
            paddingBottom.toDouble(),
            paddingRight.toDouble()
        )
        var cameraOptions = map.cameraForCoordinates(points, edgeInsets, bearing, 0.0)

        val zoom = if (cameraOptions.zoom ?: 0.0 < minZoom) {
            minZoom
        } else {
            if (cameraOptions.zoom ?: 0.0 > maxZoom) maxZoom else cameraOptions.zoom
        }

        // Unlike the bounds case, the fitted center is kept and the combined insets are set as
        // padding.
        if (zoom != cameraOptions.zoom || cameraOptions.bearing != bearing) {
            cameraOptions = CameraOptions.Builder()
                .center(cameraOptions.center)
                .zoom(zoom)
                .padding(edgeInsets)
                .bearing(bearing).build()
        }

        if (cameraOptions == null) return

        animateCamera(map, cameraOptions, animation, callback, retryOnEnd)
    }

    /**
     * Holds the target in options until the first end or cancel, which clears it so that a later
     * end callback cannot trigger a retry.
     */
    private class AnimationCallbackListener(private val map: MapboxMap, private var options: CameraOptions?, private val animated: Boolean, private val callback: AnimatorListener?, private val retryOnEnd: Boolean) : AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            // do nothing
        }

        override fun onAnimationCancel(animation: Animator?) {
            options = null
            if (callback != null) {
                callback.onAnimationCancel(animation)
            }
        }

        override fun onAnimationRepeat(animation: Animator?) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animator?) {
            val nextOptions = options
            options = null
            val cameraState = map.cameraState
            if (nextOptions != null) {
                // A retry is needed when a non-negative target zoom was not reached or the center
                // differs from the camera's. A null target zoom reads as 0.0 and never equals the
                // camera zoom, so it also triggers a retry.
                if (nextOptions.zoom ?: 0.0 >= 0.0 && nextOptions.zoom != cameraState.zoom || nextOptions.center != cameraState.center) {
                    if (retryOnEnd) {
                        if (animated) {
                            // The retry uses the caller's callback directly, so the caller gets
                            // the end of the second animation. If retryOnEnd is false, the caller
                            // gets the end of this animation on a miss.
                            CameraAnimationsUtils.flyTo(map, nextOptions, if (callback != null) MapAnimationOptions.Builder().animatorListener(callback).build() else null)
                        } else {
                            CameraAnimationsUtils.easeTo(map, nextOptions, if (callback != null) MapAnimationOptions.Builder().animatorListener(callback).build() else null)
                        }
                        return
                    }
                }
            }
            // Reached when the target was hit, when retryOnEnd is false, or when a cancel came
            // first.
            if (callback != null) {
                callback.onAnimationEnd(animation)
            }
        }
    }
}
