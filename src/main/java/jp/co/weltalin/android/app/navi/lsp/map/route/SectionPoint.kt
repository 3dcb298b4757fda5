/*
 * Pairs two optional, mutable coordinates named before and next.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import jp.co.weltalin.android.navikit.core.NKLatLng

data class SectionPoint(
    var before: NKLatLng? = null,
    var next: NKLatLng? = null
)
