/*
 * Keeps the route drawing on the Mapbox map in step with the activity's view models while a
 * navigation map style is active. When such a style is applied, it adds the route, virtual-route
 * and annotation sources and layers, subscribes to route, loading and tracked-location LiveData,
 * and caps the frame rate. onStyleRemoved undoes each of those steps and may replay a saved camera
 * hint. Separately from style changes, onStarted subscribes to floor changes and to camera move
 * requests. Each move request animates the camera with this object as listener, so restoreMapState
 * runs when the animation ends or is cancelled. showLeftPanel stays true for the length of such a
 * move.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.Animator
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import camera.MapMoveRequest
import app.location2.LocationModeRequest
import app.map.floor.FloorNavigationViewModel
import app.map.floor.FloorSelectorViewModel
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import mapposition.MapPositionViewModel
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.map.route.NavigationRouteLayers
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteData
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLine
import jp.co.weltalin.android.app.navi.lsp.map.route.VirtualLayer
import jp.co.weltalin.android.app.navi.lsp.map.route.VirtualSource
import jp.co.weltalin.android.app.navi.lsp.map.route.WalkAnnotationLayer
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ToggleViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class NavigationViewObserver(loader: MapLoader) : MapStyleObserver(loader), Animator.AnimatorListener {
    /**
     * False when no activity is available or it holds no navi fragment; onStyleApplied and
     * onStyleRemoved use this to decide whether to save or replay the camera hint.
     */
    private fun hasNaviFragment(): Boolean {
        val activity = mainActivity
        return activity?.naviFragment != null
    }

    /**
     * Only these three styles get the navigation layers. A null or any other style value makes
     * onStyleApplied return early.
     */
    private fun isNavigationStyle(): Boolean {
        return when(mapStyleViewModel.mapStyle.value) {
            MapStyles.LIGHT_MODE,
            MapStyles.DARK_MODE,
            MapStyles.PHOTO_OVERLAY -> true
            else -> false
        }
    }

    /**
     * True when the last fragment in the activity's manager is a RouteFragment; onStyleRemoved
     * then clears the saved hint without showing the left panel or moving the camera.
     */
    private fun isRouteFragmentShown(): Boolean {
        val f = mainActivity?.lastFragmentOfManager
        return f is RouteFragment
    }

    /**
     * Needs scrolling to be exactly true; with checkReroute it also needs showRightPanel not to be
     * true. Example: scrolling=true and showRightPanel=true give true without the check and false
     * with it, which is how callers tell these states apart.
     */
    private fun isNavigationActive(checkReroute: Boolean = false): Boolean {
        if (navigationViewModel.scrolling.value != true) {
            return false
        }
        if (checkReroute && navigationViewModel.showRightPanel.value == true) {
            return false
        }
        return true
    }

    /**
     * Called from both animator callbacks, so it runs once per camera move whether the move
     * finishes or is cancelled. It re-enables the parent MapViewLayout and clears showLeftPanel,
     * which lets moveCameraToRoute accept the next request. It switches to NAVIGATION location
     * mode only when expanded is true.
     */
    private fun restoreMapState() {
        if (navigationViewModel.expanded.value == true) {
            mapMoveRequestViewModel.requestLocationMode(
                LocationModeRequest(
                    LocationMode.NAVIGATION,
                    LocationModeRequestType.OTHER
                )
            )
        }
        (loader.mapView.parent as MapViewLayout).isEnabled = true
        navigationViewModel.showLeftPanel.value = false
    }

    /**
     * Skipped when the map has no style yet; a null floor is passed on to routeLayers unchanged.
     */
    private fun updateFloor(floor: Int?) {
        routeLayers.setFloor(loader.mapboxMap.style ?: return, floor)
    }

    /**
     * A tracked point is appended to the virtual route only while loading is true and
     * isNavigationActive(true) is false; null points are ignored.
     */
    private fun onLocationChanged(point: Point?) {
        if (isNavigationActive(true)) {
            return
        }
        if (routeDataViewModel.loading.value != true) {
            return
        }
        point?.let { virtualSource.appendPoint(it) }
    }

    /**
     * Ignores a null request, a map that is not ready, and any request made while showLeftPanel is
     * already true, so only one animated move runs at a time. The layout is disabled and location
     * mode reset before animating; restoreMapState later re-enables the layout.
     */
    private fun moveCameraToRoute(request: MapMoveRequest?) {
        if (request == null) {
            return
        }
        val map = loader.mapboxMap ?: return
        if (navigationViewModel.showLeftPanel.value == true) {
            return
        }
        navigationViewModel.showLeftPanel.value = true
        (loader.mapView.parent as MapViewLayout).isEnabled = false
        mapMoveRequestViewModel.resetLocationMode()
        CameraController.animateCamera(
            map,
            request.toCameraOptions(),
            true,
            this
        )
    }

    /**
     * With navigation active, the route is drawn with station endpoints. The start station is
     * passed only when showRightPanel is not true, and the goal station is always passed (both
     * null if walkData is null). Otherwise the plain route is drawn. lastRoute is recorded even
     * when no style is loaded.
     */
    private fun updateRouteLayers(routeData: RouteData?) {
        val style = loader.mapboxMap.style
        if (style != null) {
            val data = navigationViewModel.walkData.value
            if (isNavigationActive()) {
                sources.updateRouteWithCoordinates(
                    loader.activity,
                    routeData,
                    style,
                    if (navigationViewModel.showRightPanel.value != true) data?.startStationLatLng else null,
                    data?.goalStationLatLng
                )

                // For every non-null route, the enter gate annotation is added; the exit gate is
                // added only when showRightPanel is also not true.
                if (routeData != null) {
                    if (isNavigationActive(true)) {
                        walkAnnotationLayer.addAnnotation(data?.exitGateName, data?.exitGateLatLng)
                    }
                    walkAnnotationLayer.addAnnotation(data?.enterGateName, data?.enterGateLatLng)
                }
            } else {
                sources.updateRoute(loader.activity, routeData, style)
            }
        }
        lastRoute = routeData
    }

    /**
     * When loading turns false and isNavigationActive(true) is false, the virtual route moves to
     * its last segment; a true value does nothing here.
     */
    private fun onRerouteFlagChanged(isRerouting: Boolean) {
        if (isNavigationActive(true)) {
            return
        }
        if (!isRerouting) {
            virtualSource.moveToLastSegment()
        }
    }

    /**
     * points holds coordinates as flat pairs, so a rewritten line always ends up with exactly two
     * points and any later points are dropped. Example: a first line [a,b,c,d,e,f] with start
     * station (s1,s2) becomes [s1,s2,c,d]. The result, or null for null input, goes to the virtual
     * source, not the main route layers.
     */
    private fun addStationPoints(routeData: RouteData?) {
        // Replaces the ends of the first and last route lines with station or destination coordinates
        val localRoute = if (routeData == null) {
            routeData
        } else {
            val data = navigationViewModel.walkData.value
            val lineCount = routeData.routes.size
            // With navigation active, both ends can change; otherwise only the last line's end is
            // replaced by the route's destination. The start end also needs
            // isNavigationActive(true), at least four values in the first line and a non-null
            // start station.
            if (isNavigationActive() && lineCount > 0) {
                val list = mutableListOf<RouteLine>()
                list.addAll(routeData.routes)
                val routeLine = routeData.routes[0]
                if (!isNavigationActive(true) || (routeLine.points.size < 4) || data == null) {
                    // no change
                } else {
                    val start = data.startStationLatLng
                    if (start == null) {
                        // no change
                    } else {
                        val coords = mutableListOf<Double>()
                        list.removeAt(0)
                        coords.add(start.latitude)
                        coords.add(start.longitude)
                        coords.add(routeLine.points[2])
                        coords.add(routeLine.points[3])
                        list.add(
                            0,
                            routeLine.copy(
                                points = coords
                            )
                        )
                    }
                }

                // Reads the last line from the original routes, not from list. lineCount < 2 stops
                // a single line from being rewritten a second time. Because the start replacement
                // keeps list's size, removeAt(lineCount - 1) still removes the last element.
                val routeLine2 = routeData.routes[lineCount - 1]
                if (lineCount < 2 || (routeLine2.points.size < 2) || data == null) {
                    // no change
                } else {
                    val goal = data.goalStationLatLng
                    if (goal == null) {
                        // no change
                    } else {
                        val coords = mutableListOf<Double>()
                        list.removeAt(lineCount - 1)
                        coords.add(routeLine2.points[0])
                        coords.add(routeLine2.points[1])
                        coords.add(goal.latitude)
                        coords.add(goal.longitude)
                        list.add(
                            routeLine2.copy(
                                points = coords
                            )
                        )
                    }
                }
                routeData.copy(
                    routes = list
                )
            } else {
                // Also reached when routes is empty: lastOrNull then gives null and the copy keeps
                // the empty list. Example: a last line [p0,p1,p2,p3] becomes
                // [p0,p1,destinationLat,destinationLng].
                val list = mutableListOf<RouteLine>()
                list.addAll(routeData.routes)
                val routeLine = routeData.routes.lastOrNull()
                if (routeLine == null || lineCount < 2 || (routeLine.points.size < 2)) {
                    // no change
                } else {
                    val coords = mutableListOf<Double>()
                    list.removeAt(lineCount - 1)
                    coords.add(routeLine.points[0])
                    coords.add(routeLine.points[1])
                    coords.add(routeData.destinationLat)
                    coords.add(routeData.destinationLng)
                    list.add(
                        routeLine.copy(
                            points = coords
                        )
                    )
                }
                routeData.copy(
                    routes = list
                )
            }
        }
        virtualSource.setRoute(localRoute)
    }

    override fun onAnimationCancel(animation: Animator?) {
        restoreMapState()
    }

    override fun onAnimationEnd(animation: Animator?) {
        restoreMapState()
    }

    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
    /**
     * Inputs is cleared right after it is observed; the observer then receives that null, and
     * moveCameraToRoute ignores it.
     */
    override fun onStarted() {
        super.onStarted()
        // routeLayers itself is the observer of the floor list.
        ViewModelProviders.of(loader.activity).get(FloorSelectorViewModel::class.java).floors.observe(this, routeLayers)
        ViewModelProviders.of(loader.activity).get(FloorNavigationViewModel::class.java).selectedFloor.observe(this, { floor -> updateFloor(floor) })
        navigationViewModel.inputs.observe(this, { request -> moveCameraToRoute(request) })
        navigationViewModel.inputs.value = null
    }

    /**
     * Route last passed to updateRouteLayers.
     */
    private var lastRoute: RouteData? = null
    /**
     * True between a navigation-style apply and the next removal; a repeated apply checks it to
     * tear down first.
     */
    private var styleLoaded = false

    private val sources by lazy { RouteLayer() }

    private val routeLayers by lazy {
        NavigationRouteLayers(sources, loader.activity)
    }

    /**
     * virtualSource and virtualLayer share the id "navi", and the layer draws from this source;
     * all these helpers are built on first use.
     */
    private val virtualSource by lazy {
        VirtualSource("navi")
    }

    private val virtualLayer by lazy {
        VirtualLayer(
            "navi",
            virtualSource,
            loader.activity
        )
    }

    private val walkAnnotationLayer by lazy {
        WalkAnnotationLayer(loader)
    }

    /**
     * All view models come from the activity's scope, so they are shared with everything else
     * using the same activity; each lookup happens on first use.
     */
    private val navigationViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(RouteDisplayViewModel::class.java)
    }

    private val mapMoveRequestViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(LocationViewModel2::class.java)
    }

    private val mapUiViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(MapUiViewModel::class.java)
    }

    private val mapPositionViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(MapPositionViewModel::class.java)
    }

    private val routeDataViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(RouteMapStateViewModel::class.java)
    }

    private val buildingViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(ToggleViewModel::class.java)
    }

    private val locationViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(LocationViewModel::class.java)
    }

    private val mapStyleViewModel by lazy {
        ViewModelProviders.of(this.loader.activity).get(MapStyleViewModel::class.java)
    }

    /**
     * Computed once, on first use, from loader.activity.
     */
    private val mainActivity
            by lazy { loader.activity as MainActivity? }

    /**
     * Undoes onStyleApplied and removes exactly the four observers it registered; the floor and
     * inputs observers added in onStarted stay.
     */
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        styleLoaded = false
        mapUiViewModel.visible.value = true
        routeLayers.detach(style)
        sources.removeSource(style)
        virtualLayer.removeLayers(style)
        virtualSource.removeSource(style)
        walkAnnotationLayer.clearAnnotations()
        routeDataViewModel.routes.removeObservers(this)
        routeDataViewModel.alternateRoutes.removeObservers(this)
        routeDataViewModel.loading.removeObservers(this)
        locationViewModel.trackedPoint.removeObservers(this)
        // Int.MAX_VALUE lifts the 15 fps cap set in onStyleApplied.
        loader.mapView.setMaximumFps(Int.MAX_VALUE)
        navigationViewModel.showLeftPanel.value = false
        mapMoveRequestViewModel.resetLocationMode()
        // Without a navi fragment, a saved inputHints is used once and then cleared. Unless a
        // RouteFragment is on top, the left panel is shown and a request is posted to the main
        // thread. That request reads enabled when it runs: if true, it asks for DEFAULT mode with
        // the hint's pitch and zoom; otherwise it submits the hint itself.
        if (!hasNaviFragment()) {
            val inputHint = navigationViewModel.inputHints.value
            if (inputHint != null) {
                if (!isRouteFragmentShown()) {
                    navigationViewModel.showLeftPanel.value = true
                    Handler(Looper.getMainLooper()).post {
                        if (navigationViewModel.enabled.value == true) {
                            mapMoveRequestViewModel.requestLocationMode(
                                LocationModeRequest(
                                    LocationMode.DEFAULT,
                                    LocationModeRequestType.OTHER,
                                    0.0f,
                                    inputHint.pitch,
                                    inputHint.zoom
                                )
                            )
                        } else {
                            mapMoveRequestViewModel.submitRequest(inputHint)
                        }
                    }
                }
                navigationViewModel.inputHints.value = null
            }
        }
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        if (!isNavigationStyle()) {
            return
        }
        // A second apply without a removal first tears everything down, so sources, layers and the
        // four removed observers are not added twice.
        if (styleLoaded) {
            onStyleRemoved(map, style)
        }
        styleLoaded = true
        mapUiViewModel.visible.value = false
        // The route source is added before routeLayers.install, and the virtual layer is placed
        // relative to routeLayers.getLineLayerId(), so install must come before addLayers.
        sources.addSource(style)
        routeLayers.install(style, loader.activity)
        virtualSource.addSource(style)
        virtualLayer.addLayers(routeLayers.getLineLayerId(), style, loader.activity)
        walkAnnotationLayer.clearAnnotations()
        // Routes feed the main route layers, alternateRoutes feed the virtual source with station
        // points, loading drives the reroute handling, and tracked points extend the virtual line.
        routeDataViewModel.routes.observe(this, { routeData ->
            updateRouteLayers(routeData)
        })
        routeDataViewModel.alternateRoutes.observe(this, { routeData ->
            addStationPoints(routeData)
        })
        routeDataViewModel.loading.observe(this, { isLoading ->
            onRerouteFlagChanged(isLoading)
        })
        locationViewModel.trackedPoint.observe(this, { point ->
            onLocationChanged(point)
        })
        // Caps rendering at 15 fps while the navigation style is active.
        loader.mapView.setMaximumFps(15)
        // Reset on every apply, so a request posted later by onStyleRemoved sees enabled false
        // unless something sets it again.
        navigationViewModel.enabled.value = false
        navigationViewModel.showLeftPanel.value = false

        // With a navi fragment and no saved hint, the current map position is stored as an
        // animated, non-forced move request. onStyleRemoved can replay it once no navi fragment
        // remains. It stays null when no position is known.
        if (hasNaviFragment()) {
            val inputHint = navigationViewModel.inputHints.value
            if (inputHint == null) {
                val position = mapPositionViewModel.mapPosition.value
                navigationViewModel.inputHints.value = if (position != null)
                    MapMoveRequest(
                        position.latitude,
                        position.longitude,
                        position.zoom,
                        position.pitch,
                        position.bearing,
                        animation = true,
                        forceMove = false
                    )
                else null
            }
        }
    }
}
