/*
 * Adds the selected-ramen-marker layer and source to the map style and takes them out again, and
 * tunes the style's existing selected-marker symbol layer when attached. Selection changes reach
 * the source through onSelectionChanged. setVisibleBounds shrinks the area that counts as visible,
 * and applyCameraOptions pads the camera from below. The view models come from the activity's
 * provider, so every fragment in that activity shares the same instances.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenSelectedMarkerLayer
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenSelectedMarkerSource
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * The loader is only read when selectedLayer or filterBarHeight is first used, and loader.activity
 * is taken at that point.
 */
class RamenSelectedMarkerLayerObserverInjector(loader: MapLoader) : ThemeSelectedMarkerInjector {
    /**
     * One source instance is shared by the layer below and by the attach, detach and selection
     * calls.
     */
    private val selectedSource: RamenSelectedMarkerSource by lazy { RamenSelectedMarkerSource() }
    private val filterBarHeight: Float by lazy {
        loader.activity.resources.getDimension(R.dimen.theme_filter_bar_height)
    }
    private val selectedLayer: RamenSelectedMarkerLayer by lazy {
        RamenSelectedMarkerLayer(
            loader.activity,
            selectedSource
        )
    }

    /**
     * The layer is removed before the source is detached, so the layer no longer refers to the
     * source at that point. This is the reverse of the attach order.
     */
    override fun onStyleDetached(map: MapboxMap, style: Style) {
        selectedLayer.removeLayer(style)
        selectedSource.detach(style)
    }

    override fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel {
        return ViewModelProviders.of(activity).get(RamenJalroNex::class.java)
    }

    /**
     * Each setting is skipped when markerLayer is null. Text may overlap other symbols, and other
     * symbols may be placed over the icon. Because the icon is optional, the text can still show
     * when the icon collides.
     */
    override fun onStyleAttached(map: MapboxMap, style: Style, markerLayer: SymbolLayer?) {
        markerLayer?.iconAllowOverlap(false)
        markerLayer?.iconOptional(true)
        markerLayer?.iconIgnorePlacement(true)
        markerLayer?.textAllowOverlap(true)

        selectedLayer.addLayerAboveLabels(style)
        selectedSource.attach(style)
    }

    /**
     * Changes the given rect in place, so the caller reads the result from the same object. If
     * dpToPx(72) returns 144, a 0..1080 by 0..1920 rect becomes 144..936 across. Vertically it
     * runs from 144 plus the filter bar height down to 1776 minus dpToPx(300).
     */
    override fun setVisibleBounds(bounds: RectF) {
        bounds.inset(ScreenUtils.dpToPx(72).toFloat(), ScreenUtils.dpToPx(72).toFloat())

        bounds.top += filterBarHeight
        bounds.bottom -= ScreenUtils.dpToPx(300).toFloat()
    }

    override fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel {
        return ViewModelProviders.of(activity).get(RamenFiltersViewModel::class.java)
    }

    /**
     * Looks up a layer the style already has. Returns null if the style has no layer with that id
     * or if the layer is not a SymbolLayer.
     */
    override fun createMarkerLayer(style: Style): SymbolLayer? {
        return style.getLayer("ramen-labels-selected") as? SymbolLayer
    }

    /**
     * Passes the selected feature to the selected marker source.
     */
    override fun onSelectionChanged(feature: ThemePoiFeature?, loader: MapLoader) {
        // The feature must be a RamenPoiFeature or null. Any other ThemePoiFeature throws
        // ClassCastException here.
        selectedSource.showSelection(feature as RamenPoiFeature?, loader)
    }

    /**
     * Adds bottom padding to the camera options
     */
    override fun applyCameraOptions(builder: CameraOptions.Builder) {
        // EdgeInsets takes top, left, bottom, right, so only the bottom gets 150dp. Any padding
        // the builder already had is replaced.
        val padding = ScreenUtils.dpToPx(150).toDouble()
        builder.padding(EdgeInsets(0.0, 0.0, padding, 0.0))
    }
}
