/*
 * Turns taps on visible base-map POI layers into PoiFeature events on the shared EventViewModel.
 * It registers itself with the loader's click dispatcher when a style is applied and unregisters
 * when the style is removed. acceptsLayer selects the layers it handles, and onFeatureClicked
 * builds the event from the tapped feature's geometry and properties.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import jp.co.weltalin.android.app.navi.lsp.viewmodels.EventViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver
import poi.PoiFeature

class PoiObserver(loader: MapLoader) : MapStyleObserver(loader), MapClickListener {
    private val viewModel: EventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(EventViewModel::class.java)
    }

    /**
     * A layer qualifies only if its id ends in "-tappable", does not start with "app-", and is
     * visible. For example, "station-tappable" qualifies, but not while it is hidden.
     */
    override fun acceptsLayer(layer: Layer): Boolean {
        return layer.layerId.endsWith("-tappable") && !layer.layerId.startsWith("app-")
                && layer.visibility == Visibility.VISIBLE
    }

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        // Features with no Point geometry are ignored, so lat and lng below always come from a
        // real point.
        val point = feature?.geometry() as? Point ?: return
        // A property read yields null when its key is missing. floor_id is read as an int and the
        // other properties as strings, and searchResultItem is fixed to false.
        viewModel.events.value = PoiFeature(
            id = feature?.id(),
            name = feature?.properties()?.get("name")?.asString,
            uid = feature?.properties()?.get("uid")?.asString,
            gid = feature?.properties()?.get("gid")?.asString,
            bkid = feature?.properties()?.get("source_id")?.asString,
            lat = point.latitude(),
            lng = point.longitude(),
            indoorId = feature?.properties()?.get("indoorId")?.asString,
            floorId = feature?.properties()?.get("floor_id")?.asInt,
            type = feature?.properties()?.get("yj_type")?.asString,
            status = feature?.properties()?.get("yj_status")?.asString,
            searchResultItem = false
        )
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        loader.mapClickListener.addListener(this)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        loader.mapClickListener.removeListener(this)
    }
}
