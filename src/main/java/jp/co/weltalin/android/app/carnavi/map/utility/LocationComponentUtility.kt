package jp.co.weltalin.android.app.carnavi.map.utility

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.mapbox.maps.plugin.locationcomponent.location

/**
 * Shows the car's position on the navigation map through the map's location component, fed by the
 * navigation's own location provider instead of the device's.
 */
object LocationComponentUtility {
    /** Style layer of the location component's puck. */
    private const val LOCATION_INDICATOR_LAYER = "mapbox-location-indicator-layer"

    fun setLayersVisible(mapboxMap: MapboxMap, visible: Boolean) {
        val style = mapboxMap.getStyle() ?: return
        style.getLayer(LOCATION_INDICATOR_LAYER)?.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }

    /** The puck follows [provider] and shows [icon] turned to the bearing. */
    fun enableLocationComponent(
        context: Context,
        mapboxMap: MapboxMap,
        mapView: MapView,
        provider: LocationProvider,
        @DrawableRes icon: Int
    ) {
        val location = mapView.location
        location.setLocationProvider(provider)
        location.updateSettings {
            enabled = true
            locationPuck = LocationPuck2D(bearingImage = AppCompatResources.getDrawable(context, icon))
        }
    }

    fun disableLocationComponent(mapboxMap: MapboxMap, mapView: MapView) {
        mapView.location.enabled = false
    }

    /** True once a navigation icon has been set as the puck's bearing image. */
    fun hasCustomBearingImage(mapView: MapView): Boolean {
        return (mapView.location.getSettings().locationPuck as? LocationPuck2D)?.bearingImage != null
    }
}
