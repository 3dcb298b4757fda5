/*
 * Forwards long presses on the map as MapClickEvent values into ResultViewModel.results, which
 * MapClickEventObserver turns into a place-detail lookup. The listener is registered only while a
 * style is applied and is removed when that style goes.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import app.result.ResultViewModel
import poi.MapClickEvent

class MapLongClickObserver(loader: MapLoader) : MapStyleObserver(loader), OnMapLongClickListener {

    private val viewModel: ResultViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(ResultViewModel::class.java)
    }

    /**
     * Returning true marks the long press as consumed, so later long-click listeners on the map
     * are not called.
     */
    override fun onMapLongClick(point: Point): Boolean {
        viewModel.results.value = MapClickEvent(point.latitude(), point.longitude())
        return true
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        GesturesUtils.removeOnMapLongClickListener(map, this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        GesturesUtils.addOnMapLongClickListener(map, this)
    }
}
