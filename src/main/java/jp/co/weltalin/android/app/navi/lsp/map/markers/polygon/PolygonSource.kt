package jp.co.weltalin.android.app.navi.lsp.map.markers.polygon

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/**
 * The source of the address polygons: area outlines whose "governmentCode" property holds the
 * government code of the area. The polygon layer refers to it by its id.
 */
class PolygonSource {
    val source = GeoJsonSource.Builder("app-address-polygon-source").build()

    fun addToStyle(style: Style) {
        SourceUtils.addSource(style, source)
    }

    fun removeFromStyle(style: Style) {
        style.removeStyleSource(source.sourceId)
    }
}
