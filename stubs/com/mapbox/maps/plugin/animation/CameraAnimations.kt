// Stand-in for the Mapbox Maps SDK (plain, draws nothing): camera animations. Nothing is drawn between frames, so an
// animation moves the camera to its target at once: the lifecycle listeners hear "starting" then "ending" for each
// camera part that the options set, and the animator listener of the options hears start then end, all before
// easeTo/flyTo return.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CopyOnWriteArrayList

enum class CameraAnimatorType { CENTER, ZOOM, BEARING, PITCH, ANCHOR, PADDING }

/** Owners of the animations that the SDK itself starts. */
object MapAnimationOwnerRegistry {
    const val GESTURES = "Maps-Gestures"
    const val COMPASS = "Maps-Compass"
}

interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        runningAnimatorOwner: String?,
        newAnimator: ValueAnimator,
        newAnimatorOwner: String?,
    )
    fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
    fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, owner: String?)
}

class MapAnimationOptions private constructor(
    val owner: String?,
    val duration: Long?,
    val interpolator: TimeInterpolator?,
    val animatorListener: Animator.AnimatorListener?,
) {
    class Builder {
        private var owner: String? = null
        private var duration: Long? = null
        private var interpolator: TimeInterpolator? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun owner(owner: String?) = apply { this.owner = owner }
        fun duration(duration: Long) = apply { this.duration = duration }
        fun interpolator(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
        fun animatorListener(listener: Animator.AnimatorListener) = apply { animatorListener = listener }
        fun build() = MapAnimationOptions(owner, duration, interpolator, animatorListener)
    }

    companion object {
        @JvmStatic
        fun mapAnimationOptions(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}

class CameraAnimationsPlugin(private val map: MapboxMap) {

    private val lifecycleListeners = CopyOnWriteArrayList<CameraAnimationsLifecycleListener>()

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.addIfAbsent(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    fun easeTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) = animate(options, animationOptions)

    fun flyTo(options: CameraOptions, animationOptions: MapAnimationOptions? = null) = animate(options, animationOptions)

    /** Nothing runs past the call that starts it, so there is nothing to cancel. */
    fun cancelAllAnimators() = Unit

    private fun animate(options: CameraOptions, animationOptions: MapAnimationOptions?) {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationOptions?.duration ?: 300L)
        animationOptions?.interpolator?.let { animator.interpolator = it }
        val types = listOfNotNull(
            options.center?.let { CameraAnimatorType.CENTER },
            options.zoom?.let { CameraAnimatorType.ZOOM },
            options.bearing?.let { CameraAnimatorType.BEARING },
            options.pitch?.let { CameraAnimatorType.PITCH },
            options.anchor?.let { CameraAnimatorType.ANCHOR },
            options.padding?.let { CameraAnimatorType.PADDING },
        )
        val owner = animationOptions?.owner
        types.forEach { type -> lifecycleListeners.forEach { it.onAnimatorStarting(type, animator, owner) } }
        animationOptions?.animatorListener?.onAnimationStart(animator)
        map.setCamera(options)
        types.forEach { type -> lifecycleListeners.forEach { it.onAnimatorEnding(type, animator, owner) } }
        animationOptions?.animatorListener?.onAnimationEnd(animator)
    }
}
