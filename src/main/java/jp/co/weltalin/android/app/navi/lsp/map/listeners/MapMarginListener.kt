/*
 * Keeps the map camera padding in step with window insets, view insets, navigation top insets and
 * the map UI offset. Each source lands in one shared InsetsState; updateCameraPadding derives
 * padding from that state, compares it with the map's current padding and only then sets the
 * camera, re-centring on the last indoor location when location tracking is active. Window insets
 * arrive through the view callback registered in init. The view model sources are observed only
 * after onMapReady. Route and place-selection observers are re-triggered afterwards on the main
 * looper so they redraw with the new padding.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProviders
import insets.InsetsState
import insets.ViewInsets
import margin.MapMarginViewModel
import app.mapui.MapUiOffset
import app.palace.PalaceSelectViewModel
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.viewport.viewport
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceSelectFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

class MapMarginListener(loader: MapLoader, view: View, private val mainActivity: MainActivity) : LoaderListener(loader), OnApplyWindowInsetsListener {

    /**
     * Every view model below is resolved lazily from the loader's activity on first use; the
     * lookup throws IllegalStateException if the loader or its activity is null at that time.
     */
    private val marginViewModel: MapMarginViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(MapMarginViewModel::class.java)
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(MapUiViewModel::class.java)
    }
    /**
     * Holds the latest window insets, view insets and map UI offset; cameraPadding combines them
     * into the padding applied to the map.
     */
    private val insetsState = InsetsState()
    private val routeModeViewModel: RouteSelectionViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(RouteSelectionViewModel::class.java)
    }
    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(LocationViewModel2::class.java)
    }
    private val placeSelectMarkersViewModel: PalaceSelectViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(PalaceSelectViewModel::class.java)
    }
    private val navigationViewModel: RouteDisplayViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(RouteDisplayViewModel::class.java)
    }

    /**
     * Registering and then requesting insets makes the view dispatch them again, so
     * onApplyWindowInsets runs even if insets were dispatched before this listener existed.
     */
    init {
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroy() {
    }

    private fun setMargins(viewInsets: ViewInsets?) {
        // Null values and values equal to the stored ones are dropped, so repeated emissions do
        // not reset the camera.
        if (viewInsets != null && viewInsets != insetsState.viewInsets) {
            insetsState.viewInsets = viewInsets
            updateCameraPadding()
        }
    }

    private fun applyMapState(mapUiOffset: MapUiOffset?) {
        if (mapUiOffset != null && mapUiOffset != this.insetsState.mapUiOffset) {
            this.insetsState.mapUiOffset = mapUiOffset
            // The offset is still stored, so a later padding update from another source includes
            // it; only the immediate recomputation is skipped.
            if (mapUiOffset.ignoreMapMargin) {
                return
            }
            updateCameraPadding()
        }
    }

    private fun onNaviTopPercentChanged(naviTopPercent: Int?) {
        if (naviTopPercent != null && naviTopPercent != insetsState.viewInsets.naviTop) {
            // Only the top value is replaced; start and end are kept from the current view insets.
            insetsState.viewInsets = insetsState.viewInsets.run { ViewInsets(start, naviTopPercent, end) }
            // Computes the padding without touching the camera, then publishes it through
            // navigationViewModel.padding; nothing is published when the loader, the map or a
            // padding change is missing.
            val cameraOptions = updateCameraPadding(false)
            if (cameraOptions != null) {
                navigationViewModel.padding.value = cameraOptions.padding
            }
        }
    }

    // Returns null when the map already has the computed padding.
    private fun updateCameraPadding(shouldSetCamera: Boolean = true): CameraOptions? {
        // Also returns null when the loader or its map is not available yet.
        val loader = loader ?: return null
        val mapboxMap = loader.mapboxMap ?: return null
        val mapView = loader.mapView
        val edgeInsets = insetsState.cameraPadding(mapView, loader.activity)
        val padding = mapboxMap.cameraState.padding
        if (edgeInsets.left == padding.left &&
                edgeInsets.top == padding.top &&
                edgeInsets.right == padding.right &&
                edgeInsets.bottom == padding.bottom) {
            return null
        }
        // Mapbox EdgeInsets takes top, left, bottom, right, so the fields are reordered here.
        val options = CameraOptions.Builder().padding(EdgeInsets(edgeInsets.top, edgeInsets.left, edgeInsets.bottom, edgeInsets.right)).build()
        if (shouldSetCamera) {
            mapboxMap.setCamera(options)
            // The padding is set first, then the camera is centred with the same options so the
            // location sits inside the padded area.
            centerCameraOnLocation(mapboxMap, options)
        }
        return options
    }

    /**
     * Centres only when the location component is enabled, the resolved mode is not NONE and a
     * last indoor location exists; otherwise the camera keeps the padding alone.
     */
    private fun centerCameraOnLocation(mapboxMap: MapboxMap, options: CameraOptions) {
        val mapView = loader?.mapView ?: return
        val locationComponent = mapView.location
        val enabled = locationComponent.enabled
        if (!enabled) {
            return
        }
        val state = mapView.viewport.status
        val locationModeRequest = mapMoveRequestViewModel.locationModeRequest.value
        val mode = LocationMode.resolve(state, locationModeRequest?.mode)
        if (mode == LocationMode.NONE) {
            return
        }
        val location = IndoorLocationController.getInstance().lastLocation
        location ?: return
        // Point.fromLngLat expects longitude before latitude.
        mapboxMap.setCamera(options.toBuilder().center(Point.fromLngLat(location.longitude, location.latitude)).build())
    }

    // Re-sets the current value so that observers redraw with the new padding.
    private fun refreshRouteState() {
        routeModeViewModel.selection.value = routeModeViewModel.selection.value?.copy()
    }

    private fun refreshPlaceSelectMarkers() {
        val detail = placeSelectMarkersViewModel.detail.value ?: return
        placeSelectMarkersViewModel.detail.value = detail
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insetsState.windowInsets != insets) {
            insetsState.windowInsets = insets
            // Running camera animations are cancelled before the new padding is applied, so an
            // animation already in flight does not carry on over the padding change.
            loader?.mapboxMap?.cameraAnimationsPlugin { cancelAllAnimators() }
            updateCameraPadding()
            if (mainActivity.fragmentNavigator.getCurrentFragment() is RouteFragment && routeModeViewModel.busy.value == true) {
                // Posting defers the refresh until after the current insets dispatch has returned,
                // so observers read the padding that was just set.
                Handler(Looper.getMainLooper()).post(::refreshRouteState)
            }
            if (mainActivity.fragmentNavigator.getCurrentFragment() is PlaceSelectFragment) {
                Handler(Looper.getMainLooper()).post(::refreshPlaceSelectMarkers)
            }
        }
        return insets
    }

    /**
     * The loader serves as the lifecycle owner for these observers; the non-null assertion throws
     * if the loader is gone when the map becomes ready.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        val loader = loader!!
        marginViewModel.viewInsets.observe(loader, this::setMargins)
        mapUiViewModel.offset.observe(loader, this::applyMapState)
        // Values from selectedIndex are handled as the new navigation top value.
        navigationViewModel.selectedIndex.observe(loader, this::onNaviTopPercentChanged)
    }
}
