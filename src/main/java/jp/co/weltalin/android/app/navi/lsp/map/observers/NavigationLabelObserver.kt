/*
 * Shows route labels on the map from RouteEventViewModel. mapEvents go to
 * LabelController.showLabel and routeEvents go to its showLabelFeature, both only while a style is
 * loaded. The source and LabelLayer are added and the subscriptions made in onStyleApplied, then
 * undone in onStyleRemoved.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.map.route.LabelController
import jp.co.weltalin.android.app.navi.lsp.map.route.LabelLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.LabelMarker
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteEventViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class NavigationLabelObserver(loader: MapLoader) : MapStyleObserver(loader) {
    private val source by lazy { LabelController(loader) }
    private val layer by lazy { LabelLayer(source) }
    private val viewModel: RouteEventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteEventViewModel::class.java)
    }

    private fun showLabel(label: LabelMarker) {
        // Without a loaded style the event is dropped, not queued.
        loader.mapboxMap.style?.let {
            source.showLabel(label, it)
        }
    }

    private fun hideLabel(label: LabelMarker) {
        loader.mapboxMap.style?.let {
            source.showLabelFeature(label, it)
        }
    }

    override fun onDestroyed() {
        super.onDestroyed()
        // The controller is refreshed against whatever style the map holds at destroy time, which
        // may be null.
        source.refresh(loader.mapboxMap.style)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        layer.removeFromStyle(style)
        source.removeSource(style)
        // Observers are removed by owner because the lambdas registered in onStyleApplied are not
        // kept anywhere.
        viewModel.mapEvents.removeObservers(this)
        viewModel.routeEvents.removeObservers(this)
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        source.addSource(style)
        layer.addToStyle(style)
        viewModel.mapEvents.observe(this) { showLabel(it) }
        viewModel.routeEvents.observe(this) { hideLabel(it) }
    }
}
