/*
 * Keeps the traffic layer on/off setting in step with the chosen map style. Once the map is ready,
 * it observes the style LiveData, using the loader as lifecycle owner, and passes each emitted
 * style to the update logic. Both view models are fetched lazily from the loader's activity, so a
 * missing activity only surfaces as an IllegalStateException on first access.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapStyle
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener
import traffic.TrafficLayerViewModel

class CarRouteTrafficSettingUpdater(loader: MapLoader) : LoaderListener(loader) {
    private var currentStyle: MapStyle? = null

    private val styleViewModel: MapStyleViewModel by lazy {
        this.loader?.activity?.let { activity ->
            ViewModelProviders.of(activity).get(MapStyleViewModel::class.java)
        } ?: throw IllegalStateException("Must has a activity")
    }

    private val settingViewModel: TrafficLayerViewModel by lazy {
        this.loader?.activity?.let { activity ->
            ViewModelProviders.of(activity).get(TrafficLayerViewModel::class.java)
        } ?: throw IllegalStateException("Must has a activity")
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        styleViewModel.mapStyle.observe(loader!!, Observer { style: MapStyle? -> updateStyle(style) })
    }

    override fun onDestroy() {
    }

    // Mirrors style switches into the traffic layer setting; the car navigation style is ignored
    // and the first style seen is only remembered.
    private fun updateStyle(value: MapStyle?) {
        if (value != null && value != currentStyle) {
            // Returning here leaves currentStyle unchanged, so TRAFFIC, CARNAVI, TRAFFIC writes
            // nothing for the third value, because it equals the remembered style.
            if (value == MapStyles.CARNAVI) {
                return
            }
            // With nothing remembered yet (null to TRAFFIC), the style is only stored; a later
            // TRAFFIC to another style writes false, and the reverse writes true.
            if (currentStyle != null) {
                settingViewModel.trafficLayerSetting.setValue(value == MapStyles.TRAFFIC)
            }
            currentStyle = value
        }
    }
}
