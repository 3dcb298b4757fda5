/*
 * Keeps a theme map's pin layer loaded and filtered in step with the camera, the filter settings
 * and the current selection. attachActivity picks a binding from the map UI type at that moment.
 * The style callbacks then use it to add or remove the layer and to subscribe or unsubscribe the
 * observers, so attachActivity has to run first. Camera-finished events and filter changes both
 * wait for the next map idle, then have the binding load features into its source.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.MapIdleEventData
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassPinLayerObserverInjector
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

class ThemePinLayerObserver(loader: MapLoader) : MapStyleObserver(loader),Observer<MapPosition?>{
    /**
     * Stays null when the UI type is neither ramen nor theme mass, and then every binding step is
     * skipped.
     */
    private var injector: ThemeMapBinding? = null
    /**
     * The emitted value is ignored; any change to the filters only triggers a reload at the next
     * idle.
     */
    private val filtersObserver = Observer<Any?> { reapplyFilter() }
    private val selectedObserver = Observer<ThemePoiFeature?> { applyMarkerFilter(it) }
    private val cameraPosition: Lazy<MapPositionViewModel> = lazy {
        ViewModelProviders.of(loader.activity).get(
            MapPositionViewModel::class.java
        )
    }

    private fun getCameraPosition(): MapPositionViewModel {
        return cameraPosition.value
    }

    private fun reapplyFilter() {
        // There isnt an easy way to check if camera is finished moving
        // This ensures the features are loaded before applying the filter.
        waitForMapIdle()
    }

    private fun applyMarkerFilter(feature: ThemePoiFeature?) {
        // There isnt an easy way to check if camera is finished moving
        // This ensures the features are loaded before applying the filter.
        waitForMapIdle()
        // Example: selecting a feature with gid "A12" yields gid != "A12", so every pin except the
        // selected one is drawn; a null selection gives the always-true literal and all pins show.
        val expression =
            if (feature != null) {
                Expression.neq(Expression.get("gid"), Expression.literal(feature.gid ?: ""))
            } else {
                Expression.literal(true)
            }
        val layer = injector?.let { injector ->
            injector.mapOptions?.let { mapOptions ->
                mapOptions.layer
            }
        }
        // Skips the filter while the current style has no layer with that id.
        if (layer != null && loader.mapboxMap.getStyle()?.getLayer(layer.layerId) != null) {
            injector?.let { injector -> injector.mapOptions?.let { mapOptions -> mapOptions.filter(expression) } }
        }
    }

    private fun waitForMapIdle() {
        // One-shot listener: it removes itself after the first idle, so each call loads features
        // once, and calls made before idle each queue their own load.
        loader.mapView.getMapboxMap().addOnMapIdleListener(object : OnMapIdleListener {
            override fun onMapIdle(eventData: MapIdleEventData) {
                updatePinFeatures()
                loader.mapView.getMapboxMap().removeOnMapIdleListener(this)
            }
        })
    }

    private fun updatePinFeatures() {
        injector?.let { injector ->
            injector.loadFeatures(
                loader,
                object : ThemeMapBinding.FeaturesListener {
                    override fun onFeaturesLoaded(features: List<Feature>) {
                        // Re-reads injector when the load completes, so features go to whichever
                        // binding is current then.
                        this@ThemePinLayerObserver.injector?.source?.onFeaturesReceived(features, loader)
                    }
                })
        }
    }

    override fun onChanged(o: MapPosition?) {
        // Only FINISHED events reload; null and other event types are ignored.
        if (o != null && MapPositionEventType.FINISHED == o.type) {
            waitForMapIdle()
        }
    }

    override fun attachActivity(activity: FragmentActivity) {
        val mapUiTypeLiveData =
            ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java).getUiType()
        // The UI type is read once here, so a later change does not switch the binding until
        // attachActivity runs again.
        if (mapUiTypeLiveData.value === MapUiType.RAMEN_MAP) {
            injector = RamenPinLayerObserverInjector()
        } else if (mapUiTypeLiveData.value === MapUiType.THEME_MASS_MAP) {
            injector = ThemeMassPinLayerObserverInjector()
        }
    }

    override fun onStyleRemoved(mapboxMap: MapboxMap, style: Style) {
        getCameraPosition().mapPosition.removeObserver(this)
        injector?.let { injector ->
            injector.getFiltersViewModel(loader.activity)?.filters?.removeObserver(filtersObserver)
            injector.getSelectedViewModel(loader.activity).data.removeObserver(selectedObserver)
            injector.mapOptions.removeFromStyle(style)
            injector.source.removeLayers(style)
        }
    }

    override fun onStyleApplied(mapboxMap: MapboxMap, style: Style) {
        // Observing with loader as owner delivers the current values right away, so filters and
        // selection are applied as soon as the style is ready.
        getCameraPosition().mapPosition.observe(loader, this)
        injector?.let { injector ->
            injector.getFiltersViewModel(
                loader.activity
            )?.filters?.observe(loader, filtersObserver)
            injector.getSelectedViewModel(loader.activity).data.observe(loader, selectedObserver)
            injector.onStyleLoaded(mapboxMap, style)
            injector.mapOptions.addToStyle(style)
            injector.source.addLayers(style)
        }
    }
}
