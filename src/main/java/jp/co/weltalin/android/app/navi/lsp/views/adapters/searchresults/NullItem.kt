/*
 * Empty search result with no description and no item; the adapter shows it as the ramen button
 * row.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

class NullItem : SearchResultItem {
    override fun getDescription(): String? {
        return null
    }

    override fun hasDescription(): Boolean {
        return false
    }

    override fun getItem(): Any? {
        return null
    }
}
