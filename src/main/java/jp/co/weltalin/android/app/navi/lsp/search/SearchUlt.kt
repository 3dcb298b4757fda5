/*
 * Builds the measurement logs for the search screen and sends them through the fragment's
 * customLoggerManager. buildScreen describes the page and its clickable links as a PageViewParam,
 * while logResults reports the link positions for the history and suggestion rows now shown. Each
 * remaining public method logs one click through logClick or one event through logEvent, using
 * fixed key pairs. The search list positions are fixed: address 1, home 2, office 3, favorites 4,
 * and events from 5 on.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink as ClickData
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.RangeUtils
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

/**
 * 計測
 */
class SearchUlt(private val fragment: BaseFragment) {
    companion object {}

    /**
     * Read once at construction and then used for every log this instance sends.
     */
    private val loggerManager = fragment.customLoggerManager

    enum class PoiType(val type: String) {
        QUERY("query"),
        NEAR_ME("nearme")
    }

    /*
     * LinkData
     */

    private fun logHistory(list: List<ResponseEntity>?) {
        // A null or empty history logs nothing.
        if (list.isNullOrEmpty()) {
            return
        }
        val linkList = mutableListOf<OptionLinkData>()
        // The delete-all and more links always sit at position 0, apart from the per-row
        // positions.
        linkList.add(OptionLinkData("hist", "alldel", listOf(OptionLinkData.PosData(0, emptyMap()))))
        // Row positions start at 1 and stop at 15, so a history of 20 entries logs the same
        // positions as one of 15.
        val posList = if (list.isEmpty()) {
            listOf()
        } else if (list.size > 15) {
            RangeUtils.range(1, 15)
        } else {
            RangeUtils.range(1, list.size)
        }
        // Each history row gets both a list link and a delete link at the same position.
        linkList.add(OptionLinkData("hist", "histlst", posList.map { OptionLinkData.PosData(it, emptyMap()) }))
        linkList.add(OptionLinkData("hist", "histdel", posList.map { OptionLinkData.PosData(it, emptyMap()) }))
        linkList.add(OptionLinkData("hist", "more", listOf(OptionLinkData.PosData(0, emptyMap()))))
        loggerManager.logViewWithLinkData(linkList)
    }

    private fun logSuggest(list: List<SuggestRowEntity>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        var linkDataList = mutableListOf<OptionLinkData>()
        // Suggestion positions run from 1 up to the full list size with no cap, and each row gets
        // a list link and a set link.
        val posList = RangeUtils.range(1, list.size)
        linkDataList.add(OptionLinkData("sgst", "sgstlst", posList.map { OptionLinkData.PosData(it, emptyMap()) }))
        linkDataList.add(OptionLinkData("sgst", "sgstset", posList.map { OptionLinkData.PosData(it, emptyMap()) }))
        loggerManager.logViewWithLinkData(linkDataList)
    }

    /*
     * Log
     */

    private fun logClick(ckey: String, cval: String, clickData: HashMap<String, String>?, pos: Int) {
        // A null click map becomes an empty one, so the logger always receives a map.
        loggerManager.logClick(ckey, cval, pos, clickData ?: hashMapOf())
    }

    private fun logEvent(action: String, clickData: HashMap<String, String>) {
        loggerManager.logEvent(action, clickData)
    }

    /*
     * PageViewParam と LinkData
     */


    fun logResults(historyList: List<ResponseEntity>? = null, suggestList: List<SuggestRowEntity>? = null) {
        // History and suggestions are logged separately; either may be null and is then skipped.
        logHistory(historyList)
        logSuggest(suggestList)
    }

    fun buildScreen(eventSize: Int, homeSet: Boolean, officeSet: Boolean): PageViewParam {
        val pageParam = PageParam(value = "search", required = true)
        val pageContext = PageParam(value = "srch", required = true)
        val pageParamMap = mapOf(
            "pagetype" to pageParam,
            "conttype" to pageContext
        )
        // The header and search-bar links are all declared at position "0".
        val headerData = LinkData("hed", false, listOf(ClickData("bckbtn", "0")))
        val searchBarData = LinkData("ipt", false, listOf(ClickData("iptarea", "0"), ClickData("delbtn", "0"), ClickData("voicon", "0"), ClickData("route", "0")))
        val dataList = mutableListOf<ClickData>()
        dataList.add(ClickData("addr", "1"))
        dataList.add(ClickData("favlst", "4"))
        // Home and office switch between set and register keys but keep positions 2 and 3 either
        // way.
        if (homeSet) {
            dataList.add(ClickData("homeset", "2"))
        } else {
            dataList.add(ClickData("homereg", "2"))
        }
        if (officeSet) {
            dataList.add(ClickData("offcset", "3"))
        } else {
            dataList.add(ClickData("offcreg", "3"))
        }
        // Events follow the four fixed rows; with eventSize 3 the range asked for is 5 to 7 (5 + 3
        // - 1), one event link per position.
        val startPos = 5
        val iterateNum = 1
        // An eventSize of zero or less adds no event links.
        if (eventSize > 0) {
            val posList = RangeUtils.range(startPos, eventSize + startPos - iterateNum)
            posList.forEach { pos ->
                dataList.add(ClickData("event", pos.toString()))
            }
        }
        val responseListData = LinkData("srchlst", false, dataList)
        val linkDataList = listOf(headerData, searchBarData, responseListData)
        val pageViewParam = PageViewParam(
                pageName = "検索トップ（キーワード検索）（id6-1）",
                enumName = "SearchTop",
                linkEnabled = true,
                pageParams = pageParamMap,
                linkDatas = linkDataList
        )
        return pageViewParam
    }

    /*
     * ClickData
     */

    fun logAddressClick() {
        // Uses the same key and position 1 that buildScreen gives the address row.
        logClick("srchlst", "addr", null, 1)
    }

    fun logNearMeAppear(nearmeGenre: String) {
        logEvent(
            "appear",
            hashMapOf("nearme" to nearmeGenre)
        )
    }

    fun logSuggestSetClick(position: Int) {
        // The position should line up with the 1-based positions reported by logSuggest.
        logClick("sgst", "sgstset", null, position)
    }

    /**
     * The column number is sent as a string under pos, with the title as name and the keyword as
     * query.
     */
    fun logAssist(columnNumber: Int, title: String, keyword: String) {
        logEvent(
            "assist",
            hashMapOf(
                "pos" to columnNumber.toString(),
                "name" to title,
                "query" to keyword
            )
        )
    }

    fun logHistoryAllDelete() {
        // Position 0 matches the delete-all link logged by logHistory.
        logClick("hist", "alldel", null, 0)
    }

    fun logDeleteButton(keyword: String) {
        // The current keyword goes along as squery; position 0 matches the delbtn link in
        // buildScreen.
        logClick("ipt", "delbtn", hashMapOf("squery" to keyword), 0)
    }

    fun logHistoryDelete(columnNumber: Int) {
        // columnNumber should be the 1-based row position that logHistory reported.
        logClick("hist", "histdel", null, columnNumber)
    }

    fun logInputAreaClick() {
        logClick("ipt", "iptarea", null, 0)
    }

    fun logFavoriteClick() {
        // Position 4 matches the favorites row in buildScreen.
        logClick("srchlst", "favlst", null, 4)
    }

    fun logHistoryListClick(columnNumber: Int) {
        logClick("hist", "histlst", null, columnNumber)
    }

    fun logHistoryEvent(pos: Int, name: String, query: String, type: String) {
        // type is sent under the key tag, alongside the stringified position, name and query.
        logEvent(
            "history",
            hashMapOf(
                "pos" to pos.toString(),
                "name" to name,
                "query" to query,
                "tag" to type
            )
        )
    }

    fun logHomeRegister() {
        // Register and set share position 2; log the one that matches the homeSet value given to
        // buildScreen.
        logClick("srchlst", "homereg", null, 2)
    }

    fun logHomeSet() {
        logClick("srchlst", "homeset", null, 2)
    }

    fun logHistoryMore() {
        logClick("hist", "more", null, 0)
    }

    fun logOfficeRegister() {
        // Register and set share position 3; log the one that matches the officeSet value given to
        // buildScreen.
        logClick("srchlst", "offcreg", null, 3)
    }

    fun logOfficeSet() {
        logClick("srchlst", "offcset", null, 3)
    }

    fun logQueryInput(sgstnum: Int, restime: Long, query: String, assistid: String?) {
        // Numbers are sent as strings, and a null assistid becomes an empty string so every key is
        // present.
        logEvent(
            "queryinp",
            hashMapOf("sgstnum" to sgstnum.toString(),
                "restime" to restime.toString(),
                "query" to query,
                "assistid" to (assistid ?: ""))
        )
    }

    fun logSuggestSelect(poitype: String, pos: Int, name: String, query: String, id: String?) {
        // A null id is sent as an empty string, so the event always carries all five keys.
        logEvent(
            "suggest",
            hashMapOf("poitype" to poitype,
                "pos" to pos.toString(),
                "name" to name,
                "query" to query,
                "id" to (id ?: ""))
        )
    }

}
