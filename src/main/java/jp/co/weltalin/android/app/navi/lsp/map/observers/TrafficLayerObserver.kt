/*
 * Switches the requested map style between TRAFFIC and the theme style when the traffic layer
 * setting changes, but only on the route summary UI while a light, dark or traffic style is
 * loaded. It registers its LiveData observers in onStarted and removes them in onDestroyed, where
 * it also sets the loader to the style currently held by MapStyleViewModel. Style change callbacks
 * are empty.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

import mapstyle.MapStyleViewModel

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

import traffic.TrafficLayerViewModel

class TrafficLayerObserver(loader: MapLoader) : MapStyleObserver(loader) {
    /**
     * View models are fetched lazily from the loader's activity, so they are shared with other
     * users of that activity scope.
     */
    private val settingViewModel: TrafficLayerViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(TrafficLayerViewModel::class.java)
    }
    private val mapStyleViewModel: MapStyleViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapStyleViewModel::class.java)
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java)
    }
    /**
     * Kept as fields so the same instances can be removed in onDestroyed.
     */
    private val trafficSettingObserver = Observer<Boolean?> { updateTrafficStyle(it) }
    /**
     * onMapUiTypeChanged does nothing, so a UI type change alone never reevaluates the traffic
     * style.
     */
    private val uiTypeObserver = Observer<MapUiType> { onMapUiTypeChanged(it) }

    override fun onStarted() {
        super.onStarted()
        // Both observers are bound to the activity's lifecycle and are removed when this observer
        // is destroyed.
        settingViewModel.trafficLayerSetting.observe(loader.activity, trafficSettingObserver)
        mapUiViewModel.getUiType().observe(loader.activity, uiTypeObserver)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        settingViewModel.trafficLayerSetting.removeObserver(trafficSettingObserver)
        mapUiViewModel.getUiType().removeObserver(uiTypeObserver)
        loader.setMapStyle(mapStyleViewModel.mapStyle.value)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
    }

    private fun onMapUiTypeChanged(type: MapUiType) {
    }

    /**
     * Writes only the view model, not the loader. A null or false setting selects the theme's
     * style; LiveData delivers the current setting right after observe, so this also runs once at
     * start.
     */
    private fun updateTrafficStyle(enabled: Boolean?) {
        if (loader.mapStyle?.type != MapStyles.LIGHT_MODE.type &&
                loader.mapStyle?.type != MapStyles.TRAFFIC.type &&
                loader.mapStyle?.type != MapStyles.DARK_MODE.type) {
            return
        }
        if (mapUiViewModel.getUiType().value != MapUiType.ROUTE_SUMMARY) {
            return
        }
        if (enabled == true) {
            mapStyleViewModel.mapStyle.value = MapStyles.TRAFFIC
        } else {
            mapStyleViewModel.mapStyle.value = ThemeUtils.getMapStyle(MainApplication.getInstance().resources)
        }
    }
}
