/*
 * Binds the theme-mass pin layer and its source to the theme map and supplies its view models and
 * on-screen features. The source and the layer built on it are created lazily, and the layer wraps
 * that same source instance. loadFeatures queries the rendered pic-label features in the whole
 * view and hands them to the listener as plain Features.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.map.style2.FeatureLayerListener
import app.map.style2.MapLayerDelegate


import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style

import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapBinding
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader

class ThemeMassPinLayerObserverInjector : ThemeMapBinding {

    private val pinSource = lazy { ThemeMassPinSource() }
    /**
     * Building the layer creates the pin source first, so mapOptions and source share one source
     * instance.
     */
    private val layer = lazy { ThemeMassPinLayer(getPinSource()) }
    private fun getLayerHolder() = layer.value
    private fun getPinSource() = pinSource.value

    override val mapOptions: MapLayerDelegate get() = getLayerHolder()

    companion object {}


    /**
     * View models are keyed by class in the activity store, so this returns the same
     * ThemeMassJalroNex instance that other code in the activity gets for that class.
     */
    override fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel
            = ViewModelProviders.of(activity).get(ThemeMassJalroNex::class.java)

    override fun loadFeatures(
        loader: MapLoader,
        listener: ThemeMapBinding.FeaturesListener
    ) {
        val screenBox = ScreenBox(
            ScreenCoordinate(
                0.0,
                0.0
            ),
            ScreenCoordinate(
                loader.mapView.width.toDouble(),
                loader.mapView.height.toDouble()
            )
        )

        // Only the creator-labels-pic-app layer is queried, with no extra filter.
        loader.mapboxMap.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(screenBox),
            RenderedQueryOptions(
                listOf(
                    "creator-labels-pic-app",
                ),
                null
            )
        ) { queriedFeatures ->
            notifyFeatures(listener, queriedFeatures)
        }
    }

    /**
     * Keyed by ThemeMassFiltersViewModel, so this is a separate instance from one requested as
     * ThemeFiltersViewModel.
     */
    override fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel
        = ViewModelProviders.of(activity).get(ThemeMassFiltersViewModel::class.java)

    private fun notifyFeatures(listener: ThemeMapBinding.FeaturesListener, features: Expected<String, List<QueriedFeature>>) {
        val f = mutableListOf<Feature>()
        // If the query fails, value is null and the listener still receives an empty list.
        features.value?.forEach {
            f.add(it.feature)
        }
        listener.onFeaturesLoaded(f)
    }

    override val source: FeatureLayerListener get() = getPinSource()

    override fun onStyleLoaded(map: MapboxMap, style: Style) {
    }
}
