// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the attribution plugin of a view.
@file:JvmName("AttributionUtils")

package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView

val MapView.attribution: AttributionPlugin @JvmName("attribution") get() = getPlugin(MapView.ATTRIBUTION_PLUGIN_ID)!!

fun MapView.getAttribution(): AttributionPlugin = attribution
