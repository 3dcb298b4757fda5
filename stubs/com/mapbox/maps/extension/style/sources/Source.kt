// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a style source.
package com.mapbox.maps.extension.style.sources

abstract class Source(val sourceId: String)
