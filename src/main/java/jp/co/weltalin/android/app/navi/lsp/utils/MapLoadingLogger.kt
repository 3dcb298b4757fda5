/*
 * Times map loading and reports it as custom log events. A caller marks the start with the static
 * logMapLoadStart, which stamps a shared start time and sends a start event. A logger attached to
 * a MapView then sends an end or error event with the elapsed milliseconds when the map reports
 * loaded or failed, and then detaches itself. The start time lives in the companion, so every
 * instance shares it.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager

class MapLoadingLogger(private val mapView: MapView) : OnMapLoadedListener, OnMapLoadErrorListener {

    companion object {
        /**
         * This stays at zero until logMapLoadStart runs; in that case an elapsed time counts from
         * device boot.
         */
        private var startTime: Long = 0L

        @JvmStatic
        fun logMapLoadStart() {
            startTime = SystemClock.elapsedRealtime()
            sendEvent(EventType.START)
        }

        private fun sendEvent(type: EventType, time: Long? = null) {
            val eventData = hashMapOf("type" to type.value)
            // Start events carry only the type, while end and error events add the time as a
            // decimal string, e.g. 1234 becomes "1234".
            time?.let { eventData["time"] = "$it" }

            CustomLoggerManager.getTownMapCustomLogger().logEvent("loadm", eventData)
        }
    }

    init {
        mapView.getMapboxMap().addOnMapLoadedListener(this)
        mapView.getMapboxMap().addOnMapLoadErrorListener(this)
    }

    private fun getElapsedTime() = SystemClock.elapsedRealtime() - startTime

    private fun scheduleListenerRemoval() {
        // Removal is deferred to a later main-thread message, so it runs after the current map
        // callback has returned.
        Handler(Looper.getMainLooper()).post {
            mapView.getMapboxMap().removeOnMapLoadedListener(this)
            mapView.getMapboxMap().removeOnMapLoadErrorListener(this)
        }
    }

    override fun onMapLoadError(eventData: MapLoadingErrorEventData) {
        sendEvent(EventType.ERROR, getElapsedTime())
        scheduleListenerRemoval()
    }

    override fun onMapLoaded(eventData: MapLoadedEventData) {
        sendEvent(EventType.END, getElapsedTime())
        scheduleListenerRemoval()
    }

    private enum class EventType(val value: String) {
        START("start"),
        END("end"),
        ERROR("error")
    }
}
