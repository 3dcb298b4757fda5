/*
 * Supplies a ThemeMapPoiCardFragment with its theme-specific parts: key, layout, how to move the
 * map to a POI with an optional zoom, and the route and detail FromType values. It also supplies a
 * selected view model, which may be null, and a bottom-sheet presenter. onCardClosed does nothing
 * by default.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel

interface ThemePoiCardPresenter {
    fun getThemeKey(): String

    fun getLayoutResId(): Int

    fun moveToPoi(poi: ThemePoiFeature?, fragment: ThemeMapPoiCardFragment, zoom: Double?)

    fun getRouteFromType(): RouteResultBundle.FromType

    fun createSelectedViewModel(fragment: ThemeMapPoiCardFragment): ThemeSelectedViewModel?

    fun getDetailFromType(): DetailCommonBundle.FromType

    fun createBottomSheetPresenter(fragment: ThemeMapPoiCardFragment): BottomSheetPresenter

    fun onCardClosed() {}
}
