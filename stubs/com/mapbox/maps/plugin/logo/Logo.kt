// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the logo of a view (shown or not; nothing is drawn).
@file:JvmName("LogoUtils")

package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

class LogoPlugin {
    var enabled = true
}

val MapView.logo: LogoPlugin get() = getPlugin(MapView.LOGO_PLUGIN_ID)!!
