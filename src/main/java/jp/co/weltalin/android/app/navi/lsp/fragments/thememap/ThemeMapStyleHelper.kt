/*
 * Per-theme style behaviour for a Mapbox map: it builds the theme's view models from an activity,
 * turns filter maps into style expressions, picks the POI and label layers, reacts to style load
 * and change, and converts raw features into ThemePoiFeature.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import androidx.fragment.app.FragmentActivity
import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel

interface ThemeMapStyleHelper {
    fun createSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel
    fun createFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel
    /**
     * Takes the same String-to-Any filter map that FilterChangeListener.onFilterChanged receives.
     */
    fun buildFilterExpressions(filters: Map<String, Any>): List<Expression>?
    fun getPoiLayers(style: Style): List<Layer>
    fun getLabelLayers(style: Style): List<Layer>
    fun isThemeLayer(layer: Layer): Boolean
    fun onStyleLoaded(mapboxMap: MapboxMap, style: Style)
    fun onStyleChanged(mapboxMap: MapboxMap, style: Style)
    fun toThemePoiFeature(feature: Feature, id: String): ThemePoiFeature?
}
