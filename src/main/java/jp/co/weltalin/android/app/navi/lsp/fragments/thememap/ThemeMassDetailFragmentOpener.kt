/*
 * Callback contract for opening a detail view for one theme POI feature.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature

interface ThemeMassDetailFragmentOpener {
    fun openThemeMassDetailViewFragment(themeFeature: ThemePoiFeature)
}
