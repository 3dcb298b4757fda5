/*
 * Shows or hides a zoom control and turns its button and slider gestures into map zoom requests.
 * Observers registered in init supply the current map UI type, per-type visibility events, the
 * zoom preference and the map position. The view is visible only while the preference is on and
 * the current type is marked visible. Taps request a single zoom step, while long presses and
 * drags start a repeating chain on the main-thread handler that runs until onReset. currentZoom is
 * shared state: map position updates overwrite it, and each accepted step advances it at once
 * without waiting for the map.
 */
package app.zoomcontrol

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import mapposition.MapPositionViewModel
import app.mapui.MapUiEvent
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.ZoomView
import jp.co.weltalin.android.maps.mapcore.MapPosition

class ZoomController(
    activity: FragmentActivity,
    lifecycleOwner: LifecycleOwner,
    private val zoomView: ZoomView,
    private val loggerManager: CustomLoggerManager
) {
    private val mapUiViewModel =
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    private val locationManager =
        ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
    private val mapPositionViewModel =
        ViewModelProviders.of(activity).get(MapPositionViewModel::class.java)

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Remembers the last visibility reported for each UI type; a type with no entry counts as
     * hidden.
     */
    private val visibilityByType = HashMap<MapUiType, Boolean>()
    private var currentUiType = MapUiType.DEFAULT
    /**
     * Stays 0.0 until the first non-null map position arrives, so steps taken before then are
     * computed from 0.0.
     */
    private var currentZoom: Double = 0.0
    private val zoomStep = 0.4
    private val zoomListener = ZoomListener()

    init {
        mapUiViewModel.getUiType().observe(lifecycleOwner) {
            // Switching type reuses that type's stored visibility, which is false if it has never
            // been reported.
            updateState(MapUiEvent(it, visibilityByType[it] == true))
        }
        mapUiViewModel.zoomUi.observe(lifecycleOwner, ::onPrefsChanged)
        mapUiViewModel.padding.observe(lifecycleOwner, ::updateState)
        mapPositionViewModel.mapPosition.observe(lifecycleOwner, ::onMapZoomChanged)

        // Hides the view at startup until an event marks the current type visible, then registers
        // the gesture callback.
        updateState(MapUiEvent(currentUiType, false))
        zoomView.setCallback(zoomListener)
    }

    private fun zoomIn() {
        val beforeZoom = currentZoom
        val afterZoom = beforeZoom + zoomStep
        // Example: 21.5 becomes 21.9 and is requested, but from 21.7 the result 22.1 reaches the
        // limit, so nothing is requested, changed or logged.
        if (afterZoom >= 22.0) return
        locationManager.requestZoom(afterZoom)
        currentZoom = afterZoom

        loggerManager.logEvent(
            action = "zoombtn",
            data = zoomChangeParams(beforeZoom, afterZoom)
        )
    }

    private fun zoomOut() {
        val beforeZoom = currentZoom
        val afterZoom = beforeZoom - zoomStep
        // Example: from 1.3 the result 0.9 is at or below 1.0, so the step is dropped with no
        // request or log entry.
        if (afterZoom <= 1.0) return
        locationManager.requestZoom(afterZoom)
        currentZoom = afterZoom

        loggerManager.logEvent(
            action = "zoombtn",
            data = zoomChangeParams(beforeZoom, afterZoom)
        )
    }

    private fun updateState(event: MapUiEvent?) {
        if (event != null) {
            // A null type keeps the current one, so the visibility is stored for whichever type is
            // already active.
            currentUiType = event.type ?: currentUiType
            visibilityByType[currentUiType] = event.visible
            if (shouldShowButton()) {
                zoomView.visibility = View.VISIBLE
            } else {
                zoomView.visibility = View.GONE
            }
        }
    }

    private fun onPrefsChanged(prefsOn: Boolean?) {
        loggerManager.logEvent(
            action = "zoombtn",
            data =
            hashMapOf("status" to if (prefsOn == true) "1" else "0")
        )
        // The new preference value and the stored visibility for the current type must both be
        // true for the view to show.
        if (prefsOn == true && shouldShowButton()) {
            zoomView.visibility = View.VISIBLE
        } else {
            zoomView.visibility = View.GONE
        }
    }

    private fun onMapZoomChanged(position: MapPosition?) {
        if (position != null) {
            currentZoom = position.zoom
        }
    }

    /**
     * A missing or null preference value counts as off.
     */
    private fun shouldShowButton(): Boolean =
        mapUiViewModel.zoomUi.value == true && visibilityByType[currentUiType] ?: false

    // Repeats the zoom step every repeatDelay ms while a button or the slider is held.
    inner class ZoomListener : ZoomView.ZoomCallback {
        val repeatDelay = 150L
        var zoomingIn = false
            private set
        var zoomingOut = false
            private set

        private val zoomOutRunnable = ZoomOutRunnable()
        private val zoomInRunnable = ZoomInRunnable()

        /**
         * Repeated starts are ignored while a zoom-in chain runs, and any running zoom-out chain
         * is cancelled first, so only one direction repeats at a time.
         */
        private fun startZoomIn() {
            if (zoomingIn) {
                return
            }
            zoomingIn = true
            if (zoomingOut) {
                zoomingOut = false
                handler.removeCallbacks(zoomOutRunnable)
            }
            handler.post(zoomInRunnable)
        }

        private fun startZoomOut() {
            if (zoomingOut) {
                return
            }
            zoomingOut = true
            if (zoomingIn) {
                zoomingIn = false
                handler.removeCallbacks(zoomInRunnable)
            }
            handler.post(zoomOutRunnable)
        }

        override fun onReset() {
            // Clears the flags and drops any queued repeat so a new start begins a single chain.
            zoomingOut = false
            zoomingIn = false
            handler.removeCallbacks(zoomOutRunnable)
            handler.removeCallbacks(zoomInRunnable)
        }

        /**
         * Logged as a long tap on the zoom-out button and starts the repeating chain, whereas
         * onDownStart performs and logs a single step.
         */
        override fun onDownEnd() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = buttonEventParams(true, false)
            )
            startZoomOut()
        }

        override fun onDownStart() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = buttonEventParams(false, false)
            )
            zoomOut()
        }

        override fun onDragDown() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = sliderEventParams(false)
            )
            startZoomOut()
        }

        override fun onUpStart() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = buttonEventParams(false, true)
            )
            zoomIn()
        }

        /**
         * Slider drags start the same repeating chains as long presses but are logged under the
         * slider key.
         */
        override fun onDragUp() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = sliderEventParams(true)
            )
            startZoomIn()
        }

        override fun onUpEnd() {
            loggerManager.logEvent(
                action = "zoombtn",
                data = buttonEventParams(true, true)
            )
            startZoomIn()
        }

        /*
         * Zooms out one step and repeats while zooming out continues.
         */
        inner class ZoomOutRunnable : Runnable {
            override fun run() {
                // The step runs as its own message, so the first step happens immediately and the
                // flag check decides whether this runnable comes back after repeatDelay. A step
                // that was already posted still runs after onReset removes this runnable.
                handler.post { zoomOut() }
                if (zoomingOut) {
                    handler.postDelayed(this, repeatDelay)
                }
            }
        }

        /*
         * Zooms in one step and repeats while zooming in continues.
         */
        inner class ZoomInRunnable : Runnable {
            override fun run() {
                handler.post { zoomIn() }
                if (zoomingIn) {
                    handler.postDelayed(this, repeatDelay)
                }
            }
        }
    }

    /**
     * Example: (true, true) yields {upbtn=long} and (false, false) yields {outbtn=one}.
     */
    fun buttonEventParams(isLongTap: Boolean, isZoomIn: Boolean): HashMap<String, String> {
        val status = if (isZoomIn) "upbtn" else "outbtn"
        val event = if (isLongTap) "long" else "one"
        return hashMapOf(status to event)
    }

    /**
     * Records both zoom levels under bfrscl and aftscl as Double.toString text.
     */
    fun zoomChangeParams(beforeZoom: Double, afterZoom: Double): HashMap<String, String> =
        hashMapOf(
            "bfrscl" to beforeZoom.toString(),
            "aftscl" to afterZoom.toString()
        )

    fun sliderEventParams(sliderUp: Boolean): HashMap<String, String> =
        hashMapOf("sldr" to if (sliderUp) "upsld" else "outsld")
}
