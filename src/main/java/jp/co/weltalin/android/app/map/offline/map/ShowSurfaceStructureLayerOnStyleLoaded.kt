/*
 * Sets the surface structure layer visible after loading; when the style has no layer with that
 * id, nothing is changed.
 */
package jp.co.weltalin.android.app.map.offline.map

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

object ShowSurfaceStructureLayerOnStyleLoaded : Style.OnStyleLoaded {
    override fun onStyleLoaded(mapboxStyle: Style) {
        mapboxStyle
            .getLayer("hazard-surface-structure")
            ?.visibility(Visibility.VISIBLE)
    }
}
