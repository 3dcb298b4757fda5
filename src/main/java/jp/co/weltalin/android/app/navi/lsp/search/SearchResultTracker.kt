/*
 * Turns activity on the search-result screen into logging calls. Bottom-sheet callbacks set the
 * list-expanded flag and the list display state, and these choose the space id, the page view
 * parameters and which link sections are reported. updateSections rebuilds the section data from
 * each batch of results, skipping the first call, and logs it together with the search keyword.
 * Click, zoom, tap and result events go straight to the fragment's logger manager, with per-place
 * parameters from buildEntityParams. Request id and keyword values are read from and written back
 * to the view model, so updateFilter changes the reqid of later logs.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.extension.getSearchLogParams
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceLogger
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.SearchListState
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel

/**
 * Holds mutable state for one result screen. The query, referrer and search mode used in page
 * views are read from the view model when the tracker is constructed, so filter values set later
 * do not change them.
 */
class SearchResultTracker(
    private val viewModel: PoiSearcherViewModel,
    private val fragment: SearchResultFragment
) {

    /**
     * Event names passed to logEvent: insEvent is used by logResult for search results, and
     * cardEvent is used for bottom-sheet moves.
     */
    data class EventName(val value: String) {
        companion object {
            @JvmField
            val insEvent = EventName("ins")
            @JvmField
            val cardEvent = EventName("card")
        }
    }

    /**
     * Pairs of sec and slk values passed to logClick and used as the keys of the link sections
     * built in updateSections. Several pairs share a sec, which matters for the filter in
     * filteredSections.
     */
    data class ClickEvent(
        val sec: String,
        val slk: String
    ) {
        companion object {
            @JvmField
            val searchButton = ClickEvent("rsrch", "rsrchbtn")
            @JvmField
            val listChangeButton = ClickEvent("srchfltr", "listcng")
            @JvmField
            val resultIcon = ClickEvent("rslticon", "icon")
            @JvmField
            val searchBar = ClickEvent("hed", "srchbar")
            @JvmField
            val headerBackButton = ClickEvent("hed", "bacbtn")
            @JvmField
            val headerCancelButton = ClickEvent("hed", "cnclbtn")
            @JvmField
            val resultList = ClickEvent("srchrslt", "rsltlst")
            @JvmField
            val favoriteButton = ClickEvent("srchrslt", "favbtn")
            @JvmField
            val listTab = ClickEvent("cntrl", "list")
            @JvmField
            val photoTab = ClickEvent("cntrl", "photo")
            @JvmField
            val mapTab = ClickEvent("cntrl", "map")
            @JvmField
            val zeroMatchBackButton = ClickEvent("zrmtch", "bacbtn")
            @JvmField
            val webSearchButton = ClickEvent("zrmtch", "wbsrch")
            @JvmField
            val zeroMatchSearchButton = ClickEvent("zrmtch", "rsrchbtn")
            @JvmField
            val ramenBanner = ClickEvent("thememap", "ramenbnr")
            @JvmField
            val themeMapButton = ClickEvent("thememap", "thememap")
        }
    }

    /**
     * Taken from the fragment once, at construction. Every event, click and view log in this class
     * goes through it, except the keyword log sent to SpaceLogger.
     */
    val loggerManager = fragment.customLoggerManager

    /**
     * Sent as reqid in entity params, zoom events and page views. It reads pendingQuery, which
     * updateFilter writes, and falls back to an empty string.
     */
    val reqId: String get() = viewModel.pendingQuery ?: ""

    /**
     * Sent as the vtestid page parameter. It is read from searchGid on each access and is empty
     * when unset.
     */
    val vtestId: String get() = viewModel.searchGid ?: ""

    /**
     * True only while the sheet's last resting state is expanded. It selects list over map space
     * ids and filters the sections.
     */
    private var listExpanded = false
    /**
     * Set when the latest non-settling callback was dragging, so only drags are logged as card
     * events; a move that goes straight through settling logs nothing.
     */
    private var dragging = false

    /**
     * Sent as lstdsply. Collapsed sets SHOW, half expanded sets HIDDEN, and expanded leaves the
     * previous value.
     */
    private var listState = SearchListState.SHOW
    /**
     * Makes the first updateSections call do nothing except clear this flag.
     */
    private var firstPass = true
    /**
     * Last resting state among expanded, collapsed and half expanded. Dragging, settling and
     * hidden never overwrite it, so it serves as the "from" state of a drag.
     */
    private var sheetState = BottomSheetBehavior.STATE_COLLAPSED

    /**
     * Link sections for the view log. Each updateSections call after the first replaces them all.
     */
    private val sections = ArrayList<OptionLinkData>()

    /**
     * Four combinations: pickup query mode picks the NearMe variants, and listExpanded picks list
     * over map. Example: a pickup query with the sheet collapsed gives DisplayResultMapNearMe.
     */
    val spaceId: SpaceId
        get() {
            return if (isPickupQuery) {
                if (listExpanded)
                    SpaceId.DisplayResultListNearMe
                else
                    SpaceId.DisplayResultMapNearMe
            } else {
                if (listExpanded)
                    SpaceId.DisplayResultList
                else
                    SpaceId.DisplayResultMap
            }
        }

    /**
     * Prefers the typed query and falls back to the suggest keyword. It is null if the filters are
     * unset or both values are null.
     */
    private val query: String? get() = viewModel.filtersLiveData.value?.query
        ?: viewModel.filtersLiveData.value?.querySuggestKeyword

    /**
     * Read from the logger manager on each access and passed along with the keyword log.
     */
    val psid get() = loggerManager.psid

    // Query as it was when the tracker was created; used for the page view parameters
    private val initialQuery = query

    /**
     * Captured once from the view model. It is used as "from" in page views and in logResult.
     */
    private var referrer = viewModel.from

    /**
     * Fixed at construction. hasGid true gives "gid". Otherwise a missing or empty gid gives "ac"
     * when the initial query is empty and "keyword" when it is not, and a non-empty gid gives
     * "gid". Example: no gid and the query "cafe" gives "keyword".
     */
    private val searchMode = when {
        viewModel.filtersLiveData.value?.hasGid == true -> "gid"
        viewModel.filtersLiveData.value?.gid.isNullOrEmpty() -> if (initialQuery.isNullOrEmpty()) "ac" else "keyword"
        else -> "gid"
    }

    /**
     * Writes the keyword to the view model only; nothing is logged here.
     */
    fun updateQuery(value: String) {
        viewModel.searchKeyword = value
    }

    // Returns true when the sheet moves to the expanded state or leaves it for collapsed or hidden
    fun onSheetStateChanged(state: Int): Boolean {
        val old = sheetState
        // Settling is skipped so the dragging flag survives the settling step between the drag and
        // the final state.
        if (state != BottomSheetBehavior.STATE_SETTLING) {
            // Logs only when the previous callback was a drag and the new state differs from the
            // last resting one. States with no position, such as a repeated dragging callback or
            // hidden, are dropped in logStateChange.
            if (dragging && old != state) {
                logStateChange(old, state)
            }
            // Any other non-settling state clears the flag.
            dragging = state == BottomSheetBehavior.STATE_DRAGGING
        }
        // Only the three resting states update the stored state. Hidden and dragging leave
        // listExpanded, listState and sheetState as they were.
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                listExpanded = true
                sheetState = state
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                listExpanded = false
                listState = SearchListState.SHOW
                sheetState = state
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                listExpanded = false
                listState = SearchListState.HIDDEN
                sheetState = state
            }
        }
        // Example: half expanded to expanded returns true, expanded to half expanded returns
        // false, and a repeated expanded callback returns true again.
        return state == BottomSheetBehavior.STATE_EXPANDED ||
                (old == BottomSheetBehavior.STATE_EXPANDED && (state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN))
    }

    // Logs the target position (1 expanded, 2 collapsed, 3 half expanded) and a direction code
    private fun logStateChange(fromState: Int, toState: Int) {
        val position = when (toState) {
            BottomSheetBehavior.STATE_EXPANDED -> 1
            BottomSheetBehavior.STATE_COLLAPSED -> 2
            BottomSheetBehavior.STATE_HALF_EXPANDED -> 3
            else -> return
        }
        // Direction code: 1 for opening to expanded or dropping from half expanded to collapsed,
        // and 2 for expanded to collapsed or any move into half expanded. Collapsing from any
        // other stored state logs nothing. Example: half expanded to collapsed logs position 2,
        // dir 1.
        val dir = when (toState) {
            BottomSheetBehavior.STATE_EXPANDED -> 1
            BottomSheetBehavior.STATE_COLLAPSED -> when (fromState) {
                BottomSheetBehavior.STATE_EXPANDED -> 2
                BottomSheetBehavior.STATE_HALF_EXPANDED -> 1
                else -> return
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> 2
            else -> return
        }
        logSearchEvent(buildParams(position, dir))
    }

    /**
     * Every card event carries only the position and dir built by buildParams.
     */
    private fun logSearchEvent(params: HashMap<String, String>) {
        loggerManager.logEvent(EventName.cardEvent.value, params)
    }

    private fun buildParams(
        position: Int,
        dir: Int
    ): HashMap<String, String> {
        return hashMapOf(
            "position" to position.toString(),
            "dir" to dir.toString()
        )
    }

    /**
     * Builds the parameter map describing one place; to_ctype is "place" only when gid is
     * non-empty. With includeImages, imgnum counts the images and each image gets 1-based imgkndN
     * and imgcpyN keys, so two images give imgnum "2" plus imgknd1, imgknd2, imgcpy1 and imgcpy2.
     * topic, plctype, lat and lon appear only when their source values are non-null.
     */
    fun buildEntityParams(entity: PoiResultEntity, includeImages: Boolean = false) =
        hashMapOf<String, String>().apply {
            val gid = entity.gid
            put("to_ctsid", gid ?: "")
            put("to_ctype", if (gid.isNullOrEmpty()) "" else "place")
            put("reqid", reqId)
            if (includeImages) {
                put("imgnum", (entity.images?.size ?: 0).toString())
                entity.images?.forEachIndexed { index, image ->
                    put("imgknd${index + 1}", image.kind ?: "")
                    put("imgcpy${index + 1}", image.copyright?.name ?: "")
                }
            }
            entity.titleLabel?.labelType?.let { put("topic", it) }
            entity.type?.let { put("plctype", it) }
            // The second block also runs only when latLng is non-null, so lat and lon are always
            // added as a pair.
            entity.latLng?.also { put("lat", it.latitude.toString()) }?.also {
                put("lon", it.longitude.toString())
            }
        }

    fun updateSections(
        poiResultEntities: List<PoiResultEntity>?,
        themeMapResultEntities: List<MassThemeMapEntity>?,
        isShowingRamenButton: Boolean? = null
    ) {
        // The first call only clears firstPass, so the first result batch is neither stored nor
        // logged. Later calls rebuild the sections and log them.
        if (!firstPass) {
            sections.clear()
            // Positions here are 1-based, and the icon, list and favorite sections share this same
            // list.
            val params = poiResultEntities?.mapIndexed { index, entity ->
                OptionLinkData.PosData(
                    index + 1,
                    buildEntityParams(entity, true).toMap()
                )
            } ?: listOf()
            // A non-null but empty result list still adds the three sections, with empty position
            // lists. A null list adds none of them, and no banner either.
            poiResultEntities?.also {
                sections.add(
                    OptionLinkData(
                        ClickEvent.resultIcon.sec,
                        ClickEvent.resultIcon.slk,
                        params
                    )
                )
                sections.add(
                    OptionLinkData(
                        ClickEvent.resultList.sec,
                        ClickEvent.resultList.slk,
                        params
                    )
                )
                sections.add(
                    OptionLinkData(
                        ClickEvent.favoriteButton.sec,
                        ClickEvent.favoriteButton.slk,
                        params
                    )
                )
                // Null counts as false. The banner section carries a single position 0 with no
                // options.
                if (isShowingRamenButton == true) {
                    sections.add(
                        OptionLinkData(
                            ClickEvent.ramenBanner.sec,
                            ClickEvent.ramenBanner.slk,
                            listOf(OptionLinkData.PosData(pos = 0, optionParams = mapOf()))
                        )
                    )
                }
            }
            themeMapResultEntities?.also {
                // Theme map positions start at 0, unlike the 1-based result positions.
                val themeParams = it.mapIndexed { index, entity ->
                    OptionLinkData.PosData(
                        index,
                        hashMapOf("type" to (entity.themeMapId ?: ""))
                    )
                }
                val clickEvent = ClickEvent.themeMapButton
                sections.add(
                    OptionLinkData(
                        clickEvent.sec,
                        clickEvent.slk,
                        themeParams
                    )
                )
            }
            // Logged after the rebuild, so the view log uses the current listExpanded filter.
            loggerManager.logViewWithLinkData(filteredSections)
            SpaceLogger.logSearchKeyword(query ?: "", psid)
        }
        firstPass = false
    }

    /**
     * Delegates to the fragment; no tracker state is read or changed.
     */
    fun sendBeacon() {
        fragment.doViewBeaconWithPvRequest()
    }

    /**
     * Sends the same two logs as updateSections, in the opposite order, using the sections from
     * the last rebuild.
     */
    fun logScreenView() {
        SpaceLogger.logSearchKeyword(query ?: "", psid)
        loggerManager.logViewWithLinkData(filteredSections)
    }

    /**
     * Filters by sec only. When expanded, the result list and favorite sections (both srchrslt)
     * and the theme map and banner sections (both thememap) remain, and only the result icon
     * section is dropped. When not expanded, the backing list itself is returned.
     */
    val filteredSections: List<OptionLinkData>
        get() = if (listExpanded) {
            sections.filter {
                it.sec == ClickEvent.resultList.sec ||
                        it.sec == ClickEvent.themeMapButton.sec
            }
        } else {
            sections
        }

    /**
     * True only when filters exist and their mode is PICKUP_QUERY; unset filters give false.
     */
    val isPickupQuery: Boolean get() = viewModel.filtersLiveData.value?.mode == SearchMode.PICKUP_QUERY

    // PageViewParam ////////////////////////////////////////////////////////////////////////
    fun buildPageView(qType: String?, results: Int?): PageViewParam? {
        // Base link modules, with every link count starting at "0". The branches below add to them
        // or, for the NearMe map, replace them.
        val linkData = mutableListOf(
            LinkData(
                "hed",
                false,
                listOf(
                    UltLink("cnclbtn", "0"),
                    UltLink("bacbtn", "0"),
                    UltLink("srchbar", "0"),
                    UltLink("voicon", "0")
                )
            ),
            LinkData(
                "srchfltr",
                false,
                listOf(
                    UltLink("mapcng", "0"),
                    UltLink("sort", "0"),
                    UltLink("fltr", "0"),
                    UltLink("pypyfltr", "0")
                )
            ),
            LinkData(
                "cntrl",
                false,
                listOf(
                    UltLink("list", "0"),
                    UltLink("photo", "0"),
                    UltLink("map", "0")
                )
            ),
            LinkData(
                "srchrslt",
                false,
                listOf(
                    UltLink("favbtn", "0")
                )
            ),
            LinkData(
                "themebnr",
                false,
                listOf(
                    UltLink("ramenbnr", "0")
                )
            )
        )
        // Common page parameters. Each branch puts pagetype and conttype first and then adds
        // these, none of which use those keys. lstdsply follows the latest sheet state, while
        // query, from and srchmode were fixed at construction.
        val params = mapOf(
            "query" to PageParam(initialQuery ?: "", false),
            "from" to PageParam(referrer ?: "", false),
            "srchmode" to PageParam(searchMode, false),
            "lstdsply" to PageParam(listState.value, false),
            "reqid" to PageParam(reqId, false),
            "vtestid" to PageParam(vtestId, false),
            "q_type" to PageParam(qType ?: "", false),
            "results" to PageParam(results?.toString() ?: "", false),
            "viewmode" to PageParam("list", true)
        )
        // Reads the spaceId getter, so the page view follows the current pickup mode and sheet
        // expansion.
        return when (spaceId) {
            // The map layout keeps the base modules and adds the re-search, zero-match and theme
            // map modules plus the common map module.
            SpaceId.DisplayResultMap -> {
                linkData.add(
                    LinkData(
                        "rsrch",
                        false,
                        listOf(UltLink("rsrchbtn", "0"))
                    )
                )
                linkData.add(
                    LinkData(
                        "zrmtch",
                        false,
                        listOf(
                            UltLink("bacbtn", "0"),
                            UltLink("wbsrch", "0"),
                            UltLink("rsrchbtn", "0")
                        )
                    )
                )
                linkData.add(
                    LinkData(
                        "thememap",
                        false,
                        listOf(UltLink("thememap", "0"))
                    )
                )
                linkData.addAll(CustomLoggerManager.getCommonMapModule())
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", required = true),
                    "conttype" to PageParam("srchmap", required = true)
                ).apply { putAll(params) }
                PageViewParam(
                    "結果の地図表示（id6-5-1）",
                    enumName = "DisplayResultMap",
                    linkEnabled = true,
                    pageParams = pageParams,
                    linkDatas = linkData
                )
            }
            SpaceId.DisplayResultMapNearMe -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", required = true),
                    "conttype" to PageParam("nrmmap", required = true)
                ).apply { putAll(params) }
                // The NearMe map rebuilds the list from scratch. It lists listcng where the base
                // has mapcng, adds rsrch and zrmtch, and has no thememap module.
                linkData.clear()
                linkData.add(
                    LinkData(
                        "hed",
                        false,
                        listOf(
                            UltLink("cnclbtn", "0"),
                            UltLink("bacbtn", "0"),
                            UltLink("srchbar", "0"),
                            UltLink("voicon", "0")
                        )
                    )
                )
                linkData.add(
                    LinkData(
                        "rsrch",
                        false,
                        listOf(UltLink("rsrchbtn", "0"))
                    )
                )
                linkData.add(
                    LinkData(
                        "srchfltr",
                        false,
                        listOf(
                            UltLink("listcng", "0"),
                            UltLink("sort", "0"),
                            UltLink("fltr", "0"),
                            UltLink("pypyfltr", "0")
                        )
                    )
                )
                linkData.add(
                    LinkData(
                        "cntrl",
                        false,
                        listOf(
                            UltLink("list", "0"),
                            UltLink("photo", "0"),
                            UltLink("map", "0")
                        )
                    )
                )
                linkData.add(
                    LinkData(
                        "zrmtch",
                        false,
                        listOf(
                            UltLink("bacbtn", "0"),
                            UltLink("wbsrch", "0"),
                            UltLink("rsrchbtn", "0")
                        )
                    )
                )
                linkData.add(
                    LinkData(
                        "srchrslt",
                        false,
                        listOf(UltLink("favbtn", "0"))
                    )
                )
                linkData.add(
                    LinkData(
                        "themebnr",
                        false,
                        listOf(UltLink("ramenbnr", "0"))
                    )
                )
                linkData.addAll(CustomLoggerManager.getCommonMapModule())
                PageViewParam(
                    "結果の地図表示（NearMe）（id6-5-1）",
                    enumName = "DisplayResultMapNearMe",
                    linkEnabled = true,
                    pageParams = pageParams,
                    linkDatas = linkData
                )
            }
            // The NearMe list uses the base modules unchanged.
            SpaceId.DisplayResultListNearMe -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", required = true),
                    "conttype" to PageParam("nrmlst", required = true)
                ).apply { putAll(params) }
                PageViewParam(
                    "結果のリスト表示（NearMe）（id6-5-2）",
                    enumName = "DisplayResultListNearMe",
                    linkEnabled = true,
                    pageParams = pageParams,
                    linkDatas = linkData
                )
            }
            SpaceId.DisplayResultList -> {
                val pageParams = mutableMapOf(
                    "pagetype" to PageParam("result", required = true),
                    "conttype" to PageParam("srchlst", required = true)
                ).apply { putAll(params) }
                // The regular list adds only the thememap module to the base.
                linkData.add(
                    LinkData(
                        "thememap",
                        false,
                        listOf(UltLink("thememap", "0"))
                    )
                )
                PageViewParam(
                    "結果のリスト表示（id6-5-2）",
                    enumName = "DisplayResultList",
                    linkEnabled = true,
                    pageParams = pageParams,
                    linkDatas = linkData
                )
            }
            else -> null
        }
    }

    /**
     * Sends the ins event with parameters from getSearchLogParams, passing false and the referrer
     * captured at construction.
     */
    fun logResult(result: SearchResult) {
        loggerManager.logEvent(
            EventName.insEvent.value,
            result.getSearchLogParams(
                fragment.activity,
                false,
                referrer ?: ""
            )
        )
    }

    /**
     * Passes the section index as given, with no extra parameters.
     */
    fun logClick(event: ClickEvent, section: Int) {
        loggerManager.logClick(event.sec, event.slk, section)
    }

    /**
     * Icon clicks send the entity parameters without image details.
     */
    fun logIconClick(section: Int, entity: PoiResultEntity) {
        val clickEvent = ClickEvent.resultIcon
        loggerManager.logClick(
            clickEvent.sec,
            clickEvent.slk,
            section,
            buildEntityParams(entity)
        )
    }

    /**
     * List clicks also send image details, then log a separate listtap event.
     */
    fun logPoiClick(section: Int, entity: PoiResultEntity) {
        val clickEvent = ClickEvent.resultList
        loggerManager.logClick(
            clickEvent.sec,
            clickEvent.slk,
            section,
            buildEntityParams(entity, true)
        )
        logListTap(entity)
    }

    /**
     * Passes the position through; the only option is the theme map id, empty when missing.
     */
    fun logThemeMapClick(section: Int, entity: MassThemeMapEntity) {
        val clickEvent = ClickEvent.themeMapButton
        loggerManager.logClick(
            clickEvent.sec,
            clickEvent.slk,
            section,
            hashMapOf("type" to (entity.themeMapId ?: ""))
        )
    }

    /**
     * A null zoom logs nothing.
     */
    fun logZoom(zoom: Double?) {
        if (zoom != null) {
            loggerManager.logEvent(
                "rsltzoom", hashMapOf(
                    "reqid" to reqId,
                    "scale" to zoom.toString()
                )
            )
        }
    }

    private fun logListTap(entity: PoiResultEntity?) {
        entity ?: return
        // Counts the results that have at least one image, not the total number of images. It is 0
        // when there is no result state.
        val totalImages =
            viewModel.resultState.value?.poiResults?.filter { it.imageCount > 0 }?.size ?: 0
        // rat is "1" when the star rating is above zero, and a missing rating counts as zero.
        loggerManager.logEvent(
            "listtap",
            hashMapOf(
                "img" to entity.imageCount.toString(),
                "rat" to if ((entity.star ?: 0.0) > 0) "1" else "0",
                "genre" to entity.type,
                "srchimg" to totalImages.toString()
            )
        )
    }

    /**
     * reqId reads pendingQuery, so this value becomes the reqid in later logs.
     */
    fun updateFilter(value: String) {
        viewModel.pendingQuery = value
    }

}
