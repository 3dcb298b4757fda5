/*
 * Moves map state between a tab's MapAttributes and the shared view models. applyAttributes pushes
 * saved attributes back in a fixed order: it clears the location mode, then sets floor and style,
 * moves the camera, and finally re-requests tracking. currentAttributes goes the other way,
 * reading the view models and the live camera of the map view that TabController exposes.
 * takeSnapshot grabs a bitmap of that same view.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import android.graphics.Bitmap

import androidx.lifecycle.ViewModelProvider

import app.location2.LocationModeRequest

import app.map.floor.FloorNavigationViewModel

import camera.MapMoveRequest

import mapstyle.MapStyleViewModel

import jp.co.weltalin.android.app.map.multitask.tabs.MapAttributes
import jp.co.weltalin.android.app.map.multitask.tabs.TabOpener
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.MapStyle

class MapStateController(
    private val tabController: TabController,
    viewModelProvider: ViewModelProvider
) {
    /**
     * routeViewModel and mapViewModel are the same LocationViewModel2 instance, since a
     * ViewModelProvider returns one instance per class under the default key.
     */
    private val routeViewModel = viewModelProvider.get(LocationViewModel2::class.java)
    private val floorViewModel = viewModelProvider.get(FloorNavigationViewModel::class.java)
    private val styleViewModel = viewModelProvider.get(MapStyleViewModel::class.java)
    private val mapViewModel = viewModelProvider.get(LocationViewModel2::class.java)

    /**
     * Null or blank input gives null. If the lookup returns a style whose type differs from the
     * input, the result is also null, so setStyle leaves the current style alone.
     */
    private fun resolveStyle(style: String?): MapStyle? =
        style
            ?.takeIf { it.isNotBlank() }
            ?.let { MapStyles.getStyleById(MapStyles.getStyleId(MapStyles.findByType(it))) }
            ?.takeIf { it.type == style }

    /**
     * The floor is only queued in pendingFloor when it differs from the selected one; the same
     * floor again does nothing.
     */
    fun setFloor(floor: Int) {
        if (floorViewModel.selectedFloor.value != floor) {
            floorViewModel.pendingFloor.value = floor
        }
    }

    fun requestTracking(map: MapAttributes, opener: TabOpener) {
        // Only tracking modes are re-requested; a SCHEMA opener is tagged SCHEME, every other
        // opener OTHER, and bearing is narrowed from Double to Float.
        map.locationMode?.takeIf { it.isTracking() }?.let { locationMode ->
            mapViewModel.requestLocationMode(
                LocationModeRequest(
                    mode = locationMode,
                    type = if (opener == TabOpener.SCHEMA) {
                        LocationModeRequestType.SCHEME
                    } else {
                        LocationModeRequestType.OTHER
                    },
                    bearing = map.bearing?.toFloat(),
                    pitch = map.pitch,
                    zoom = map.zoom,
                    false
                )
            )
        }
    }

    fun applyAttributes(attributes: MapAttributes?, opener: TabOpener) {
        if (attributes == null) return
        // Clearing the mode first keeps tracking off while the camera is moved, and
        // requestTracking at the end turns it back on only if the attributes ask for it.
        mapViewModel.requestLocationMode(
            LocationModeRequest(mode = LocationMode.NONE, type = LocationModeRequestType.OTHER)
        )
        attributes.floor?.let { setFloor(it) }
        setStyle(attributes.style)
        restoreCameraState(attributes)
        requestTracking(attributes, opener)
    }

    fun restoreCameraState(map: MapAttributes) {
        // hasState is also true with only zoom, pitch or bearing set, so lat and lng may reach
        // MapMoveRequest as null.
        if (!map.hasState) {
            return
        }
        val lat = map.lat
        val lng = map.lng
        val zoom = map.zoom
        val bearing = map.bearing
        val pitch = map.pitch
        mapViewModel.submitRequest(
            MapMoveRequest(lat, lng, zoom, pitch, bearing, false, true)
        )
    }

    fun setStyle(style: String?) {
        // Writing only on change keeps observers from being notified when the style is unchanged.
        resolveStyle(style)
            ?.takeIf { it != styleViewModel.mapStyle.value }
            ?.let { styleViewModel.mapStyle.value = it }
    }

    /**
     * Returns null while there is no map view or map. The location mode is the last requested
     * mode, not a value read from the map.
     */
    fun currentAttributes(): MapAttributes? = tabController.getMapView()
        ?.mapboxMap
        ?.let { map ->
            val cameraState = map.cameraState
            MapAttributes(
                locationMode = routeViewModel.locationModeRequest.value?.mode,
                floor = floorViewModel.selectedFloor.value,
                style = styleViewModel.mapStyle.value?.type,
                lat = cameraState.center.latitude(),
                lng = cameraState.center.longitude(),
                zoom = cameraState.zoom,
                pitch = cameraState.pitch,
                bearing = cameraState.bearing
            )
        }

    /**
     * Returns null when no map view is available.
     */
    fun takeSnapshot(): Bitmap? = tabController.getMapView()?.snapshot()
}
