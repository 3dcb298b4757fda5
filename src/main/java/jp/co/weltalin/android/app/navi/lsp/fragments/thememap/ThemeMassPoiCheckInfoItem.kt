/*
 * Holds one check-info string together with an isCheckImage flag.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

data class ThemeMassPoiCheckInfoItem(
    val isCheckImage: Boolean,
    val checkInfo: String
)
