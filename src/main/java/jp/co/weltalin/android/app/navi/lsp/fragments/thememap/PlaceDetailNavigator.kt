/*
 * Declares navigation to a route view for a place and to its detail screen, optionally tagged with
 * a DetailCommonBundle.FromType.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle

interface PlaceDetailNavigator {
    fun setRouteView(uid: String, lat: Double, lon: Double)
    fun openPlaceDetailFragment(uid: String)
    fun openPlaceDetailFragment(uid: String, fromType: DetailCommonBundle.FromType)
}
