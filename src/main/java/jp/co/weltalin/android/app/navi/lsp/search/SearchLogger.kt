/*
 * Sends favorite-list analytics through CustomLoggerManager, with every entry under the same
 * sec/slk pair.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class SearchLogger(
    private val customLoggerManager: CustomLoggerManager
) {

    /**
     * Logs one view entry for each position from 1 to pageSize, each with empty parameters. A
     * pageSize of 0 or less sends an empty list.
     */
    fun logPageViews(pageSize: Int) {
        customLoggerManager.logViewWithLinkData((1..pageSize).map {
            OptionLinkData(
                favoriteSetEvent.sec, favoriteSetEvent.slk,
                arrayListOf(OptionLinkData.PosData(it, emptyMap()))
            )
        })
    }

    fun logFavoriteClick(pos: Int) {
        logClickEvent(favoriteSetEvent, pos)
    }

    private fun logClickEvent(event: ClickEvent, pos: Int, param: HashMap<String, String>? = null) {
        // A missing param map is sent as a new empty map.
        customLoggerManager.logClick(event.sec, event.slk, pos, param ?: hashMapOf())
    }

    data class ClickEvent(val sec: String, val slk: String)

    companion object {
        private val favoriteSetEvent = ClickEvent("favlst", "set")
    }
}
