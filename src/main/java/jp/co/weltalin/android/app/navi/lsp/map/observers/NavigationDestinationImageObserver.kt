/*
 * Draws the navigation destination image on the map and reports taps on it. While a style is
 * applied, the source and its layer sit in the style, the source observes
 * RouteMapStateViewModel.markers, and this object listens for map clicks; onStyleRemoved undoes
 * each step. A tap on a feature of this layer posts a DefaultArgsMarker to
 * RouteOverlayViewModel.overlays.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.map.route.DefaultArgsMarker
import jp.co.weltalin.android.app.navi.lsp.map.route.NavigationDestinationLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.NavigationDestinationSource
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteOverlayViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class NavigationDestinationImageObserver(loader: MapLoader) : MapStyleObserver(loader), MapClickListener {
    private val source by lazy { NavigationDestinationSource(loader.activity) }
    private val layer by lazy { NavigationDestinationLayer(source) }
    private val viewModel: RouteMapStateViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteMapStateViewModel::class.java)
    }
    private val clickEventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteOverlayViewModel::class.java)
    }

    /**
     * This acts as a click filter: only clicks on layers that match this observer's layer reach
     * onFeatureClicked.
     */
    override fun acceptsLayer(layer: Layer): Boolean {
        return this.layer.matchesLayer(layer)
    }

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        if (feature == null) return
        clickEventViewModel.overlays.value = DefaultArgsMarker()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        source.clearImage(loader.mapboxMap.style)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        // The layer is removed before its source because Mapbox refuses to remove a source that a
        // style layer still uses.
        layer.removeFromStyle(style)
        source.removeSource(style)
        viewModel.markers.removeObserver(source)
        loader.mapClickListener.removeListener(this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // The source is added before the layer that draws from it, and this object serves as the
        // lifecycle owner for the markers subscription.
        source.addSource(style)
        layer.addToStyle(style)
        viewModel.markers.observe(this, source)
        loader.mapClickListener.addListener(this)
    }
}
