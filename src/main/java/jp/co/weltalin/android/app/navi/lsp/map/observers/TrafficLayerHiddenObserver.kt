/*
 * Hides the car traffic layers whenever a map style is applied and makes them visible again when
 * that style is removed, acting on the CarTrafficLayers singleton.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

import jp.co.weltalin.android.app.carnavi.map.traffics.CarTrafficLayers
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class TrafficLayerHiddenObserver(loader: MapLoader) : MapStyleObserver(loader) {
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        CarTrafficLayers.getInstance().setVisibility(Visibility.VISIBLE)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        CarTrafficLayers.getInstance().setVisibility(Visibility.NONE)
    }
}
