/*
 * Sends analytics for a route result screen through one CustomLoggerManager, in four forms: clicks
 * as section and link id pairs, named events with string label maps, link impressions as
 * OptionLinkData lists, and a set of page-view parameters. Callers keep the route state current:
 * places, queries and via points directly, and display state through updateRouteState. The
 * page-view builder reads that state each time it runs, so the state should be set before a page
 * view is requested. Search, tab and select events can be deferred: a caller stores an event name
 * in pendingEvent, plus a parameter or selected index. logPendingEvent later sends it with the
 * current tab and sort, then clears it.
 */
package jp.co.weltalin.android.app.navi.lsp.route

import android.text.TextUtils
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SearchQueryLogger
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTUltUtil

/**
 * from is sent unchanged as the page's from parameter, and fromScreenName and fromRouteShortcut
 * become fromsn and fromsc. customLoggerParameter, when given, replaces the built-in page-view
 * definition for the logger manager.
 */
class RouteResultUlt(
    private val from: String,
    private val fromScreenName: String? = null,
    private val fromRouteShortcut: Boolean = false,
    customLoggerParameter: CustomLoggerParameter? = null
) {
    /**
     * Display state that only updateRouteState writes and only the built-in page-view builder
     * reads. Until that call the flags are false and the data null, so detour and agnnxtt go out
     * empty.
     */
    private var totalOrFlightDetail = false
    private var diaAdjusted = false
    private var hasDetour = false
    private var routeData: YTRouteData? = null
    private var routeNaviData: YTNaviData? = null
    private var flightNaviData: YTNaviData? = null

    /**
     * Callers set these directly. They feed sgid, squery, viagid, viacount, viaquery, ggid and
     * gquery in the page view, and the two queries also decide whether logSearchQuery sends
     * anything.
     */
    var startPlace: Place? = null
    var startQuery = ""
    var viaPlaces: List<RoutePlace>? = null
    var goalPlace: Place? = null
    var goalQuery = ""
    /**
     * Set by updateRouteState; chooses the ruttb value and which data the bus, blc and rt flags
     * are read from.
     */
    private var transitType: RouteSearchManager.TransitType? = null
    /**
     * Name of a deferred event. Only the four names matched in logPendingEvent produce a log, and
     * both logPendingEvent and logNaviStart reset it to null.
     */
    var pendingEvent: String? = null
    private var pendingEventParam: String? = null
    /**
     * Set through setSelectedIndex and sent as the index label only for a pending rselect event.
     */
    private var selectedIndex = 0
    /**
     * A SUMMARY view makes the flags read navi data instead of routeData.
     */
    private var routeViewType: RouteFragment.RouteViewType? = null

    private val psid
        get() = loggerManager.psid

    /**
     * A null label map is replaced by a new empty map, so the logger always receives a map.
     */
    private fun logClickEvent(event: ClickEvent, pos: Int, labels: HashMap<String, String>? = null) {
        loggerManager.logClick(event.sec, event.slk, pos, labels ?: hashMapOf())
    }

    private fun logEvent(eventName: String, labels: HashMap<String, String>) {
        loggerManager.logEvent(eventName, labels)
    }

    /**
     * The action is fixed at navi and the index at 1; logNaviStart supplies the type and dist
     * strings.
     */
    private fun logNaviEvent(type: String, dist: String) {
        logEvent(
            EVENT_TYPE_RNVSTART,
            hashMapOf("action" to "navi", "type" to type, "index" to "1", "dist" to dist)
        )
    }

    private fun logResearchEvent(action: String, tab: String, sort: String) {
        logEvent(EVENT_TYPE_RRSEARCH, hashMapOf("action" to action, "tab" to tab, "sort" to sort))
    }

    private fun logSearchEvent(tab: String, sort: String) {
        logEvent(EVENT_TYPE_RSEARCH, hashMapOf("action" to "search", "tab" to tab, "sort" to sort))
    }

    private fun logSelectEvent(index: String, tab: String, sort: String) {
        logEvent(
            EVENT_TYPE_RSELECT,
            hashMapOf("action" to "select", "index" to index, "tab" to tab, "sort" to sort)
        )
    }

    private fun logTabEvent(tab: String, sort: String) {
        logEvent(EVENT_TYPE_RTAB, hashMapOf("action" to "tab", "tab" to tab, "sort" to sort))
    }

    // 出発地と目的地の両方が入力されている場合のみ送る
    private fun logSearchQuery() {
        if (startQuery.isNotBlank() && goalQuery.isNotBlank()) {
            // The two queries are joined with one space, e.g. start A and goal B give "A B", and
            // sent with the current psid.
            SearchQueryLogger.logQuery("$startQuery $goalQuery", psid)
        }
    }

    fun logBackButtonClick() {
        logClickEvent(ClickEvent.backButton, 0)
    }

    fun logNavButtonClick() {
        logClickEvent(ClickEvent.navButton, 0)
    }

    fun logBicycleTabClick() {
        logClickEvent(ClickEvent.bicycleTab, 0)
    }

    fun logCarTabClick() {
        logClickEvent(ClickEvent.carTab, 0)
    }

    fun logCarNaviClick() {
        logClickEvent(ClickEvent.carNavi, 0)
    }

    fun logCarTmClick() {
        logClickEvent(ClickEvent.carTm, 0)
    }

    fun logCarRerouteClick() {
        logClickEvent(ClickEvent.carReroute, 0)
    }

    /**
     * Departure and arrival are complementary flags: true sends departur=1 and arrival=0, false
     * the reverse. The date is passed through as given.
     */
    fun logCarTimeEvent(isDeparture: Boolean, date: String) {
        logEvent(
            EVENT_TYPE_CARTM,
            hashMapOf(
                EVENT_PARAM_DEPARTURE to if (isDeparture) "1" else "0",
                EVENT_PARAM_ARRIVAL to if (isDeparture) "0" else "1",
                EVENT_PARAM_DATE to date
            )
        )
    }

    fun logJrEdrpEvent(pos: Int) {
        logClickEvent(ClickEvent.jrEdrp, pos)
    }

    fun logStationNetEvent(pos: Int) {
        logClickEvent(ClickEvent.stationNet, pos)
    }

    fun logFlightTabClick() {
        logClickEvent(ClickEvent.flightTab, 0)
    }

    fun logScheduleEvent(pos: Int) {
        logClickEvent(ClickEvent.scheduleDeparture, pos)
    }

    /**
     * Records an impression of the flight class link and, unless the flight tab is selected, of
     * the flight route link too, both at position 0.
     */
    fun logTransitViews(selectedTransitType: RouteSearchManager.TransitType) {
        val views = mutableListOf<OptionLinkData>()
        views.add(
            OptionLinkData(
                ClickEvent.flyClass.sec,
                ClickEvent.flyClass.slk,
                listOf(OptionLinkData.PosData(0, emptyMap()))
            )
        )
        if (selectedTransitType != RouteSearchManager.TransitType.FLIGHT) {
            views.add(
                OptionLinkData(
                    ClickEvent.flyRoute.sec,
                    ClickEvent.flyRoute.slk,
                    listOf(OptionLinkData.PosData(0, emptyMap()))
                )
            )
        }
        loggerManager.logViewWithLinkData(views)
    }

    fun logFlyClassClick() {
        logClickEvent(ClickEvent.flyClass, 0)
    }

    fun logFlyRouteClick() {
        logClickEvent(ClickEvent.flyRoute, 0)
    }

    fun logFromInputClick() {
        logClickEvent(ClickEvent.fromInput, 0)
    }

    fun logOptionButtonClick() {
        logClickEvent(ClickEvent.optionButton, 0)
    }

    fun logTrainClassClick() {
        logClickEvent(ClickEvent.trainClass, 0)
    }

    /**
     * Records one impression, of the trainClass link at position 0.
     */
    fun logCarRouteView() {
        val links = mutableListOf<OptionLinkData>()
        links.add(
            OptionLinkData(
                ClickEvent.trainClass.sec,
                ClickEvent.trainClass.slk,
                listOf(OptionLinkData.PosData(0, emptyMap()))
            )
        )
        loggerManager.logViewWithLinkData(links)
    }

    fun logRomanceEvent(pos: Int) {
        logClickEvent(ClickEvent.romance, pos)
    }

    fun logRomanHpEvent(pos: Int) {
        logClickEvent(ClickEvent.romanHp, pos)
    }

    /**
     * Seat counts are read by index: 0 normal, 1 front, 2 rear, 3 saloon. A missing entry is sent
     * as -1, and entries past index 3 are ignored. For example [5, 2] at pos 4 gives pos 4, normal
     * 5, front 2, rear -1, saloon -1.
     */
    fun logRomanCarSeats(vacancySeat: List<Int>, pos: Int) {
        val logMap = HashMap<String, String>().apply {
            this[EVENT_PARAM_POS] = pos.toString()
            this[EVENT_PARAM_NORMAL] = (vacancySeat.getOrElse(0) { -1 }).toString()
            this[EVENT_PARAM_FRONT] = (vacancySeat.getOrElse(1) { -1 }).toString()
            this[EVENT_PARAM_REAR] = (vacancySeat.getOrElse(2) { -1 }).toString()
            this[EVENT_PARAM_SALOON] = (vacancySeat.getOrElse(3) { -1 }).toString()
        }
        logEvent(EVENT_TYPE_ROMANCAR, logMap)
    }

    fun logTrainOperationEvent(pos: Int) {
        logClickEvent(ClickEvent.trainOperation, pos)
    }

    fun logDetourClick() {
        logClickEvent(ClickEvent.detour, 0)
    }

    fun logTransferNextEvent(pos: Int) {
        logClickEvent(ClickEvent.transferNext, pos)
    }

    fun logBusGetOffEvent(pos: Int) {
        logClickEvent(ClickEvent.busGetOff, pos)
    }

    fun logBusGetOnEvent(pos: Int) {
        logClickEvent(ClickEvent.busGetOn, pos)
    }

    fun logTrainMapEvent(pos: Int) {
        logClickEvent(ClickEvent.trainMap, pos)
    }

    /**
     * Each count is the number of positions shown for one detail link. The parameter names follow
     * the link ids they feed: agnnxtt for transferNext, sctdp for scheduleDeparture, ekinet for
     * stationNet.
     */
    fun logViaPointCounts(
        trainOpeCount: Int,
        agnnxttCount: Int,
        mapCount: Int,
        busGetOnCount: Int,
        busGetOffCount: Int,
        sctdpCount: Int,
        ekinetCount: Int,
        jredrpCount: Int,
        romanceCount: Int,
        romanhpCount: Int
    ) {
        val views = mutableListOf<OptionLinkData>()
        // detour は必ず 1 件出す
        views.add(
            OptionLinkData(
                ClickEvent.detour.sec,
                ClickEvent.detour.slk,
                listOf(OptionLinkData.PosData(0, emptyMap()))
            )
        )
        // Adds one entry whose positions run from 1 to count, e.g. count 3 gives positions 1, 2
        // and 3. A count of zero or less adds nothing, so that link is absent from the impression.
        fun addViews(click: ClickEvent, count: Int) {
            if (count <= 0) return
            val posList = (1..count).map { OptionLinkData.PosData(it, emptyMap()) }
            views.add(
                OptionLinkData(
                    click.sec,
                    click.slk,
                    posList
                )
            )
        }

        // Links are appended in this fixed order after the detour entry, and all are sent in one
        // logViewWithLinkData call.
        addViews(ClickEvent.trainOperation, trainOpeCount)
        addViews(ClickEvent.transferNext, agnnxttCount)
        addViews(ClickEvent.trainMap, mapCount)
        addViews(ClickEvent.busGetOn, busGetOnCount)
        addViews(ClickEvent.busGetOff, busGetOffCount)
        addViews(ClickEvent.scheduleDeparture, sctdpCount)
        addViews(ClickEvent.stationNet, ekinetCount)
        addViews(ClickEvent.jrEdrp, jredrpCount)
        addViews(ClickEvent.romance, romanceCount)
        addViews(ClickEvent.romanHp, romanhpCount)

        loggerManager.logViewWithLinkData(views)
    }

    /**
     * The via-add onboarding balloon of the route screen: shown (isShow) or tapped, on the tab of
     * the selected transit type (the total tab when none is selected).
     */
    fun logViaAddOnboarding(isShow: Boolean, selectedTransitType: RouteSearchManager.TransitType?) {
        val tab = selectedTransitType?.ultTypeString ?: RouteSearchManager.TransitType.TOTAL.ultTypeString
        logEvent("viaonbd", hashMapOf("action" to if (isShow) "show" else "tap", "tab" to tab))
    }

    fun logSetScClick() {
        logClickEvent(ClickEvent.shortcutSet, 0)
    }

    /**
     * Sends the deferred event, if any, labelled with the current tab and sort. It then clears the
     * deferred state, so each stored event is sent at most once.
     */
    fun logPendingEvent(selectedTransitType: RouteSearchManager.TransitType?, manager: RouteSearchManager) {
        if (pendingEvent == null) return
        // A null transit type is reported as the total tab.
        val tab = selectedTransitType?.ultTypeString ?: RouteSearchManager.TransitType.TOTAL.ultTypeString
        // Only the total and flight tabs carry a sort. Any other type, and null, sends the NONE
        // sort value.
        val sort = when (selectedTransitType) {
            RouteSearchManager.TransitType.TOTAL -> manager.conditions.routeSort.ultValue
            RouteSearchManager.TransitType.FLIGHT -> manager.conditions.flightRouteSort.ultValue
            else -> RouteSearchManager.RouteSortType.NONE.ultValue
        }
        when (pendingEvent) {
            EVENT_TYPE_RRSEARCH -> {
                // An rrsearch without a parameter is dropped: the event is cleared without
                // logging, and the search query is not sent.
                if (pendingEventParam == null) {
                    pendingEvent = null
                    return
                }
                logResearchEvent(pendingEventParam!!, tab, sort)
                // Only a re-search also sends the typed start and goal queries.
                logSearchQuery()
            }
            EVENT_TYPE_RTAB -> logTabEvent(tab, sort)
            EVENT_TYPE_RSEARCH -> logSearchEvent(tab, sort)
            // Uses the index last given to setSelectedIndex, or 0 if it was never set.
            EVENT_TYPE_RSELECT -> logSelectEvent(selectedIndex.toString(), tab, sort)
        }
        // Also reached for names matched by no branch, so an unrecognized pendingEvent is cleared
        // without logging anything.
        pendingEvent = null
        pendingEventParam = null
    }

    fun logSortClick(sortType: RouteSearchManager.RouteSortType) {
        // The sort type's ult value becomes the link id under the trsort section. The page view
        // lists fast, easy and cheap links for that section.
        logClickEvent(ClickEvent("trsort", sortType.ultValue), 0)
    }

    fun logTrainTabClick() {
        logClickEvent(ClickEvent.trainTab, 0)
    }

    /**
     * Unlike logPendingEvent, a null transit type is sent here as an empty type rather than as the
     * total tab.
     */
    fun logNaviStart(selectedTransitType: RouteSearchManager.TransitType?, manager: RouteSearchManager) {
        val detailRouteData = manager.detailRouteData
        // dist is the detail route's total distance converted with toInt. It is empty when there
        // is no detail route or no distance.
        logNaviEvent(
            type = selectedTransitType?.ultTypeString ?: "",
            dist = detailRouteData?.totalDistanceMeter?.toInt()?.toString() ?: ""
        )

        // A navi start discards any deferred event without logging it.
        pendingEvent = null
        pendingEventParam = null
    }

    fun logRoadTabClick() {
        logClickEvent(ClickEvent.roadTab, 0)
    }

    fun logRouteChangeClick() {
        logClickEvent(ClickEvent.routeChange, 0)
    }

    fun logToInputClick() {
        logClickEvent(ClickEvent.toInput, 0)
    }

    /**
     * Records one route-result impression with a position per state, numbered from 1. A true state
     * carries the shared defaultLabels map and a false one an empty map, e.g. [true, false] gives
     * position 1 labelled trainope and position 2 unlabelled. A null list logs nothing at all, not
     * even the detour-setting and shortcut links.
     */
    fun logViaPointStates(
        states: List<Boolean>?,
        withDetourSetting: Boolean,
        withShortcutSet: Boolean
    ) {
        if (states == null) return
        val posList = states.mapIndexed { index, b ->
            val logMap = if (b) { defaultLabels } else { hashMapOf() }
            OptionLinkData.PosData(index + 1, logMap)
        }

        val views = mutableListOf<OptionLinkData>()
        views.add(
            OptionLinkData(
                ClickEvent.routeResult.sec,
                ClickEvent.routeResult.slk,
                posList
            )
        )
        if (withDetourSetting) {
            views.add(
                OptionLinkData(
                    ClickEvent.detourSetting.sec,
                    ClickEvent.detourSetting.slk,
                    listOf(OptionLinkData.PosData(0, emptyMap()))
                )
            )
        }
        if (withShortcutSet) {
            views.add(
                OptionLinkData(
                    ClickEvent.shortcutSet.sec,
                    ClickEvent.shortcutSet.slk,
                    listOf(OptionLinkData.PosData(0, emptyMap()))
                )
            )
        }
        loggerManager.logViewWithLinkData(optionLinkDataList = views)
    }

    fun logLyrButtonView() {
        val views = mutableListOf<OptionLinkData>()
        views.add(
            OptionLinkData(
                ClickEvent.lyrButton.sec,
                ClickEvent.lyrButton.slk,
                listOf(OptionLinkData.PosData(0, emptyMap()))
            )
        )
        loggerManager.logViewWithLinkData(optionLinkDataList = views)
    }

    /**
     * Stores the display state that the built-in page-view builder reads, then returns that
     * builder's result. The returned value always comes from defaultCustomLoggerParameter, even
     * when a different parameter was passed to the constructor.
     */
    fun updateRouteState(
        isTotalOrFlightDetail: Boolean,
        isDiaAdjusted: Boolean,
        hasDetour: Boolean,
        routeData: YTRouteData?,
        naviData: YTNaviData?,
        flightNaviData: YTNaviData?,
        selectedTransitType: RouteSearchManager.TransitType?,
        routeViewType: RouteFragment.RouteViewType?
    ): PageViewParam {
        totalOrFlightDetail = isTotalOrFlightDetail
        diaAdjusted = isDiaAdjusted
        this.hasDetour = hasDetour
        this.routeData = routeData
        this.routeNaviData = naviData
        this.flightNaviData = flightNaviData
        transitType = selectedTransitType
        this.routeViewType = routeViewType
        return defaultCustomLoggerParameter.getPageViewParam()
    }

    /**
     * A section and link id pair. As a data class it compares by value, so ad hoc pairs such as
     * those built in logSortClick or logClickWalk equal any constant with the same two ids.
     */
    data class ClickEvent(val sec: String, val slk: String) {
        companion object {
            /**
             * The ruthed, ruttb, nav, rutcond, lyr, carruttb, cartmdlg and carfoot pairs match
             * link ids listed by getPageViewParam. Impressions for the traindtl, news, detourln,
             * trrslt and rtshct sections are sent through logViewWithLinkData calls in this class
             * instead.
             */
            val fromInput = ClickEvent("ruthed", "fromipt")
            val toInput = ClickEvent("ruthed", "toipt")
            val backButton = ClickEvent("ruthed", "bckbtn")
            val optionButton = ClickEvent("ruthed", "optbtn")
            val routeChange = ClickEvent("ruthed", "rutcng")
            val viaInput = ClickEvent("ruthed", "viaipt")
            val viaButton = ClickEvent("ruthed", "viabtn")
            val roadTab = ClickEvent("ruttb", "roadtb")
            val trainTab = ClickEvent("ruttb", "trntb")
            val carTab = ClickEvent("ruttb", "cartb")
            val bicycleTab = ClickEvent("ruttb", "byctb")
            val flightTab = ClickEvent("ruttb", "flttb")
            val routeResult = ClickEvent("trrslt", "rutrslt")
            val navButton = ClickEvent("nav", "navbtn")
            val lyrButton = ClickEvent("lyr", "lyrbtn")
            val rainButton = ClickEvent("lyr", "rainbtn")
            val weatherRainButton = ClickEvent("lyr", "wrainbtn")
            val detourSetting = ClickEvent("detourln", "setting")
            val conditionTm = ClickEvent("rutcond", "tm")
            val conditionBefore = ClickEvent("rutcond", "before")
            val conditionAfter = ClickEvent("rutcond", "after")
            val trainOperation = ClickEvent("traindtl", "trainope")
            val transferNext = ClickEvent("traindtl", "agnnxtt")
            val balloon = ClickEvent("traindtl", "balloon")
            val detour = ClickEvent("traindtl", "detour")
            val trainMap = ClickEvent("traindtl", "map")
            val busGetOn = ClickEvent("traindtl", "busgeton")
            val busGetOff = ClickEvent("traindtl", "busgetof")
            val guideButton = ClickEvent("trainmap", "guidebtn")
            val scheduleDeparture = ClickEvent("traindtl", "sctdp")
            val stationNet = ClickEvent("traindtl", "ekinet")
            val jrEdrp = ClickEvent("traindtl", "jredrp")
            val romance = ClickEvent("traindtl", "romance")
            val romanHp = ClickEvent("traindtl", "romanhp")
            val carRecommend = ClickEvent("carruttb", "recom")
            val carHighway = ClickEvent("carruttb", "highway")
            val carGeneral = ClickEvent("carruttb", "general")
            val carTm = ClickEvent("carruttb", "tm")
            val carReroute = ClickEvent("cartmdlg", "reroute")
            val carDetail = ClickEvent("carfoot", "detail")
            val carFootMap = ClickEvent("carfoot", "map")
            val carNavi = ClickEvent("carfoot", "carnavi")
            val trainClass = ClickEvent("news", "traincls")
            val flyRoute = ClickEvent("news", "flyroute")
            val flyClass = ClickEvent("news", "flycls")
            val shortcutSet = ClickEvent("rtshct", "setsc")
        }
    }

    companion object {
        private const val EVENT_TYPE_RRSEARCH = "rrsearch"
        private const val EVENT_TYPE_RNVSTART = "rnvstart"
        private const val EVENT_TYPE_RTAB = "rtab"
        private const val EVENT_TYPE_RSEARCH = "rsearch"
        private const val EVENT_TYPE_RSELECT = "rselect"
        private const val EVENT_TYPE_ROMANCAR = "romancar"

        private const val EVENT_TYPE_CARTM = "cartm"
        private const val EVENT_PARAM_DEPARTURE = "departur"
        private const val EVENT_PARAM_ARRIVAL = "arrival"
        private const val EVENT_PARAM_DATE = "date"
        private const val EVENT_PARAM_POS = "pos"
        private const val EVENT_PARAM_NORMAL = "normal"
        private const val EVENT_PARAM_FRONT = "front"
        private const val EVENT_PARAM_REAR = "rear"
        private const val EVENT_PARAM_SALOON = "saloon"

        /**
         * Label map attached to the true states in logViaPointStates. It is one shared mutable
         * map, so a change to it affects every later use.
         */
        val defaultLabels = hashMapOf("label" to "trainope")

        /**
         * Exposed as a static getter for Java callers; the built-in page-view definition reports
         * this same id.
         */
        @JvmStatic
        val hierarchyId: SpaceId
            get() = SpaceId.RouteResult
    }

    /** Taps in the route detail's sections, each at the position of its section. */
    fun logClickWalk(pos: Int) { logClickEvent(ClickEvent("traindtl", "walk"), pos) }
    fun logClickReserveFlightButton(pos: Int) { logClickEvent(ClickEvent("traindtl", "fltrsv"), pos) }
    fun logClickTimeLabel(pos: Int) { logClickEvent(ClickEvent("traindtl", "time"), pos) }

    /** The route detail has placed its bus and train lines: the offsets, indexes and times it settled on. */
    fun logFinishSettingPosition(vararg positions: Int) {
        loggerManager.logViewWithLinkData(
            listOf(OptionLinkData("traindtl", "position", positions.mapIndexed { i, v -> OptionLinkData.PosData(i, mapOf("value" to v.toString())) }))
        )
    }

    fun logViaButtonClick() { logClickEvent(ClickEvent.viaButton, 0) }
    fun logViaInputClick() { logClickEvent(ClickEvent.viaInput, 0) }

    /**
     * The page label follows the transit type: car, walk and bicycle each have their own, while
     * total, flight or null send an empty page. A shown balloon sends action imps, otherwise
     * click.
     */
    fun logBalloonEvent(routeViewBoardingBalloonContentsIsShown: Boolean, selectedTransitType: RouteSearchManager.TransitType?) {
        val bt = when (selectedTransitType) {
            RouteSearchManager.TransitType.CAR -> "rutcar"
            RouteSearchManager.TransitType.WALK -> "rutwalk"
            RouteSearchManager.TransitType.BICYCLE -> "rutbicyc"
            else -> ""
        }
        logEvent(
            "balloon",
            hashMapOf(
                "action" to if (routeViewBoardingBalloonContentsIsShown) "imps" else "click",
                "page" to bt,
                "content" to "via"
            )
        )
    }

    /**
     * Both values wait for the next logPendingEvent; the parameter is required there for a pending
     * rrsearch.
     */
    fun setSelectedIndex(index: Int) { selectedIndex = index }
    fun setPendingEventParam(param: String?) { pendingEventParam = param }

    /**
     * A via point without a gid is reported as other, which keeps this list the same length as the
     * via names. A null list gives an empty list.
     */
    fun getViaGids(viaList: List<RoutePlace>?): List<String> {
        return viaList?.map { it.gid ?: "other" } ?: listOf()
    }

    fun getViaNames(viaList: List<RoutePlace>?): List<String> {
        return viaList?.map { it.name } ?: listOf()
    }

    /**
     * Built-in page-view definition. getPageViewParam rebuilds everything from the current fields
     * on each call, so its output reflects whatever state was set last.
     */
    private val defaultCustomLoggerParameter = object : CustomLoggerParameter {
        override fun getHierarchyId(): SpaceId = RouteResultUlt.hierarchyId

        override fun getPageViewParam(): PageViewParam {
            val linkList = mutableListOf<LinkData>()
            // Fixed link lists, each id at position 0, except the car route tabs, which list
            // positions 0 and 1 for recom, highway and general. The shared map module links are
            // appended after them.
            linkList.add(LinkData("ruthed", false, listOf(
                UltLink("fromipt", "0"),
                UltLink("toipt", "0"),
                UltLink("bckbtn", "0"),
                UltLink("rutcng", "0"),
                UltLink("optbtn", "0"),
                UltLink("viaipt", "0"),
                UltLink("viabtn", "0")
            )))
            linkList.add(LinkData("ruttb", false, listOf(
                UltLink("roadtb", "0"),
                UltLink("trntb", "0"),
                UltLink("cartb", "0"),
                UltLink("byctb", "0"),
                UltLink("flttb", "0")
            )))
            linkList.add(LinkData("nav", false, listOf(UltLink("navbtn", "0"))))
            linkList.add(LinkData("trsort", false, listOf(
                UltLink("fast", "0"),
                UltLink("easy", "0"),
                UltLink("cheap", "0")
            )))
            linkList.add(LinkData("rutcond", false, listOf(
                UltLink("before", "0"),
                UltLink("tm", "0"),
                UltLink("after", "0")
            )))
            linkList.add(LinkData("carruttb", false, listOf(
                UltLink("recom", "0"),
                UltLink("recom", "1"),
                UltLink("highway", "0"),
                UltLink("highway", "1"),
                UltLink("general", "0"),
                UltLink("general", "1"),
                UltLink("tm", "0")
            )))
            linkList.add(LinkData("cartmdlg", false, listOf(UltLink("reroute", "0"))))
            linkList.add(LinkData("lyr", false, listOf(
                UltLink("lyrbtn", "0"),
                UltLink("rainbtn", "0"),
                UltLink("wrainbtn", "0")
            )))
            linkList.add(LinkData("carfoot", false, listOf(
                UltLink("detail", "0"),
                UltLink("map", "0"),
                UltLink("carnavi", "0")
            )))
            linkList.addAll(CustomLoggerManager.getCommonMapModule())

            // Line, transfer and bus route names all come from routeData and are null while it is
            // unset.
            val lineNm = routeData?.let { YTUltUtil.getLineNm(it) }
            val trsNm = routeData?.let { YTUltUtil.getTrsNm(it) }
            val busRlNm = routeData?.let { YTUltUtil.getBusRlNm(it) }
            // Copied once so the gids, names and count all come from the same list.
            val via = viaPlaces?.toList()
            // Comma-joined, e.g. vias with gids g1 and null give g1,other; no vias give an empty
            // string.
            val viaGids = TextUtils.join(",", getViaGids(via))
            val viaNames = TextUtils.join(",", getViaNames(via))
            val viaCount = via?.size ?: 0
            val sgid = startPlace?.gid ?: ""
            val ggid = goalPlace?.gid ?: ""
            val fromsn = fromScreenName ?: ""
            val fromsc = if (fromRouteShortcut) "1" else "0"
            // detour and agnnxtt are defined only on the detail view. Outside it they are empty;
            // inside it they are 1 or 0, taken from hasDetour and diaAdjusted.
            val detour = if (totalOrFlightDetail) { if (hasDetour) "1" else "0" } else ""
            val agnnxtt = if (totalOrFlightDetail) { if (diaAdjusted) "1" else "0" } else ""
            // Combines the tab with whether the detail view is shown. The flight tab's detail view
            // reports the same detail-ruttrain value as the total tab's, and a null type reports
            // an empty string.
            val ruttb = when (transitType) {
                RouteSearchManager.TransitType.CAR -> "result-rutcar"
                RouteSearchManager.TransitType.WALK -> "result-rutwalk"
                RouteSearchManager.TransitType.BICYCLE -> "result-rutbicyc"
                RouteSearchManager.TransitType.TOTAL -> if (totalOrFlightDetail) "detail-ruttrain" else "result-ruttrain"
                RouteSearchManager.TransitType.FLIGHT -> if (totalOrFlightDetail) "detail-ruttrain" else "result-rutflght"
                else -> ""
            }
            // The bus, blc and rt flags share one rule. On the total or flight tab, a SUMMARY view
            // reads that tab's navi data (routeNaviData or flightNaviData) and any other view type
            // reads routeData. Other tabs and missing data give null.
            val busFlg = when (transitType) {
                RouteSearchManager.TransitType.TOTAL -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        routeNaviData?.let { YTUltUtil.getBusFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getBusFlg(it) }
                    }
                }
                RouteSearchManager.TransitType.FLIGHT -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        flightNaviData?.let { YTUltUtil.getBusFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getBusFlg(it) }
                    }
                }
                else -> null
            }
            val blcFlg = when (transitType) {
                RouteSearchManager.TransitType.TOTAL -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        routeNaviData?.let { YTUltUtil.getBlcFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getBlcFlg(it) }
                    }
                }
                RouteSearchManager.TransitType.FLIGHT -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        flightNaviData?.let { YTUltUtil.getBlcFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getBlcFlg(it) }
                    }
                }
                else -> null
            }
            val rtFlg = when (transitType) {
                RouteSearchManager.TransitType.TOTAL -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        routeNaviData?.let { YTUltUtil.getRtFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getRtFlg(it) }
                    }
                }
                RouteSearchManager.TransitType.FLIGHT -> {
                    if (routeViewType == RouteFragment.RouteViewType.SUMMARY) {
                        flightNaviData?.let { YTUltUtil.getRtFlg(it) }
                    } else {
                        routeData?.let { YTUltUtil.getRtFlg(it) }
                    }
                }
                else -> null
            }

            // Every key here is always present, with nullable values such as line_nm passed as
            // they are. Only busrl_nm is added conditionally.
            val params = mutableMapOf(
                "pagetype" to PageParam("result", true),
                "conttype" to PageParam("rut", true),
                "starttype" to PageParam("", false),
                "goaltype" to PageParam("", false),
                "from" to PageParam(from, false),
                "sgid" to PageParam(sgid, false),
                "ggid" to PageParam(ggid, false),
                "squery" to PageParam(startQuery, false),
                "gquery" to PageParam(goalQuery, false),
                "fromsn" to PageParam(fromsn, false),
                "fromsc" to PageParam(fromsc, false),
                "viagid" to PageParam(viaGids, false),
                "viacount" to PageParam(viaCount.toString(), false),
                "viaquery" to PageParam(viaNames, false),
                "detour" to PageParam(detour, false),
                "agnnxtt" to PageParam(agnnxtt, false),
                "ruttb" to PageParam(ruttb, true),
                "line_nm" to PageParam(lineNm, false),
                "trs_nm" to PageParam(trsNm, false),
                "bus_flg" to PageParam(busFlg, false),
                "blc_flg" to PageParam(blcFlg, false),
                "rt_flg" to PageParam(rtFlg, false)
            )
            // busrl_nm is left out entirely, rather than sent as null, when there is no route data
            // or it yields no name.
            if (busRlNm != null) {
                params["busrl_nm"] = PageParam(busRlNm, false)
            }
            return PageViewParam(
                pageName = "ルート結果（徒歩・車・電車共通）",
                enumName = "RouteResult",
                linkEnabled = true,
                pageParams = params,
                linkDatas = linkList
            )
        }
    }

    /**
     * Must stay below defaultCustomLoggerParameter: properties initialize in declaration order,
     * and the fallback has to be assigned already when this line runs. Every log method in the
     * class goes through this manager.
     */
    val loggerManager = CustomLoggerManager(customLoggerParameter ?: defaultCustomLoggerParameter)

}
