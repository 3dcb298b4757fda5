/*
 * Reveals the prefecture and general flood area layers after the style loads, skipping any of the
 * two ids the style does not contain.
 */
package jp.co.weltalin.android.app.map.offline.map

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

object ShowFloodLayersOnStyleLoaded : Style.OnStyleLoaded {
    override fun onStyleLoaded(mapboxStyle: Style) {
        listOfNotNull(
            mapboxStyle.getLayer("hazard-flood-area-pref"),
            mapboxStyle.getLayer("hazard-flood-area"),
        ).forEach { it.visibility(Visibility.VISIBLE) }
    }
}
