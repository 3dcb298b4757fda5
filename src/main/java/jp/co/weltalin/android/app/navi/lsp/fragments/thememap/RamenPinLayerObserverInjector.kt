package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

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
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenPinLayer
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenPinSource
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * Supplies the ramen pin layer, its source and the ramen view models to the theme map.
 */
class RamenPinLayerObserverInjector : ThemeMapBinding {
    private val pinSource: RamenPinSource by lazy { RamenPinSource() }
    /**
     * The layer is built on the same source instance that source returns, so both work on the
     * same features.
     */
    private val pinLayer: RamenPinLayer by lazy { RamenPinLayer(pinSource) }

    // region ThemeMapBinding
    override val mapOptions: MapLayerDelegate
        get() {
        return pinLayer
    }

    override fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel {
        return ViewModelProviders.of(activity).get(RamenJalroNex::class.java)
    }

    override fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel {
        return ViewModelProviders.of(activity).get(RamenFiltersViewModel::class.java)
    }

    override val source: FeatureLayerListener

        get() = pinSource

    override fun onStyleLoaded(map: MapboxMap, style: Style) {
        // NOP
    }

    /**
     * Performs a feature query to load the first N visible icons from the map. Will call
     * onFeaturesLoaded() with a list of features.
     */
    override fun loadFeatures(aMapLoader: MapLoader, listener: ThemeMapBinding.FeaturesListener) {

        // Only the "ramen-labels-pic" layer is queried; the null filter adds no extra condition.
        val queryOptions = RenderedQueryOptions(listOf("ramen-labels-pic"), null)
        // The box spans the whole map view, in the map view's own coordinates.
        val queryBox = ScreenBox(
            // left, top
            ScreenCoordinate(0.0, 0.0),
            // right, bottom
            ScreenCoordinate(
                aMapLoader.mapView.width.toDouble(),
                aMapLoader.mapView.height.toDouble()
            )
        )
        // The listener is only called from this callback, not directly from loadFeatures.
        aMapLoader.mapboxMap.queryRenderedFeatures(RenderedQueryGeometry.valueOf(queryBox), queryOptions) {
            collectFeatures(listener, it)
        }
    }
    // endregion

    companion object {
        // region Data conversions
        /**
         * Creates a list of features and passes it to onFeaturesLoaded(). Never sends a
         * list more than 30 in length.
         */
        private fun collectFeatures(listener: ThemeMapBinding.FeaturesListener, features: Expected<String, List<QueriedFeature>>) {
            val output: MutableList<Feature> = ArrayList()
            // A failed query has no value and counts as 0. For example, 45 hits give 30 and 12
            // hits give 12.
            val featureCount = Math.min(features.value?.size ?: 0, 30)
            for (i in 0 until featureCount) {
                // Entries without a feature are skipped, so the list can be shorter than
                // featureCount.
                features.value?.get(i)?.feature?.let { output.add(it) }

            }
            // Runs for every query result, including a failed one, which sends an empty list.
            listener.onFeaturesLoaded(output)
        }
    }
}
