// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the transition of a paint property (kept only).
package com.mapbox.maps.extension.style.types

data class StyleTransition(val duration: Long, val delay: Long)
