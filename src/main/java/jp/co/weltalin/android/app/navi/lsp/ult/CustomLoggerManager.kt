/*
 * Routes view, click and event logs for each screen to a shared log sender and adds common page
 * parameters to them. Each instance asks its CustomLoggerParameter for a SpaceId and a
 * PageViewParam on every call. It then finds the sender for that id in CustomLogSenderCache, so
 * sends do nothing until sendPV or sendViewLog has called registerSender for the id. The companion
 * starts the underlying CustomLogger once and holds the map-top and town-map instances. It also
 * builds the fixed sec/slk/pos tables that checkSecAndSlk matches clicks against.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import mapstyle.MapStyleHolder
import java.io.Serializable
import java.util.Date
import java.util.Properties
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.extension.toUltLayerName
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.miffy.Miffy
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.customlog.CustomLogPvRequest
import jp.co.weltalin.android.customlog.CustomLogPvRequestErrorInfo
import jp.co.weltalin.android.customlog.CustomLogPvRequestListener
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.customlog.CustomLogger
import jp.co.weltalin.pushpf.PushManager
import jp.co.weltalin.yconnect.YJLoginManager
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * No sender or page data is stored here; both are read again from customLoggerParameter on each
 * call, so a parameter whose answers change makes one instance log for different screens over
 * time.
 */
class CustomLoggerManager(
    val customLoggerParameter: CustomLoggerParameter
) : CustomLogger(), Serializable {

    /**
     * Link modules added by either logViewWithLinkData; nothing in this class removes entries, and
     * checkSecAndSlk searches them after the page link data.
     */
    private val extendLinkData = CustomLogList<CustomLogMap>()

    /**
     * Empty string when no sender is registered for the current hierarchy id.
     */
    val psid: String
        get() = getCustomLogSender()?.psid ?: ""

    /**
     * Keys are filled in order: status, a_mtstid and mvtype, then supParams, then the page's
     * pageParams, so a later source with the same key replaces an earlier value.
     */
    private fun getBasePageParam(): HashMap<String, String> {
        val ultLayerName = MapStyleHolder.currentStyle?.toUltLayerName() ?: ""
        val accountStatus = if (YJLoginManager.isLoggedIn(context)) "login" else "logout"
        val mtstid = Miffy.loadExperiments(context)

        val params = hashMapOf<String, String>(
            "status" to accountStatus,
            "a_mtstid" to (mtstid ?: ""),
            "mvtype" to ultLayerName
        )
        params.putAll(AppLaunchUltInfo.supParams)
        getPageViewParam()?.pageParams?.let { pageParams ->
            pageParams.keys.forEach {
                // Entries whose map value is null are skipped, while a present entry whose value
                // field is null is sent as an empty string.
                pageParams[it]?.let { value ->
                    params[it] = value.value ?: ""
                }
            }
        }
        return params
    }

    /**
     * Read from MainApplication on every access rather than held in a field.
     */
    private val context: Context
        get() = MainApplication.getInstance().applicationContext

    val hierarchyId: SpaceId
        get() = customLoggerParameter.getHierarchyId()

    /**
     * Looked up again on each call; a null result turns the send that follows into a no-op, with
     * no error or queueing.
     */
    private fun getCustomLogSender(): CustomLogSender? =
        CustomLogSenderCache.getSender(hierarchyId.spaceId)

    /**
     * Builds one link module per LinkData in page order, adding its links in list order.
     */
    private fun getLinkData(): CustomLogList<CustomLogMap> {
        val list = CustomLogList<CustomLogMap>()
        getPageViewParam()?.linkDatas?.forEach { linkData ->
            val sec = linkData.sec
            val linkModuleCreator = CustomLogLinkModuleCreator(sec)
            linkData.links.forEach { ultLinks ->
                linkModuleCreator.addLinks(ultLinks.slk, ultLinks.pos)
            }
            // If a module's get() returns null, the list built so far is returned and the
            // remaining sections are not added.
            list.add(linkModuleCreator.get() ?: return list)
        }
        return list
    }

    private fun getPageViewParam(): PageViewParam? {
        return customLoggerParameter.getPageViewParam()
    }

    /**
     * Writes a_mtstid into the caller's map, so the caller's data is changed after the call.
     */
    fun logEvent(action: String, data: HashMap<String, String>, isAtOnce: Boolean = false) {
        val mtstid = Miffy.loadExperiments(context)
        data["a_mtstid"] = mtstid ?: ""
        getCustomLogSender()?.logEvent(action, data)
        // The flush is posted to the main looper whatever thread called this. Nothing cancels it,
        // so several isAtOnce calls each post their own flush.
        if (isAtOnce) {
            // ちょっと遅延を挟んでflushする
            Handler(Looper.getMainLooper()).postDelayed({ flush() }, 500)
        }

    }

    fun logPushEvent(intent: Intent?, action: String) {
        // Logs nothing when there is no intent or it has no extras.
        if (intent?.extras == null) return
        val pushManager = PushManager.getInstance()
        // Missing push config, registration id or scenario extra each become an empty string
        // rather than skipping the event.
        val scenarioId: String = intent.extras?.getString("_scenario_id") ?: ""
        val prodId = pushManager.config?.appId ?: ""
        val uid: String = pushManager.config?.userId ?: ""
        val uiid: String = pushManager.registrationId ?: ""
        val nowYYYYMMddHHmmss =
            DateFormat.format("yyyy-MM-dd kk:mm:ss", Date()).toString()
        val params = HashMap<String, String>().apply {
            put("service", "pushpf")
            put("opttype", "smartphone")
            put("prod_id", prodId)
            put("scenario", scenarioId)
            put("uid_type", uid)
            put("did_type", "telvevel")
            put("curi", uiid)
            put("mt", nowYYYYMMddHHmmss)
        }
        // Sent without isAtOnce, so no delayed flush is scheduled.
        logEvent(action, params)
    }

    /**
     * The default links value is computed when the call is made, so leaving it out sends the link
     * modules of the current PageViewParam.
     */
    fun logView(
        eventName: String = "",
        pageParam: HashMap<String, String> = hashMapOf(),
        links: CustomLogList<CustomLogMap> = getLinkData()
    ) {
        val param = getBasePageParam()
        // Caller entries override base keys such as status or mvtype.
        param.putAll(pageParam)
        getCustomLogSender()?.logView(eventName, links, param)
    }

    fun logClick(
        sec: String,
        slk: String,
        pos: String = "0",
        data: HashMap<String, String> = hashMapOf()
    ) {
        // Like logEvent, this adds a_mtstid to the passed map; the default map is a new one for
        // each call.
        val mtstid = Miffy.loadExperiments(context)
        data["a_mtstid"] = mtstid ?: ""
        getCustomLogSender()?.logClick("", sec, slk, pos, data)
    }

    /**
     * The Int pos is sent as its decimal string, so pos 3 is logged as "3"; JvmOverloads gives
     * Java callers a form without data.
     */
    @JvmOverloads
    fun logClick(
        sec: String,
        slk: String,
        pos: Int,
        data: HashMap<String, String> = hashMapOf()
    ) {
        logClick(sec, slk, pos.toString(), data)
    }

    /**
     * Each OptionLinkData becomes one module with one link per posData entry, all using that
     * entry's slk and carrying its optionParams. The view is sent with these modules instead of
     * the page's own link data.
     */
    fun logViewWithLinkData(optionLinkDataList: List<OptionLinkData>) {
        val linkDataList = CustomLogList<CustomLogMap>()
        optionLinkDataList.forEach { linkData ->
            val sec = linkData.sec
            val module = CustomLogLinkModuleCreator(sec)
            linkData.posData.forEach {
                module.addLinks(linkData.slk, it.pos.toString(), CustomLogMap(it.optionParams))
            }
            linkDataList.add(module.get())
        }
        extendLinkData.addAll(linkDataList)
        logView(links = linkDataList)
    }

    /**
     * Kotlin resolves calls that pass only the list to the one-parameter overload above, because
     * it prefers a candidate that needs no default. Here the modules are kept in extendLinkData,
     * but the view carries the default links from getLinkData().
     */
    fun logViewWithLinkData(
        optionLinkDataList: List<OptionLinkData>,
        optionViewParams: HashMap<String, String>? = null
    ) {
        val linkDataList = mutableListOf<CustomLogMap>()
        optionLinkDataList.forEach { linkData ->
            val sec = linkData.sec
            val linkModuleCreator = CustomLogLinkModuleCreator(sec)
            linkData.posData.forEach {
                linkModuleCreator.addLinks(linkData.slk, it.pos.toString(), CustomLogMap(it.optionParams))
            }
            linkDataList.add(linkModuleCreator.get())
        }
        extendLinkData.addAll(linkDataList)
        logView(pageParam = optionViewParams ?: hashMapOf())
    }

    /**
     * Order matters. The listener is set first, sendViewLog registers the sender and logs the view
     * at once, and the page-view request waits for the token, so it runs later on the main thread.
     */
    fun sendPV(isEventlog: Boolean = false) {
        if (hierarchyId == null) return
        val requestLog = CustomLogPvRequest(context)
        requestLog.setCustomLogPvRequestListener(object : CustomLogPvRequestListener {
            override fun requestStart() {
                AppLogger2.logDebug("PV request start : " + hierarchyId.name)
            }

            override fun requestSuccess() {
                AppLogger2.logDebug("PV request success : " + hierarchyId.name)
                // Flushing waits for a successful page-view request, so events queued before it go
                // out after it. The cookie sync starts only on success.
                if (isEventlog) flush()
                requestLog.startEICookieSync()
            }

            override fun requestFail(info: CustomLogPvRequestErrorInfo) {
                var message = "PV request failed : " + hierarchyId.name + "\n"
                message += "errorCode : " + info.errorCode + "\n"
                message += "errorMessage : " + info.errorMessage + "\n"
                AppLogger2.logDebug(message)
            }
        })

        sendViewLog()

        // The token is fetched on an io thread and the result handled on the main thread. A failed
        // fetch still sends the request, only without a token.
        YConnectModel.getInstance()
            .getAccessTokenWithRefresh(context, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ accessToken ->
                requestLog.pvRequest(hierarchyId.id, accessToken)
            }, { throwable ->
                AppLogger2.logThrowable(throwable)
                requestLog.pvRequest(hierarchyId.id, null)
            })
        // Runs right away, before the asynchronous page-view request completes.
        SpaceLogger.logScreenEvent(hierarchyId)
    }

    fun sendViewLog() {
        // Registration has to come first so that logView's getCustomLogSender finds a sender for
        // this id.
        CustomLogSenderCache.registerSender(hierarchyId)
        logView("")
    }

    /**
     * Returns true on the first match. It checks the structured page link data first, then the raw
     * maps from logViewWithLinkData. For example, sec "srch" with slk "mic" on the map-top logger
     * matches in the first pass.
     */
    fun checkSecAndSlk(sec: String, slk: String): Boolean {
        // PageViewParamのDataにあるか
        getPageViewParam()?.linkDatas?.forEach { linkData ->
            if (linkData.sec == sec) {
                linkData.links.forEach { ult ->
                    if (ult.slk == slk) {
                        return true
                    }
                }
            }
        }

        extendLinkData.forEach { linkDataMap ->
            val containSec = linkDataMap.containsValue(sec)
            val containLinks = linkDataMap.containsKey("links")
            if (containSec && containLinks) {
                // A missing links entry, or one of another type, gives null and the module is
                // skipped.
                val linksList = linkDataMap["links"] as? CustomLogList<CustomLogMap>
                linksList?.forEach { slkMap ->
                    val containSlk = slkMap.containsValue(slk)
                    if (containSlk) {
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        /**
         * Created on the first getMapTopCustomLogger call and kept for the process; unlike
         * townMapLogger's lazy, the creation here has no synchronization.
         */
        private var mapTopCustomLogger: CustomLoggerManager? = null

        /**
         * Always reports Townmap and has no page data, so its views carry no link modules and only
         * the base parameters.
         */
        private val townMapLogger: CustomLoggerManager by lazy {
            CustomLoggerManager(object : CustomLoggerParameter {
                override fun getHierarchyId(): SpaceId = SpaceId.Townmap

                override fun getPageViewParam(): PageViewParam? = null
            })
        }

        /**
         * 屋内地図の表示状態とフロアのパラメータを生成
         */
        fun createIndoorMapParam(
            isItemClickEvent: Boolean,
            visibility: String,
            indoorId: String? = null,
            floorLevel: Int? = null
        ): HashMap<String, String> {
            val params = hashMapOf("status" to visibility)
            if (indoorId != null) {
                params["indrid"] = indoorId
            }
            // flrlvl is added only for item clicks with visibility "1". For example, (true, "1",
            // "a", null) gives status=1, indrid=a, flrlvl=-999, while (false, "1", "a", 2) gives
            // no flrlvl.
            if (isItemClickEvent && visibility == "1") {
                params["flrlvl"] =
                    if (floorLevel == null || floorLevel == Int.MIN_VALUE) "-999" else floorLevel.toString()
            }
            return params
        }

        @JvmStatic
        @JvmOverloads
        fun getMapTopCustomLogger(activity: MainActivity? = null): CustomLoggerManager {
            if (mapTopCustomLogger == null) {
                mapTopCustomLogger = CustomLoggerManager(object : CustomLoggerParameter {
                    override fun getHierarchyId(): SpaceId {
                        val fragment = activity?.getFragmentNavigator()?.getCurrentFragment()
                        return if (fragment is BaseFragment) {
                            if (fragment.getHierarchyId() == SpaceId.None) {
                                SpaceId.MapTop
                            } else {
                                fragment.getHierarchyId()
                            }
                        } else {
                            SpaceId.MapTop
                        }
                    }

                    // A new map-top PageViewParam is built on each access.
                    override fun getPageViewParam(): PageViewParam = getMapTopPageViewParam()
                })
            }
            return mapTopCustomLogger!!
        }

        @JvmStatic
        fun getTownMapCustomLogger(): CustomLoggerManager {
            return townMapLogger
        }

        @JvmStatic
        fun getEICookie(): String = CustomLogPvRequest(MainApplication.getInstance().applicationContext).getEICookie()

        @JvmStatic
        fun init(context: Context) {
            // Makes repeated init calls no-ops once the logger has started.
            if (CustomLogger.getInstance().isStarted()) {
                return
            }
            val properties = Properties()
            properties.setProperty("CONFIG_KEY_APP_HIERARCHYID", SpaceId.Townmap.id)
            // The agent is the fixed prefix with two spaces, then the package name, a slash and
            // the version name.
            val userAgent =
                "YJApp-ANDROID  " + MainApplication.getInstance().packageName + "/" + AppVersionChecker.getVersionName(
                    MainApplication.getInstance()
                )
            properties.setProperty("CONFIG_KEY_CUSTOMUSERAGENT", userAgent)
            val logger = CustomLogger.getInstance()
            // The logger is started before the common data is set, so the three values below are
            // set on a running logger.
            logger.start(context, properties)
            logger.setValueToCommonData("service", "apps.map")
            logger.setValueToCommonData("opttype", "smartphone")
            logger.setValueToCommonData("appname", "MAP")
        }

        /**
         * Works like the instance logClick, but the caller names the space, and the sender is
         * looked up by spaceId.id; nothing is sent when none is registered.
         */
        fun logClick(
            context: Context,
            spaceId: SpaceId,
            sec: String,
            slk: String,
            pos: String = "0",
            data: HashMap<String, String> = hashMapOf()
        ) {
            val mtstid = Miffy.loadExperiments(context)
            data["a_mtstid"] = mtstid ?: ""
            CustomLogSenderCache.getSender(spaceId.id)?.logClick("", sec, slk, pos, data)
        }

        fun logEvent(
            context: Context,
            spaceId: SpaceId,
            action: String,
            data: HashMap<String, String>
        ) {
            // Adds a_mtstid to the caller's map, as the instance logEvent does.
            val mtstid = Miffy.loadExperiments(context)
            data["a_mtstid"] = mtstid ?: ""
            CustomLogSenderCache.getSender(spaceId.id)?.logEvent(action, data)
        }

        @JvmStatic
        fun getMapTopPageViewParam(): PageViewParam {
            // A fresh list on each call. The map-top sections come first and the common map
            // modules are appended after them, so getLinkData logs them in that order.
            val linkDatas = mutableListOf<LinkData>(
                LinkData(
                    "srch", false, listOf(
                        UltLink("srchbtn", "0"),
                        UltLink("srchbtn", "1"),
                        UltLink("mic", "1"),
                        UltLink("rutbtn", "0"),
                        UltLink("menu", "0"),
                    )
                ),
                LinkData("recom", false, listOf(UltLink("panel", "0"), UltLink("atcl", "1"))),
                LinkData("nearme", false, listOf(UltLink("swip", "0"))),
                LinkData("cpndlg", false, listOf(UltLink("clsbtn", "0"), UltLink("cpnbtn", "0"))),
                LinkData(
                    "intrdlg", true, listOf(
                        UltLink("clsbtn", "0"),
                        UltLink("chkbtn", "0"),
                        UltLink("outarea", "0"),
                    )
                ),
                LinkData(
                    "tab", false, listOf(
                        UltLink("top", "1"),
                        UltLink("theme", "1"),
                        UltLink("route", "1"),
                        UltLink("review", "1"),
                        UltLink("setting", "1"),
                    )
                ),
                LinkData("notice", false, listOf(UltLink("notice", "1"))),
                LinkData("bck", false, listOf(UltLink("bckbtn", "0"))),
                LinkData("creator", false, listOf(UltLink("item", "1"))),
                LinkData(
                    "campaign", false, listOf(UltLink("banner", "0"), UltLink("close", "1"))
                )

            )
            linkDatas.addAll(getCommonMapModule())
            val pageParams = hashMapOf("pagetype" to PageParam("top", false), "none" to PageParam("none", false))
            return PageViewParam("地図トップ（id2-1-1）", "MapTop", true, pageParams, linkDatas)
        }

        /**
         * マップ共通モジュール（レイヤ・コンパス・現在地など）のリンクデータ
         */
        @JvmStatic
        fun getCommonMapModule(): MutableList<LinkData> {
            // A new mutable list on each call, so callers can append their own sections without
            // touching other screens.
            val linkDatas = mutableListOf(
                LinkData("layer", false, listOf(UltLink("layer", "0"))),
                LinkData("cmps", false, listOf(UltLink("cmps", "0"))),
                LinkData("cwd", false, listOf(UltLink("cwdbtn", "0"))),
                LinkData("here", false, listOf(UltLink("here", "0"))),
            )
            return linkDatas
        }

        /**
         * 位置のリストからクリックログ送信用のリンクデータを生成
         *
         * @param posList 位置のリスト
         * @return 位置ごとのリンクデータのリスト
         */
        @JvmStatic
        fun createLinkListFromPos(slk: String, posList: List<Int>): List<UltLink> = buildList {
            // For example, ("item", [0, 2]) gives UltLink("item","0") and UltLink("item","2"),
            // keeping list order and any duplicates.
            posList.forEach { pos ->
                add(UltLink(slk, pos.toString()))
            }
        }

        /**
         * start以上end以下の連続したリスト（位置）を生成
         */
        @JvmStatic
        fun createPosList(start: Int, end: Int): List<Int> = buildList {
            // Both ends are included, so (1, 3) gives [1, 2, 3], and a start greater than end
            // gives an empty list.
            for (number in start..end) {
                add(number)
            }
        }

        @JvmStatic
        fun getCommonGlobalFooter(): MutableList<LinkData> {
            // The same four links as createLinkListFromPos("tbbtn", createPosList(1, 4)), under
            // sec "tbbar".
            val linkDatas = mutableListOf(
                LinkData(
                    "tbbar",
                    false,
                    listOf(
                        UltLink("tbbtn", "1"),
                        UltLink("tbbtn", "2"),
                        UltLink("tbbtn", "3"),
                        UltLink("tbbtn", "4"),
                    )
                )
            )
            return linkDatas
        }

        /**
         * お気に入りの絞り込みモーダル
         */
        @JvmStatic
        fun getOptionFavoriteRefine(): MutableList<LinkData> {
            // Shares the bckgarea section and the cnclbtn slk with the edit menu below, so a click
            // check for those matches either modal.
            return mutableListOf(
                LinkData("bckgarea", false, listOf(UltLink("bckgarea", "0"))),
                LinkData("fltrhed", false, listOf(UltLink("cnclbtn", "0"))),
                LinkData(
                    "areaslct", false, listOf(
                        UltLink("areaopn", "0"), UltLink("areacls", "0")
                    )
                ),
                LinkData("fltr", false, listOf(UltLink("fltrbtn", "0"))),
            )
        }

        /**
         * 編集モーダル
         */
        @JvmStatic
        fun getOptionFavoriteEditMenu(): MutableList<LinkData> {
            // A new list on each call; the three edtmu links all use position "0".
            return mutableListOf(
                LinkData("bckgarea", false, listOf(UltLink("bckgarea", "0"))),
                LinkData("edthed", false, listOf(UltLink("cnclbtn", "0"))),
                LinkData(
                    "edtmu", false, listOf(
                        UltLink("mylst", "0"), UltLink("edtdtl", "0"), UltLink("favrel", "0")
                    )
                ),
            )
        }
    }
}
