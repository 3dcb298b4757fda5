/*
 * Bundles a page view's names, keyed page parameters and link groups, with a flag enabling links.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

/**
 * PageView Event Parameter
 */
data class PageViewParam(
    val pageName: String,
    val enumName: String,
    val linkEnabled: Boolean,
    val pageParams: Map<String, PageParam>,
    val linkDatas: List<LinkData>,
) {

    companion object
}
