// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the telemetry switch. Nothing is ever sent; the user's
// choice is kept in TelemetryUtils.
package com.mapbox.maps.module

import com.mapbox.common.TelemetryUtils

class MapTelemetry {
    fun setUserTelemetryRequestState(enabled: Boolean) {
        TelemetryUtils.setEventsCollectionState(enabled)
    }
}
