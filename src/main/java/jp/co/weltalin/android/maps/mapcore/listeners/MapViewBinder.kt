/*
 * Publishes this loader's MapView to MapViewHolder when the map is ready and clears it when the
 * listener is destroyed.
 */
package jp.co.weltalin.android.maps.mapcore.listeners

import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapViewHolder

class MapViewBinder(loader: MapLoader) : LoaderListener(loader) {

    override fun onMapReady(mapboxMap: MapboxMap) {
        MapViewHolder.setMapView(loader!!.mapView)
    }

    override fun onDestroy() {
        MapViewHolder.clearMapView()
    }
}
