// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the annotation managers of a view. They keep the
// annotations that the code creates; nothing is drawn.
@file:JvmName("AnnotationUtils")

package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

class AnnotationPlugin

val MapView.annotations: AnnotationPlugin get() = getPlugin(MapView.ANNOTATION_PLUGIN_ID)!!
