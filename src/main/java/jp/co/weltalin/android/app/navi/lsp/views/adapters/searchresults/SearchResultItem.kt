/*
 * Common contract for the rows of the place search result list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

interface SearchResultItem {
    fun getDescription(): String?
    fun hasDescription(): Boolean
    fun getItem(): Any?
}
