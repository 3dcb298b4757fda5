// Stand-in for the Mapbox Maps SDK (plain, draws nothing): adding and finding sources in a style.

package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

fun Style.addSource(source: Source) {
    putSource(source)
}

fun Style.getSource(sourceId: String): Source? = findSource(sourceId)

/** The same functions for callers that name the class. */
object SourceUtils {
    @JvmStatic fun addSource(style: Style, source: Source) = style.addSource(source)
    @JvmStatic fun getSource(style: Style, sourceId: String) = style.getSource(sourceId)
}
