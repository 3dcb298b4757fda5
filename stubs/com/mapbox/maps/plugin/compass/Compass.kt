// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the compass of a view; its settings are kept only.
@file:JvmName("CompassUtils")

package com.mapbox.maps.plugin.compass

import android.graphics.drawable.Drawable
import com.mapbox.maps.MapView

class CompassViewPlugin {
    var enabled = true
    var image: Drawable? = null
    var marginLeft = 0f
    var marginTop = 0f
    var marginRight = 0f
    var marginBottom = 0f
}

val MapView.compass: CompassViewPlugin @JvmName("compass") get() = getPlugin(MapView.COMPASS_PLUGIN_ID)!!

fun MapView.getCompass(): CompassViewPlugin = compass
