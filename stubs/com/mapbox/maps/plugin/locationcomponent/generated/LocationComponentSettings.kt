// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the settings of the location puck (kept only).
package com.mapbox.maps.plugin.locationcomponent.generated

import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource

data class LocationComponentSettings(
    var enabled: Boolean = false,
    var pulsingEnabled: Boolean = false,
    var pulsingColor: Int = 0,
    var layerBelow: String? = null,
    var locationPuck: LocationPuck2D = LocationPuck2D(),
)

data class LocationComponentSettings2(
    var showAccuracyRing: Boolean = false,
    var puckBearingSource: PuckBearingSource = PuckBearingSource.HEADING,
)
