/*
 * Draws route balloons on the map and decides whether the balloon button should be shown. On each
 * applied style it adds the balloon source and layers, then observes the route places, the balloon
 * views and the camera position; on style removal it undoes all of this and publishes the button
 * as hidden. Each camera change queries the transparent balloon layer in the visible part of the
 * map, and the button is offered only at zoom 15 or more when a balloon is found there.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import mapposition.MapPositionViewModel
import app.mapui.RouteBalloonButtonVisibility
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteResult
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteBalloonLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteBalloonLayer2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapViewViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class RouteBalloonObserver(loader: MapLoader) : MapStyleObserver(loader), Observer<MapPosition?> {
    private val source: RouteBalloonLayer2 by lazy { RouteBalloonLayer2(loader.activity) }
    private val layer: RouteBalloonLayer by lazy { RouteBalloonLayer(source, loader.activity) }
    private val viewModel: RouteMapViewViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory())
            .get(RouteMapViewViewModel::class.java)
    }
    private val cameraViewModel: MapPositionViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory())
            .get(MapPositionViewModel::class.java)
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProvider(loader.activity, ViewModelProvider.NewInstanceFactory())
            .get(MapUiViewModel::class.java)
    }
    private fun setBalloonView(view: View?) {
        // A null view is ignored and leaves the balloons' visibility as it is.
        view ?: return
        layer.toggleVisibility(view)
    }
    private val mapOffset by lazy {
        loader.activity.resources.getDimensionPixelSize(R.dimen.start_navi_image_size)
    }

    private fun showRoute(route: RouteResult?) {
        val map = loader.mapboxMap
        source.refreshRoute(route, map.style)
    }

    override fun onChanged(value: MapPosition?) {
        value ?: return
        // Without a known UI offset there is no box to query, so no visibility is published.
        val offset = mapUiViewModel.offset.value ?: return

        // The box runs from the top-left corner to the full width and the height less the bottom
        // offset plus half the start navi image size; for example, height 2000, bottom offset 600
        // and image size 96 give 2000 - 600 + 48 = 1448.
        val screenBox = ScreenBox(
            ScreenCoordinate(
                0.0,
                0.0
            ),
            ScreenCoordinate(
                loader.mapView.width.toDouble(),
                loader.mapView.height.toDouble() - offset.bottom + (mapOffset / 2)
            )
        )

        loader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(screenBox),
            RenderedQueryOptions(
                listOf("app-route-balloon-layer-transparent"),
                null
            )
        ) { features ->
            val hasFeature = (features.value?.isEmpty() == false)
            // Visible only while styleReady is false, the zoom is at least 15 and a balloon was
            // found; the second value carries the layer's current visibility.
            mapUiViewModel.position.value =
                RouteBalloonButtonVisibility(!styleReady && value.zoom >= 15 && hasFeature, layer.isVisible())
        }

    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        layer.removeLayers(style)
        source.removeFromStyle(style)
        viewModel.places.removeObservers(this)
        viewModel.views.removeObservers(this)
        // The position is observed with loader as its lifecycle owner but removed here by
        // observer, so it is detached whichever owner was used.
        cameraViewModel.mapPosition.removeObserver(this)
        // Hidden is published at once rather than waiting for the next camera change.
        mapUiViewModel.position.value = RouteBalloonButtonVisibility(false, layer.isVisible())
        // Until onStyleApplied clears this flag, later camera updates publish the button as
        // hidden.
        styleReady = true
    }

    private var styleReady = false

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        styleReady = false
        source.addToStyle(style)
        layer.addLayers(style)
        viewModel.places.observe(this, Observer(::showRoute))
        viewModel.views.observe(this, Observer(::setBalloonView))
        cameraViewModel.mapPosition.observe(loader, this)
    }
}
