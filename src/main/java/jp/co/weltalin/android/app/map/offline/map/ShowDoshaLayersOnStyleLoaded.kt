/*
 * Makes the two landslide hazard layers visible once the style loads; listOfNotNull drops any of
 * the ids the loaded style lacks.
 */
package jp.co.weltalin.android.app.map.offline.map

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

object ShowDoshaLayersOnStyleLoaded : Style.OnStyleLoaded {
    override fun onStyleLoaded(mapboxStyle: Style) {
        listOfNotNull(
            mapboxStyle.getLayer("hazard-dosha-all-area-high"),
            mapboxStyle.getLayer("hazard-dosha-all-area-low"),
        ).forEach { it.visibility(Visibility.VISIBLE) }
    }
}
