/*
 * Describes one theme map variant to ThemeMapFragment. It supplies the variant's key, layout,
 * title, color, UI type and map style, the setup calls run against the fragment, and factories for
 * its filter presenter and view models. Only onFragmentResumed has a default, which does nothing,
 * so every other member must be implemented. A null marker in onPoiSelected is how an
 * implementation learns that the selection was cleared.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.content.Context
import android.view.View

import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * 各テーママップ
 */
interface ThemeMapType {
    val themeKey: String
    val layoutResId: Int
    fun initialize(fragment: ThemeMapFragment)
    fun getMapUiType(): MapUiType
    fun getMapStyle(context: Context): MapStyle
    val themeColor: Int
    val titleResId: Int
    fun setupFilterChip(fragment: ThemeMapFragment)
    fun createFilterPresenter(mainActivity: MainActivity, view: View): ThemeMapFilterPresenter
    fun createSelectedViewModel(): ThemeSelectedViewModel
    fun onFragmentResumed(fragment: ThemeMapFragment) {}
    fun onPoiSelected(fragment: ThemeMapFragment, marker: ThemePoiFeature?, type: String)
    fun createFiltersViewModel(): ThemeFiltersViewModel
}
