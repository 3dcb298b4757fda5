/*
 * Draws the route result on the map style and keeps it in step with shared view-model state.
 * onStyleApplied adds the route, walk and virtual sources and layers, subscribes to route data and
 * registers the click listener; onStyleRemoved undoes all of it. onStarted subscribes to mode
 * selection and floor changes. A new route result rebuilds the route sources and layers, and a
 * mode selection restyles the layers and may move the camera. Clicks on route lines publish
 * feature indices. The fields isMultiRoute, currentMode and routeResult carry state between these
 * callbacks, and the busy flag is cleared by most of them and set only before a camera animation.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.ViewModelProviders
import app.indoor.IndoorData
import app.map.floor.FloorNavigationViewModel
import app.map.floor.FloorSelectorViewModel
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteData
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLayers
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLine
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteMode
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteSources
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment
import jp.co.weltalin.android.app.navi.lsp.map.route.VirtualLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.VirtualSource
import jp.co.weltalin.android.app.navi.lsp.map.route.WalkRouteLayers
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteIndexViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class RouteObserver(
    loader: MapLoader
) : MapStyleObserver(loader) {
    /**
     * Both this list and routeLayers are indexed by RouteType ordinal, here and in onStarted, so
     * the entries must stay in SELECT then UNSELECT order.
     */
    private val sources = listOf(
        RouteSources("SELECT"),
        RouteSources("UNSELECT")
    )

    /**
     * Each layer set is bound to the source at the same ordinal, so the two lists must stay
     * parallel.
     */
    private val routeLayers = listOf(
        RouteLayers(sources[RouteSources.RouteType.SELECT.ordinal], loader.activity, "SELECT"),
        RouteLayers(sources[RouteSources.RouteType.UNSELECT.ordinal], loader.activity, "UNSELECT")
    )

    /**
     * Created on first access, which may be onStyleApplied or a floor or route callback, whichever
     * runs first.
     */
    private val walkSource: RouteSources by lazy {
        RouteSources("SELECT_walk")
    }

    private val walkLayers: WalkRouteLayers by lazy {
        WalkRouteLayers(walkSource, loader.activity)
    }

    /**
     * Holds the adjusted alternate route built by onRouteResultReceived.
     */
    private val virtualSource: VirtualSource by lazy {
        VirtualSource("route")
    }

    private val virtualLayer: VirtualLayer by lazy {
        VirtualLayer("route", virtualSource, loader.activity)
    }

    private val routeDataViewModel: RouteMapStateViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteMapStateViewModel::class.java)
    }

    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }

    private val routeLineClickViewModel: RouteIndexViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteIndexViewModel::class.java)
    }

    private val routeModeViewModel: RouteSelectionViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteSelectionViewModel::class.java)
    }

    private val navigationViewModel: RouteDisplayViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteDisplayViewModel::class.java)
    }

    /**
     * Added to the loader only between onStyleApplied and onStyleRemoved.
     */
    private val clickListener: MapClickListener = object : MapClickListener {
        override fun acceptsLayer(layer: Layer): Boolean {
            // In single-route mode either route line layer is accepted; in multi-route (walk) mode
            // only the walk line layer is accepted.
            return if (!isMultiRoute) {
                for (routeLayer in routeLayers) {
                    if (routeLayer.getLineLayerId() == layer.layerId) {
                        return true
                    }
                }
                false
            } else {
                walkLayers.lineLayerId == layer.layerId
            }
        }

        override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        }

        // Reads the numeric "index" property of each hit feature and skips features without one.
        // For example, hits carrying 2.0, nothing and 0.0 publish [2, 0]; if no index is found,
        // nothing is published.
        override fun onFeaturesQueried(features: MutableList<Feature>, layer: Layer) {
            if (features.isEmpty()) {
                return
            }

            val indexList = arrayListOf<Int>()

            for (feature in features) {
                feature.getNumberProperty("index")?.toInt()?.let {
                    indexList += it
                }
            }

            if (indexList.isEmpty()) {
                return
            }

            routeLineClickViewModel.indices.setValue(indexList)
        }
    }

    /**
     * Set from walkMode of the latest route result and read by the click listener to choose which
     * layers accept clicks.
     */
    private var isMultiRoute = false

    /**
     * Remembered so that layers rebuilt for a new route result can have the last selected mode
     * applied again.
     */
    private var currentMode: RouteMode? = null
    /**
     * Used for camera moves; while it is null both camera methods return without doing anything.
     */
    private var routeResult: RouteData? = null

    private fun addRoutesToStyle(style: Style) {
        sources.forEach { it.addSources(style) }
        for (routeLayer in routeLayers) {
            routeLayer.addToStyle(style, loader.activity)
        }
    }

    /**
     * A null floor is passed through to the layers; nothing happens while the map has no style.
     */
    private fun onFloorChanged(floor: Int?) {
        val style = loader.mapboxMap.style
        if (style != null) {
            for (layer in routeLayers) {
                layer.setFloor(style, floor)
            }
            walkLayers.setFloor(style, floor)
        }
    }

    private fun onRouteStateChanged(indoorData: IndoorData) {
        for (layer in routeLayers) {
            layer.onChanged(indoorData)
        }
        walkLayers.onChanged(indoorData)
    }

    private fun onRouteResultChanged(routeData: RouteData?) {
        // Cleared first so the flag drops even when the style is not loaded.
        routeModeViewModel.busy.value = false
        isMultiRoute = routeData != null && routeData.walkMode
        // Reads the current selection so walk visibility matches it before any new mode event
        // arrives.
        val mode = ViewModelProviders.of(loader.activity).get(RouteSelectionViewModel::class.java).selection.value
        walkLayers.updateVisibility(mode?.mode, isMultiRoute)
        val style = loader.mapboxMap.style
        if (style != null) {
            // The old route layers and sources are removed, features are refreshed, the layers are
            // re-added, the remembered mode is reapplied, and only then are the sources added
            // back.
            clearStyleSources(style)
            sources.forEach { it.updateFeatures(loader.activity, routeData, style) }
            routeLayers.forEach { it.addToStyle(style, loader.activity) }
            currentMode?.let { m -> routeLayers.forEach { it.updateForRouteMode(m) } }
            sources.forEach { it.addSources(style) }
            // The walk source is only given the new features here and is never removed; it lives
            // from onStyleApplied to onStyleRemoved.
            walkSource.updateFeatures(loader.activity, routeData, style)
        }
        // Stored even when there is no style, so later camera moves still have bounds to use.
        routeResult = routeData
    }

    private fun onModeRequested(segment: RouteTrackSegment?) {
        routeModeViewModel.busy.value = false
        // A null segment only clears the busy flag.
        if (segment == null) {
            return
        }
        currentMode = segment.mode
        for (routeLayer in routeLayers) {
            routeLayer.updateForRouteMode(segment.mode)
        }
        walkLayers.updateRouteMode(segment.mode)
        // Layers restyle on every segment, but the camera moves only when consumeFlag() returns
        // true. ROUTE_TOTAL with edgeId 3 zooms to edge 3; with edgeId -1 it shows the whole
        // route. ROUTE_OVERVIEW passes false and every other mode passes true.
        if (segment.consumeFlag()) {
            if (segment.mode == RouteMode.ROUTE_TOTAL) {
                if (segment.edgeId != -1) {
                    moveCameraToSection(segment.edgeId)
                } else {
                    moveCameraToRoute(true)
                }
            } else {
                moveCameraToRoute(segment.mode != RouteMode.ROUTE_OVERVIEW)
            }
        }
    }

    private fun onRouteResultReceived(routeData: RouteData?) {
        // The last route line is extended to the goal station, or to the destination when no walk data exists
        val newData = if (routeData != null) {
            val data = navigationViewModel.walkData.value
            val routeCount = routeData.routes.count()
            val routes = arrayListOf<RouteLine>().apply {
                addAll(routeData.routes)
            }
            // Needs at least two routes and a last route with at least two point values. The
            // replacement keeps that route's first two values and appends the end point. For
            // example, [a, b, c, d] becomes [a, b, lat, lng].
            val endRoute = routeData.routes.getOrNull(routeCount - 1)
            if (data != null) {
                // With walk data present but no goalStationLatLng, the routes stay unchanged.
                if (routeCount >= 2 && endRoute != null && endRoute.points.size >= 2) {
                    data.goalStationLatLng?.let { loc ->
                        val last = endRoute.copy(points = arrayListOf<Double>().apply {
                            add(endRoute.points[0])
                            add(endRoute.points[1])
                            add(loc.latitude)
                            add(loc.longitude)
                        })
                        routes.apply {
                            removeAt(routeCount - 1)
                            add(last)
                        }
                    }
                }
            } else if (routeCount >= 2 && endRoute != null && endRoute.points.size >= 2) {
                val last = endRoute.copy(points = arrayListOf<Double>().apply {
                    add(endRoute.points[0])
                    add(endRoute.points[1])
                    add(routeData.destinationLat)
                    add(routeData.destinationLng)
                })
                routes.apply {
                    removeAt(routeCount - 1)
                    add(last)
                }
            }
            // Returns a copy with the new route list; a null input passes through as null.
            routeData.copy(routes = routes)
        } else {
            routeData
        }
        virtualSource.setRoute(newData)
    }

    override fun onStarted() {
        super.onStarted()
        ViewModelProviders.of(loader.activity).get(RouteSelectionViewModel::class.java).selection.observe(this) {
            this.onModeRequested(it)
        }
        ViewModelProviders.of(loader.activity).get(FloorSelectorViewModel::class.java).floors.observe(this) {
            it?.let { this.onRouteStateChanged(it) }
        }
        // The two route layer sets are also registered directly as observers of the floor data.
        ViewModelProviders.of(loader.activity).get(FloorSelectorViewModel::class.java).floors.observe(this, routeLayers[RouteSources.RouteType.SELECT.ordinal])
        ViewModelProviders.of(loader.activity).get(FloorSelectorViewModel::class.java).floors.observe(this, routeLayers[RouteSources.RouteType.UNSELECT.ordinal])
        ViewModelProviders.of(loader.activity).get(FloorNavigationViewModel::class.java).selectedFloor.observe(this) {
            this.onFloorChanged(it)
        }
        // Starts the observer with the busy flag cleared.
        routeModeViewModel.busy.value = false
    }

    /**
     * Tears down walk, virtual and route content and drops the route observers and the click
     * listener, so nothing tries to update a style that is gone.
     */
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        walkLayers.removeFromStyle(style)
        walkSource.removeSources(style)
        virtualLayer.removeLayers(style)
        virtualSource.removeSource(style)
        clearStyleSources(style)
        routeDataViewModel.routes.removeObservers(this)
        routeDataViewModel.alternateRoutes.removeObservers(this)
        loader.mapClickListener.removeListener(clickListener)
        routeModeViewModel.busy.value = false
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // The route and walk layers go in before the virtual layer, which is placed using the walk
        // line layer id.
        addRoutesToStyle(style)
        walkSource.addSources(style)
        walkLayers.attachToStyle(style, loader.activity)
        virtualSource.addSource(style)
        virtualLayer.addLayers(walkLayers.lineLayerId, style, loader.activity)
        // Subscribed only after the sources and layers exist, so the first delivered value finds
        // them in the style.
        routeDataViewModel.routes.observe(this) { this.onRouteResultChanged(it) }
        routeDataViewModel.alternateRoutes.observe(this) { this.onRouteResultReceived(it) }
        loader.mapClickListener.addListener(clickListener)
        routeModeViewModel.busy.value = false
    }

    /**
     * Layers are removed before sources because a style source still used by a layer cannot be
     * removed.
     */
    private fun clearStyleSources(style: Style) {
        for (routeLayer in routeLayers) {
            routeLayer.removeLayers(style)
        }
        for (source in sources) {
            source.removeSources(style)
        }
    }

    private fun moveCameraToSection(edgeIndex: Int) {
        // Returns without setting busy when there is no route result or no bounds for that edge.
        val route = routeResult ?: return
        val bounds = route.getBoundsForEdge(edgeIndex) ?: return

        // Set true just before the animation; the next mode, route or style callback clears it.
        routeModeViewModel.busy.value = true
        mapMoveRequestViewModel.resetLocationMode()
        CameraController.animateToBounds(
            loader.mapboxMap,
            loader.mapboxMap.cameraState.padding,
            bounds,
            true,
            3.0,
            18.0,
        )
    }

    private fun moveCameraToRoute(showWholeRoute: Boolean) {
        // getBounds always gives bounds here, so only a missing route result stops the move;
        // showWholeRoute is passed straight to the animation.
        val route = routeResult ?: return
        val bounds = route.getBounds()
        routeModeViewModel.busy.value = true
        mapMoveRequestViewModel.resetLocationMode()
        CameraController.animateToBounds(
            loader.mapboxMap,
            loader.mapboxMap.cameraState.padding,
            bounds,
            showWholeRoute,
            3.0,
            18.0,
        )
    }
}
