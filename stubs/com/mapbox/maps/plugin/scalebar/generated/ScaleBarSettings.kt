// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the settings of the scale bar.
package com.mapbox.maps.plugin.scalebar.generated

class ScaleBarSettings {
    var enabled = true
    var marginLeft = 0f
    var marginTop = 0f
    var textColor = 0
    var textSize = 0f
    var textBarMargin = 0f
    var height = 0f
    var borderWidth = 0f
    var isMetricUnits = true
    var refreshInterval = 0L
    var showTextBorder = true
}
