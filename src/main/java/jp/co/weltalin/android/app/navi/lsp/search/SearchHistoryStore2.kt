/*
 * A HistoryStore whose tag is always "search", whatever type is requested.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.content.Context

class SearchHistoryStore2(context: Context) : HistoryStore(context) {

    override fun getHistoryTag(type: String?): String {
        return "search"
    }
}
