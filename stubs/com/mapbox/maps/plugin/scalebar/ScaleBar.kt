// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the scale bar of a view; its settings are kept only.
@file:JvmName("ScaleBarUtils")

package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

class ScaleBarPlugin {
    private val settings = ScaleBarSettings()

    var enabled: Boolean
        get() = settings.enabled
        set(value) { settings.enabled = value }

    fun updateSettings(block: ScaleBarSettings.() -> Unit) {
        settings.block()
    }
}

val MapView.scalebar: ScaleBarPlugin get() = getPlugin(MapView.SCALEBAR_PLUGIN_ID)!!
