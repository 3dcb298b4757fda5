// Stand-in for the Mapbox Maps SDK (plain, draws nothing): logging and the telemetry switch. Nothing is sent
// anywhere; the switch only keeps the user's choice.
package com.mapbox.common

import android.util.Log

object Logger {
    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}

object TelemetryUtils {
    private var eventsCollectionState = false

    @JvmStatic
    fun getEventsCollectionState() = eventsCollectionState

    @JvmStatic
    fun setEventsCollectionState(enabled: Boolean) {
        eventsCollectionState = enabled
    }
}
