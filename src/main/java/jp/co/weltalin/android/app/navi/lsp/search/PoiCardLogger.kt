/*
 * Sends analytics logs for a place result card screen. It logs page views with link data that
 * lists which buttons can be tapped, click and swipe events, favorite, balloon and insert events,
 * and keyword search logs to SpaceLogger. Values come from the card bundle, from the presenter's
 * searcher view model (filters, search gid and the result bucket) and from setters the card calls.
 * logResultView rebuilds the shared linkData list and sends the view, and logViewIfPending can
 * resend it only after that first call. Request and test ids use presenterSort and presenterRoute
 * first, then the current result's bucket, and are left blank for TAP_AFTER_SEARCH cards.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import app.poi.getTitleLabel
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.extension.getSearchLogParams
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceLogger
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiResultCardPresenter
import poi.PoiFeature

class PoiCardLogger(
    private val cardBundle: PoiCardBundle,
    private val presenter: PoiResultCardPresenter,
    private val fragment: BaseFragment
) {

    /**
     * Pairs a section id (sec) with a link id (slk). The same constants are used in the link data
     * of view logs and in click logs, so the two always name a button the same way.
     */
    class ClickEvent(val sec: String, val slk: String) {
        companion object {
            @JvmField
            val searchButton = ClickEvent("rsrch", "rsrchbtn")
            @JvmField
            val cardButton = ClickEvent("poicard", "cardbtn")
            @JvmField
            val favoriteButton = ClickEvent("poicard", "favbtn")
            @JvmField
            val walkNaviButton = ClickEvent("poicard", "wlknav")
            @JvmField
            val carNaviButton = ClickEvent("poicard", "carnavi")
            @JvmField
            val routeButton = ClickEvent("poicard", "rutbtn")
            @JvmField
            val articleButton = ClickEvent("poicard", "article")
            @JvmField
            val resultIconButton = ClickEvent("rslticon", "icon")
            @JvmField
            val searchBarButton = ClickEvent("hed", "srchbar")
            @JvmField
            val backButton = ClickEvent("hed", "bacbtn")
            @JvmField
            val cancelButton = ClickEvent("hed", "cnclbtn")
            @JvmField
            val listButton = ClickEvent("cntrl", "list")
            @JvmField
            val photoButton = ClickEvent("cntrl", "photo")
            @JvmField
            val mapButton = ClickEvent("cntrl", "map")
            @JvmField
            val websiteButton = ClickEvent("poicard", "website")
            @JvmField
            val previousIconButton = ClickEvent("rslticon", "previcon")
        }

        /**
         * Compares by value, so a ClickEvent built elsewhere with the same two strings equals a
         * shared constant. hashCode combines the same two fields so hashed collections stay
         * consistent with this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClickEvent) return false
            if (sec != other.sec) return false
            if (slk != other.slk) return false
            return true
        }

        override fun hashCode(): Int {
            var result = sec.hashCode()
            result = 31 * result + slk.hashCode()
            return result
        }

        override fun toString(): String = "ClickEvent(sec=$sec, slk=$slk)"
    }

    /**
     * Shared mutable state. logResultView clears and refills it, buildResultItems appends
     * per-button entries to it as a side effect, and logViewIfPending resends it unchanged.
     */
    private val linkData = arrayListOf<OptionLinkData>()

    private val loggerManager: CustomLoggerManager = fragment.customLoggerManager

    private var entryMode: String? = null

    private var previousPage: String? = null
    /**
     * Uses the bundle's origin first and falls back to the searcher view model's origin.
     */
    private var fromPage: String? = cardBundle.from ?: presenter.searcherViewModel.from

    private var keyword: String? = null

    /**
     * Stays true until logResultView first runs, so logViewIfPending cannot send a view while
     * linkData is still empty.
     */
    private var viewPending: Boolean = true

    /**
     * Origins "article" and "recommend" are moved into previousPage, so buildPageLog reports them
     * as "prev" with an empty "from". keyword is read from getPageKey only once here and changes
     * later only through setKeyword.
     */
    init {
        if (fromPage == "article" || fromPage == "recommend") {
            previousPage = fromPage
            fromPage = null
        }
        keyword = getPageKey()
    }

    fun setFromPage(fromType: String?) {
        fromPage = fromType
    }




    fun setEntryMode(mode: String?) {
        entryMode = mode
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }


    /**
     * Returns a new mutable map on each call, so callers can add keys such as rutstate. For
     * example, gid "g1", type "event" and no label give {to_ctsid: "g1", to_ctype: "place",
     * plctype: "event", reqid: getRequestId()}. A null or empty gid makes both to_ctsid and
     * to_ctype "".
     */
    fun buildLogParams(gid: String?, type: String?, labelType: String? = null): HashMap<String, String> {
        val logParams = hashMapOf(
            "to_ctsid" to (gid ?: ""),
            "to_ctype" to (if (TextUtils.isEmpty(gid)) "" else "place")
        )
        if (labelType != null) {
            logParams["topic"] = labelType
        }
        if (type != null) {
            logParams["plctype"] = type
        }
        logParams["reqid"] = getRequestId()

        return logParams
    }

    /**
     * Sends only when viewPending is false, that is after logResultView has run. It then resends
     * the linkData from that call together with the keyword search log.
     */
    fun logViewIfPending() {
        if (!viewPending) {
            loggerManager.logViewWithLinkData(linkData)
            // SpaceLogger にキーワード検索ログを送信
            SpaceLogger.logSearchKeyword(getPageKey() ?: "", getLoggerPsid())
        }
    }

    /**
     * posAndGid is the 1-based position of the selected card and is matched against index + 1.
     * Because buildResultItems runs before the rslticon entry is built, the selected card's button
     * entries come first in linkData.
     */
    fun logResultView(posAndGid: Int, resultEntities: List<PoiResultEntity>?, routeStatus: String) {
        viewPending = false

        linkData.clear()
        if (resultEntities != null) {
            linkData.add(OptionLinkData(
                ClickEvent.resultIconButton.sec,
                ClickEvent.resultIconButton.slk,
                buildResultItems(posAndGid, resultEntities, routeStatus)
            ))
        }

        // For a card tapped after a search, the earlier result list is read from the
        // PoiListViewModel scoped to the activity. It is built without a routeStatus, so it adds
        // no button entries. This step is skipped when the fragment has no activity.
        if (isTapAfterSearch()) {
            fragment.activity?.let  {
                val poiListViewModel = ViewModelProviders.of(it).get(PoiListViewModel::class.java)
                val poiList = poiListViewModel.poiList.value

                linkData.add(OptionLinkData(
                    ClickEvent.previousIconButton.sec,
                    ClickEvent.previousIconButton.slk,
                    buildResultItems(resultEntities = poiList)
                ))
            }
        }
        loggerManager.logViewWithLinkData(linkData)
        // SpaceLogger にキーワード検索ログを送信
        SpaceLogger.logSearchKeyword(getPageKey() ?: "", getLoggerPsid())
    }

    /**
     * Null and any type other than WALK or CAR are logged as "train".
     */
    fun logResultViewByTransit(posAndGid: Int, resultEntities: List<PoiResultEntity>?, type: RouteSearchManager.TransitType?) {
        logResultView(
            posAndGid,
            resultEntities,
            when (type) {
                RouteSearchManager.TransitType.WALK -> "walk"
                RouteSearchManager.TransitType.CAR -> "car"
                else -> "train"
            }
        )
    }

    /**
     * Builds one PosData per entity at positions 1..n, using defaultParams without a topic. For
     * example, with 3 entities, posAndGid 2 and routeStatus "walk", only index 1 adds the card,
     * favorite, walk, car and route entries (plus optional article and website entries) to
     * linkData, each with itemParams that carry the label topic.
     */
    private fun buildResultItems(posAndGid: Int? = null, resultEntities: List<PoiResultEntity>?, routeStatus: String? = null): ArrayList<OptionLinkData.PosData> {
        val data = arrayListOf<OptionLinkData.PosData>()
        resultEntities?.forEachIndexed { index, resultEntity ->
            val titleLabel = resultEntity.getTitleLabel()
            val labelType = titleLabel?.labelType
            val defaultParams = buildLogParams(resultEntity.gid, resultEntity.type).toMap()
            val itemParams = buildLogParams(resultEntity.gid, resultEntity.type, labelType).toMap()

            // The selected card also gets link data for each of its buttons
            if (index + 1 == posAndGid && routeStatus != null) {
                linkData.add(OptionLinkData(
                    ClickEvent.cardButton.sec,
                    ClickEvent.cardButton.slk,
                    listOf(OptionLinkData.PosData(index + 1, itemParams))
                ))

                linkData.add(OptionLinkData(
                    ClickEvent.favoriteButton.sec,
                    ClickEvent.favoriteButton.slk,
                    listOf(OptionLinkData.PosData(index + 1, itemParams))
                ))

                linkData.add(OptionLinkData(
                    ClickEvent.walkNaviButton.sec,
                    ClickEvent.walkNaviButton.slk,
                    listOf(OptionLinkData.PosData(index + 1, itemParams))
                ))
                linkData.add(OptionLinkData(
                    ClickEvent.carNaviButton.sec,
                    ClickEvent.carNaviButton.slk,
                    listOf(OptionLinkData.PosData(index + 1, itemParams))
                ))
                // Adds the article entry only when the recommend map has an "article" key.
                resultEntity.recommend?.let {
                    if (it.containsKey("article")) {
                        linkData.add(
                            OptionLinkData(
                                ClickEvent.articleButton.sec,
                                ClickEvent.articleButton.slk,
                                listOf(OptionLinkData.PosData(index + 1, itemParams))
                            )
                        )
                    }
                }
                // Adds the website entry only when the type string maps to PlaceResultType.EVENT.
                if (PlaceResultType.getFromTypeString(resultEntity.type) == PlaceResultType.EVENT) {
                    linkData.add(OptionLinkData(
                        ClickEvent.websiteButton.sec,
                        ClickEvent.websiteButton.slk,
                        listOf(OptionLinkData.PosData(index + 1, itemParams))
                    ))
                }

                // Uses a fresh map so that rutstate appears only on the route entry and not in
                // itemParams.
                val routeParams = buildLogParams(resultEntity.gid, resultEntity.type, labelType)
                routeParams["rutstate"] = routeStatus
                linkData.add(OptionLinkData(
                    ClickEvent.routeButton.sec,
                    ClickEvent.routeButton.slk,
                    listOf(OptionLinkData.PosData(index + 1, routeParams.toMap()))
                ))
            }

            // Every entity gets this entry, the selected one included.
            data.add(OptionLinkData.PosData(index + 1, defaultParams))
        }
        return data
    }

    fun logCardSwipe(direction: String, targetCardNumber: Int) {
        loggerManager.logEvent(
            "crdswp",
            hashMapOf(
                "dir" to direction,
                "to" to targetCardNumber.toString()
            )
        )
    }

    // Logs the swipe direction for a sheet state change; returns false for states that are not logged
    fun logCardSwipeByState(state: Int, lastState: Int, position: Int): Boolean {
        // State 3 logs "up", and states 5 and 6 log "down". State 4 logs "down" after 3 and "up"
        // after 6. For any other previous state it logs nothing but still returns true. All other
        // states return false.
        when (state) {
            3 -> logCardSwipe("up", position)
            4 -> when (lastState) {
                3 -> logCardSwipe("down", position)
                6 -> logCardSwipe("up", position)
            }
            5, 6 -> logCardSwipe("down", position)
            else -> return false
        }
        return true
    }

    fun logFavoriteAction(opeType: String) {
        loggerManager.logEvent(
            "favact",
            hashMapOf("ope" to opeType)
        )
    }

    /**
     * A null params map is sent as an empty map.
     */
    private fun logClickWithParams(event: ClickEvent, posAndGid: Int, params: HashMap<String, String>?) {
        loggerManager.logClick(event.sec, event.slk, posAndGid, params ?: hashMapOf())
    }

    /**
     * Sends rutstate "none" for route clicks, while the route entry in view link data carries the
     * actual route status.
     */
    fun logRouteClick(posAndGid: Int, poiResultEntity: PoiResultEntity) {
        val params = buildLogParams(poiResultEntity.gid, poiResultEntity.type)
        params["rutstate"] = "none"
        logClickWithParams(ClickEvent.routeButton, posAndGid, params)
    }

    /**
     * titleLabel becomes the "topic" parameter when it is given.
     */
    fun logClickWithEntity(event: ClickEvent, posAndGid: Int, entity: PoiResultEntity, titleLabel: String? = null) {
        loggerManager.logClick(
            event.sec,
            event.slk,
            posAndGid,
            buildLogParams(entity.gid, entity.type, titleLabel)
        )
    }

    fun logClick(event: ClickEvent, posAndGid: Int) {
        loggerManager.logClick(event.sec, event.slk, posAndGid)
    }

    /**
     * The feature's id is used in place of a gid.
     */
    fun logPreviousIcon(resultEntity: PoiFeature, posAndGid: Int) {
        val event = ClickEvent.previousIconButton
        loggerManager.logClick(
            event.sec,
            event.slk,
            posAndGid,
            buildLogParams(resultEntity.id, resultEntity.type)
        )
    }

    /**
     * Builds the insert parameters from the search result, using the current fromPage or "".
     */
    fun logInsert(result: SearchResult) {
        loggerManager.logEvent(
            "ins",
            result.getSearchLogParams(fragment.activity, true, fromPage ?: "")
        )
    }

    fun sendBeaconPv() {
        fragment.doViewBeaconWithPvRequest()
    }

    fun logBalloonAction(action: String) {
        val params = hashMapOf(
            "action" to action,
            "page" to "poicard"
        )
        loggerManager.logEvent("balloon", params)
    }

    fun logSpotTap() {
        loggerManager?.let {
            it.logEvent("fspotap", hashMapOf())
        }
    }

    /**
     * Checked in order. Any non-empty gid (filter gid, bundle gid or searchGid) gives "gid".
     * Otherwise the "mapaddr" entry mode or an empty keyword gives "ac", and anything else gives
     * "keyword". For example, entryMode "mapaddr" with keyword "cafe" and no gids gives "ac".
     */
    private fun getSearchMode(): String {
        return when {
            !presenter.searcherViewModel.filtersLiveData.value?.gid.isNullOrEmpty()
                    || !cardBundle.gid.isNullOrEmpty()
                    || getSearchQuery().isNotEmpty() -> "gid"

            entryMode == "mapaddr" -> "ac"

            keyword.isNullOrEmpty() -> "ac"
            else -> "keyword"
        }
    }

    fun getSearchQuery(): String {
        return presenter.searcherViewModel.searchGid ?: ""
    }

    fun getLoggerManager(): CustomLoggerManager {
        return loggerManager
    }

    fun getPolygon(): String? {
        return presenter.searcherViewModel.governmentCode
    }

    private fun isTapAfterSearch(): Boolean {
        return presenter.cardType == PoiCardBundle.CardType.TAP_AFTER_SEARCH
    }

    /**
     * The search request id (presenterSort) and test id (presenterRoute) of this card's logs, set
     * when a result arrives; a card opened by a map tap sets both to "". While unset they are read
     * from the current result's bucket.
     */
    var presenterSort: String? = null
    var presenterRoute: String? = null

    /**
     * Only null falls through the elvis chain. An empty presenterRoute is returned as "" without
     * reading the bucket.
     */
    fun getVtestId(): String {
        return presenterRoute ?: bucket()?.vtestid ?: ""
    }

    /**
     * Uses the filter query when it is non-empty, otherwise the card bundle's title.
     */
    fun getPageKey(): String? {
        return if (presenter.searcherViewModel.filtersLiveData.value?.query.isNullOrEmpty()) {
            cardBundle.title
        } else {
            presenter.searcherViewModel.filtersLiveData.value?.query
        }
    }

    /**
     * Always "" for TAP_AFTER_SEARCH cards. Otherwise presenterSort is used, then the bucket's
     * reqid when presenterSort is null. As with getVtestId, an empty presenterSort stays "".
     */
    fun getRequestId(): String {
        return if (isTapAfterSearch()) {
            ""
        } else {
            presenterSort ?: bucket()?.reqid ?: ""
        }
    }

    fun getSpaceId(): SpaceId {
        return if (presenter.cardType == PoiCardBundle.CardType.SEARCH_NEARME) {
            SpaceId.NearMe
        } else {
            SpaceId.DisplayResultCard
        }
    }

    fun getKeyword(): String? {
        return keyword
    }

    /**
     * Lists every header, re-search, control and card button at position "0", then appends the
     * common map modules. For TAP_AFTER_SEARCH cards, query, prev, reqid, vtestid and polygon are
     * blanked, and frmreqid carries the bucket's reqid. For all other cards frmreqid is blank.
     * rsltcnt and results both hold resultCount.
     */
    fun buildPageLog(resultCount: Int): PageViewParam {
        val linkDataList = mutableListOf(
            LinkData(
                sec = "hed",
                optional = false,
                links = listOf(
                    UltLink(slk = "cnclbtn", pos = "0"),
                    UltLink(slk = "bacbtn", pos = "0"),
                    UltLink(slk = "srchbar", pos = "0"),
                    UltLink(slk = "voicon", pos = "0")
                )
            ),
            LinkData(
                sec = "rsrch",
                optional = false,
                links = listOf(UltLink(slk = "rsrchbtn", pos = "0"))
            ),
            LinkData(
                sec = "cntrl",
                optional = false,
                links = listOf(
                    UltLink(slk = "list", pos = "0"),
                    UltLink(slk = "photo", pos = "0"),
                    UltLink(slk = "map", pos = "0")
                )
            ),
            LinkData(
                sec = "poicard",
                optional = false,
                links = listOf(UltLink(slk = "cardbtn", pos = "0"))
            )
        )
        linkDataList.addAll(CustomLoggerManager.getCommonMapModule())
        val searchResult = presenter.searcherViewModel.resultState.value
        // The query type is taken from the result the view model currently holds, or "" when there
        // is none.
        val qType = searchResult?.placeSearch?.attributes?.bucket?.qtype

        val pageParams = mutableMapOf(
            "query" to PageParam(getKeyword().takeUnless { isTapAfterSearch() } ?: "", false),
            "from" to PageParam(fromPage ?: "", false),
            "prev" to PageParam(previousPage.takeUnless { isTapAfterSearch() } ?: "", false),
            "srchmode" to PageParam(getSearchMode(), false),
            "rsltcnt" to PageParam(resultCount.toString(), false),
            "reqid" to PageParam(getRequestId().takeUnless { isTapAfterSearch() } ?: "", false),
            "vtestid" to PageParam(getVtestId().takeUnless { isTapAfterSearch() } ?: "", false),
            "frmreqid" to PageParam((getFromRequestId() ?: "").takeUnless { !isTapAfterSearch() }
                ?: "", false),
            "polygon" to PageParam(getPolygon()?.takeUnless { isTapAfterSearch() } ?: "", false),
            "q_type" to PageParam(qType ?: "", false),
            "results" to PageParam(resultCount.toString(), false)
        )

        // The space id decides the page name, enum name and conttype ("nearme" or "cardlist").
        // pagetype is "result" in both branches.
        return if (getSpaceId() == SpaceId.NearMe) {
            pageParams["pagetype"] = PageParam("result", true)
            pageParams["conttype"] = PageParam("nearme", true)
            PageViewParam(
                pageName = "NearMe\uff08id2-1-2\uff09",
                enumName = "NearMe",
                linkEnabled = true,
                pageParams = pageParams,
                linkDatas = linkDataList
            )
        } else {
            pageParams["pagetype"] = PageParam("result", true)
            pageParams["conttype"] = PageParam("cardlist", true)
            PageViewParam(
                pageName = "\u7d50\u679c\u306ePOI\u30ab\u30fc\u30c9\u8868\u793a",
                enumName = "DisplayResultCard",
                linkEnabled = true,
                pageParams = pageParams,
                linkDatas = linkDataList
            )
        }
    }

    private fun getLoggerPsid(): String = loggerManager.psid

    /**
     * The bucket of the search result the searcher view model holds; it carries the request and
     * test ids.
     */
    private fun bucket() = presenter.searcherViewModel.resultState.value?.placeSearch?.attributes?.bucket

    /**
     * Reads the bucket directly and ignores presenterSort. For a tap-after-search card, this is
     * the request id of the result the view model still holds.
     */
    private fun getFromRequestId(): String? = bucket()?.reqid

    companion object
}
