/*
 * Sets up the selected-marker display for theme mass points. It supplies activity-scoped view
 * models, a dedicated marker layer and source, and how the camera should frame the selection. The
 * source and layer are built lazily on first use. onStyleAttached and onStyleDetached add and
 * remove them together. onSelectionChanged pushes each new selection into the source.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeSelectedMarkerInjector
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

class ThemeMassSelectedMarkerLayerObserverInjector(
    mapLoader: MapLoader
) : ThemeSelectedMarkerInjector {
    private val source by lazy { ThemeMassSelectedMarkerSource() }

    private val layer by lazy { ThemeMassSelectedMarkerLayer(mapLoader.activity, source) }

    private val filterBarHeightPx by lazy {
        mapLoader.activity.resources.getDimension(R.dimen.theme_filter_bar_height)
    }

    override fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel {
        return ViewModelProviders.of(activity).get(ThemeMassJalroNex::class.java)
    }

    override fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel {
        return ViewModelProviders.of(activity).get(ThemeMassFiltersViewModel::class.java)
    }

    /**
     * Tunes the passed label layer: icons can't overlap each other, icons may be dropped while
     * text still shows, and text may overlap.
     */
    override fun onStyleAttached(mapView: MapboxMap, style: Style, symbolLayer: SymbolLayer?) {
        symbolLayer?.iconAllowOverlap(false)
        symbolLayer?.iconOptional(true)
        symbolLayer?.iconIgnorePlacement(true)
        symbolLayer?.textAllowOverlap(true)
        // The marker layer is added first, then the source is attached; onStyleDetached removes
        // them in the same order.
        layer.addLayer(style)
        source.attach(style)
    }

    override fun onStyleDetached(mapView: MapboxMap, style: Style) {
        layer.removeLayer(style)
        source.detach(style)
    }

    /**
     * Shrinks the visible area in place: 72dp off each side, then the filter bar height off the
     * top and 300dp off the bottom. For example, if dpToPx gives 216 for 72 and 900 for 300, a
     * 1080×1920 rect becomes left 216, right 864, bottom 804.
     */
    override fun setVisibleBounds(rectF: RectF) {
        rectF.inset(ScreenUtils.dpToPx(72).toFloat(), ScreenUtils.dpToPx(72).toFloat())
        rectF.top += filterBarHeightPx
        rectF.bottom -= ScreenUtils.dpToPx(300).toFloat()
    }

    override fun applyCameraOptions(builder: CameraOptions.Builder) {
        // EdgeInsets takes top, left, bottom, right, so only the bottom gets 150dp of padding.
        builder.padding(EdgeInsets(0.0, 0.0, ScreenUtils.dpToPx(150).toDouble(), 0.0))
    }

    override fun createMarkerLayer(style: Style): SymbolLayer? {
        // Uses an existing layer looked up by id and returns null when it is missing or is not a
        // SymbolLayer.
        val layer = LayerUtils.getLayer(style, "creator-labels-selected-app")
        if (layer !is SymbolLayer) return null
        return layer
    }

    override fun onSelectionChanged(selected: ThemePoiFeature?, mapView: MapLoader) {
        // The cast throws if a non-null selection is not a ThemeMassPoiFeature. Null passes
        // through to the source.
        source.updateSource(selected as ThemeMassPoiFeature?, mapView)
    }

    companion object {

    }
}
