/*
 * Colors applied to every item built from POI search results.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.common

interface ForYouDisplayInfo {
    val background: Int
    val textColor: Int
}
