/*
 * Turns one incoming scheme into a map move, an optional location-mode change and a
 * scheme-specific UI action. For a "yjmap" scheme whose parameter asks for the current location,
 * construction first requests a single location fix. One of the location callbacks then calls
 * showUi. Otherwise showUi runs at once. showUi pushes the lazily built map move request into
 * LocationViewModel2 and then performs the action chosen by scheme. The companion's applyMapStyle
 * is a separate entry point that sets the map style from the parameter.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.location.Location

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import camera.MapMoveRequest

import app.location2.LocationModeRequest

import mapstyle.MapStyleViewModel

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.GeoSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpThemeMapSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.DefaultSchemeAction
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.HttpUiPresenter
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.SchemeAction
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.YjMapUiPresenter
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.models.LocationRequester
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import pushfilter.AngleSource
import pushfilter.CurrentLocationAware
import pushfilter.LatLngSource
import pushfilter.ZoomAdjustable
import pushfilter.ZoomSource

class SchemePresenter(
    private val activity: MainActivity,
    private val scheme: String,
    private val parameter: SchemeParameter
) {

    /**
     * False when the parameter does not implement CurrentLocationAware.
     */
    private val current = (parameter as? CurrentLocationAware)?.isCurrent() ?: false

    /**
     * Built on first access in showUi or onLocationUnavailable, so it is computed after any
     * location callback has passed a location to the parameter.
     */
    private val mapMoveRequest: MapMoveRequest by lazy {
        var latitude: Double? = null
        var longitude: Double? = null

        (parameter as? LatLngSource)?.let {
            // A zero or missing value counts as no coordinate. Later blocks overwrite earlier
            // ones, so a theme parameter with lat 35.0 and areaCutLat 34.5 moves to 34.5.
            if (it.lat != null && it.lat != 0.0 && it.lon != null && it.lon != 0.0) {
                latitude = it.lat
                longitude = it.lon
            }
        }

        (parameter as? HttpThemeMapSchemeParameter)?.let {
            if (it.areaCutLat != null && it.areaCutLat != 0.0 && it.areaCutLng != null && it.areaCutLng != 0.0) {
                latitude = it.areaCutLat
                longitude = it.areaCutLng
            }
        }

        (parameter as? ThemeSchemeParameter)?.let {
            if (it.areaCutLat != null && it.areaCutLat != 0.0 && it.areaCutLng != null && it.areaCutLng != 0.0) {
                latitude = it.areaCutLat
                longitude = it.areaCutLng
            }
        }

        // zoom stays null when the parameter needs no zoom change or has no zoom.
        val zoom = if (parameter.needChangeZoomLevel()) {
            (parameter as? ZoomSource)?.zoomOrDefault
        } else {
            null
        }

        val mode = (parameter as? AngleSource)?.angle
        // A REFRESH angle passes 0.0 for the two values after zoom, which updateViewModel reads as
        // bearing and pitch; any other angle leaves them null.
        val refresh = mode == Angle.REFRESH

        return@lazy MapMoveRequest(
            latitude, longitude, zoom,
            if (refresh) 0.0 else null,
            if (refresh) 0.0 else null,
            false,
            true,
        )
    }

    init {
        // Only "yjmap" with a current-location request waits for a fix, up to 7000 ms.
        val plainLocation = current && scheme == "yjmap"
        if (plainLocation) {
            val locationRequester = LocationRequester()
            locationRequester.requestSingleLocation(
                activity = activity,
                onUnavailable = ::onLocationUnavailable,
                onSuccess = ::onLocation,
                onTimeout = ::onLocationTimeout,
                locationTimeoutMS = 7000L,
            )
        } else {
            showUi()
        }
    }

    private fun showUi() {
        updateViewModel()

        val schemeAction: SchemeAction? = when (scheme) {
            "yjmap" -> {
                YjMapUiPresenter(activity, parameter)
            }
            "geo" -> {
                // These casts throw if a "geo" or "http" scheme arrives with another parameter
                // type.
                DefaultSchemeAction(activity, parameter as GeoSchemeParameter)
            }
            "http", "https" -> {
                HttpUiPresenter(activity, parameter as HttpSchemeParameter)
            }
            else -> {
                // Unknown schemes still get the map move, because updateViewModel already ran.
                null // unsupported
            }
        }
        schemeAction?.perform()
    }

    private fun updateViewModel() {
        val locationViewModel =
            ViewModelProviders.of(activity).get(LocationViewModel2::class.java)
        // prepareSchemeMove is called before the move request is submitted.
        locationViewModel.prepareSchemeMove()
        locationViewModel.submitRequest(mapMoveRequest)

        // The location-mode request reuses the move's bearing as Float, its pitch, zoom and
        // animation flag.
        if (current) {
            locationViewModel.requestLocationMode(
                LocationModeRequest(
                    LocationMode.DEFAULT,
                    LocationModeRequestType.SCHEME,
                    mapMoveRequest.bearing?.toFloat(),
                    mapMoveRequest.pitch,
                    mapMoveRequest.zoom,
                    mapMoveRequest.animation
                )
            )
        }
    }

    private fun onLocation(location: Location) {
        // A finishing activity gets no UI.
        if (activity.isFinishing) {
            return
        }
        (parameter as CurrentLocationAware).setCurrentLocation(location)
        showUi()
    }

    private fun onLocationTimeout(location: Location?) {
        if (activity.isFinishing) {
            return
        }
        // On timeout the location may be null; the UI is shown either way.
        if (location != null) {
            (parameter as CurrentLocationAware).setCurrentLocation(location)
        }
        showUi()
    }

    private fun onLocationUnavailable() {
        showUi()
        // Location requirements are checked only when the parameter gave no coordinates to move
        // to.
        if (mapMoveRequest.lat == null || mapMoveRequest.lng == null) {
            val lm = IndoorLocationController.getInstance()
            lm.checkLocationRequirements(activity)
        }
    }

    companion object {

        fun applyMapStyle(activity: FragmentActivity, parameter: SchemeParameter) {
            // Returns when the parameter is not ZoomAdjustable, has no map type, or the type maps
            // to no style.
            val mapStyle = (parameter as? ZoomAdjustable)?.mapType?.toMapStyle() ?: return
            // Theme parameters never change the map style, even when they carry a map type.
            if (parameter is ThemeSchemeParameter) return

            ViewModelProviders.of(activity)[MapStyleViewModel::class.java].mapStyle.value = mapStyle
        }
    }
}
