package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * Responsibilities:
 * - applyCameraOptions - update CameraOptions to focus on selected ThemePoiFeature
 * - setVisibleBounds - sets visible bounds on the map
 * - getFiltersViewModel - provides ThemeFiltersViewModel so observer can observe existing features
 * - getSelectedViewModel - provides ThemeSelectedViewModel so observer can observe the selected ThemeFeature
 * - createMarkerLayer - provides a SymbolLayer in the correct style for the active map
 */
interface ThemeSelectedMarkerInjector {
    /**
     * Receives the padded visible rectangle in screen pixels. It is called before
     * applyCameraOptions on every camera move.
     */
    fun setVisibleBounds(bounds: RectF)
    /**
     * The center is already set, so changes made here take precedence.
     */
    fun applyCameraOptions(
        builder: CameraOptions.Builder,
    )

    fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel
    fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel
    /**
     * May return null. The observer then skips every visibility and filter update.
     */
    fun createMarkerLayer(style: Style): SymbolLayer?
    fun onStyleAttached(
        mapboxMap: MapboxMap,
        style: Style,
        markerLayer: SymbolLayer?,
    ) { }
    /**
     * Default no-op. onStyleAttached runs last in onStyleApplied, after the view models are
     * observed.
     */
    fun onStyleDetached(mapboxMap: MapboxMap, style: Style) { }
    /**
     * Called after the marker filter and camera move for the new selection.
     */
    fun onSelectionChanged(feature: ThemePoiFeature?, loader: MapLoader) {}
}
