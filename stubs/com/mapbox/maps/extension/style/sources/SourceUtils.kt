// Stand-in for the Mapbox Maps SDK (plain, draws nothing): adding and finding sources in a style.
@file:JvmName("SourceUtils")

package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

fun Style.addSource(source: Source) {
    putSource(source)
}

fun Style.getSource(sourceId: String): Source? = findSource(sourceId)
