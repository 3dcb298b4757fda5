/*
 * Settings for a POI search, and the cap on how many results are kept.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.common

interface ForYouPoiQueryParam {
    val category: String
    val maxCount: Int
    val genre: String
    val range: Int
    val distance: Double
    val sortOrder: String
    val query: String

}
