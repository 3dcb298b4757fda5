/*
 * Supplies coupon-specific settings through the ThemeSelectedMarkerInjector interface: camera
 * padding, the screen area that points must fit inside, the activity-scoped view models that hold
 * selection and filter state, and the style layer used for the selected marker. The style and
 * selection callbacks pass straight through to the interface's default behaviour.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.coupon

import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeSelectedMarkerInjector
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils

import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader

/**
 * Theme Map presenter for coupons
 */
class CouponThemeMapPresenter(loader: MapLoader) :
    ThemeSelectedMarkerInjector {

    companion object {
        private const val MAP_COUPON_LABELS_SELECTED = "coupon-labels-selected"
    }

    /**
     * EdgeInsets takes top, left, bottom and right in that order, so only the bottom edge is
     * padded.
     */
    override fun applyCameraOptions(builder: CameraOptions.Builder) {
        // Bottom padding of 150dp
        builder.padding(
            EdgeInsets(
                0.0,
                0.0,
                ScreenUtils.dpToPx(150).toDouble(),
                0.0
            )
        )
    }

    /**
     * Shrinks the given RectF in place. For example, at 3 px per dp on a 0,0–1080,1920 rect, the
     * inset of 216 px gives 216,216–864,1704, the filter bar height is then added to the top, and
     * the bottom drops by 900 to 804.
     */
    override fun setVisibleBounds(bounds: RectF) {
        // Keep a 72dp margin on every side
        bounds.inset(ScreenUtils.dpToPx(72).toFloat(), ScreenUtils.dpToPx(72).toFloat())

        bounds.top += ResourceUtils.getDimension(R.dimen.theme_filter_bar_height) // Make space for filter
        bounds.bottom -= ScreenUtils.dpToPx(300).toFloat() // Keep 300dp free at the bottom
    }

    override fun getSelectedViewModel(activity: FragmentActivity): ThemeSelectedViewModel {
        // ViewModelProviders.of(activity) scopes the view model to the activity, so every caller
        // passing the same activity shares one instance.
        return ViewModelProviders.of(activity).get(CouponJalroNex::class.java)
    }

    override fun getFiltersViewModel(activity: FragmentActivity): ThemeFiltersViewModel {
        return ViewModelProviders.of(activity).get(CouponFiltersViewModel::class.java)
    }

    override fun onStyleAttached(map: MapboxMap, style: Style, layer: SymbolLayer?) {
        super.onStyleAttached(map, style, layer)
    }

    override fun onStyleDetached(map: MapboxMap, style: Style) {
        super.onStyleDetached(map, style)
    }

    override fun createMarkerLayer(style: Style): SymbolLayer? {
        // Looks up a layer that the loaded style must already contain rather than adding one, and
        // yields null when the layer is absent or is not a SymbolLayer.
        return style.getLayer(MAP_COUPON_LABELS_SELECTED) as? SymbolLayer
    }


    override fun onSelectionChanged(feature: ThemePoiFeature?, loader: MapLoader) {
        super.onSelectionChanged(feature, loader)
    }

}
