/*
 * Supplies the fixed "address" history tag to the base HistoryStore, ignoring whatever type is
 * passed in.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.content.Context

class AddressHistoryStore(context: Context) : HistoryStore(context) {

    override fun getHistoryTag(type: String?): String {
        return TYPE
    }

    companion object {
        const val TYPE = "address"
    }
}
