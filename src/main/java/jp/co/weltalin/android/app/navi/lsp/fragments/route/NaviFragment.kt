/*
 * Runs the walking-navigation screen: it starts the route matcher and voice guidance, and turns
 * the matcher's callbacks into a turn-by-turn card, a bottom sheet with time and distance,
 * notifications and alert dialogs. The companion `open` functions seed the activity-scoped
 * RouteDisplayViewModel before the fragment is shown, and the rest of the class reads that shared
 * state (scrolling, fromType, walkData, expanded, rerouted, enabled). Route progress arrives
 * through RouteMatcherResultViewModel's LiveData, which onForeground observes and onChanged
 * consumes. Rerouting is rate-limited by an error counter and a timed retry gate. Exits requested
 * while the matcher's paused flag is false are deferred and carried out on the next onForeground.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import camera.MapMoveRequest
import mapposition.MapPositionViewModel
import margin.MapMarginViewModel
import mapstyle.MapStyleViewModel
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R as NaviR
import jp.co.weltalin.android.app.navi.lsp.R.id.S4
import jp.co.weltalin.android.app.navi.lsp.R.id.T4
import jp.co.weltalin.android.app.navi.lsp.R.id.W4
import jp.co.weltalin.android.app.navi.lsp.R.id.h5
import jp.co.weltalin.android.app.navi.lsp.R.id.z4
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteMode
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment
import jp.co.weltalin.android.app.navi.lsp.route.TbTCardLayoutType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.ViewTracker
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMatcherResultViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteSelectionViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKGuideExpression
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import kotlin.math.ceil
import kotlin.math.floor
import org.apache.commons.lang.StringUtils

/**
 * Acts both as the LiveData observer for route progress and as the listener that NaviRouteMatcher
 * calls for guidance, alerts and search start/finish.
 */
class NaviFragment : BaseMapFragment(), Observer<RouteProgressTracker?>, NaviRouteMatcher.NavigationListener {
    companion object {
        /**
         * Written into navigationViewModel.selectedIndex by updateMapMargin, replacing the 0 set
         * in onActivityCreated; the equality check there makes the switch and its matching message
         * happen only while the value differs.
         */
        const val NAVI_TOP_PERCENT = 66
        /**
         * Fade-in duration for the onboarding panel and both notifications; the two notification
         * hide methods also use it for their fade-out.
         */
        const val NAVI_MESSAGE_APPEAR_TIME = 200L
        const val NAVI_MESSAGE_SHOW_TIME = 5000L // 表示し続ける時間ミリ秒
        /**
         * Used only by the animated branch of hideSoundOnboardingLayout.
         */
        const val NAVI_MESSAGE_DISAPPEAR_TIME = 150L // フェードアウトするアニメーション時間ミリ秒
        const val NAVI_MESSAGE_ANIMATION_TIME = 200L
        /**
         * Used twice: as the wait before a reroute search while the left panel is shown, and as
         * the delay after which checkRouteErrorCount reopens the retry gate.
         */
        const val RETRY_DELAY_TIMER = 3000L // 再検索待ち時間

        @JvmStatic
        fun open(mainActivity: MainActivity, transitWalkData: TransitWalkData) {
            val viewModel = ViewModelProviders.of(mainActivity).get(RouteDisplayViewModel::class.java)
            // The fragment's lazy transitData reads this value once, on first use.
            viewModel.walkData.value = transitWalkData.copy()
            viewModel.scrolling.value = true
            viewModel.fromType.value = NaviFromType.TRAIN
            mainActivity.openOuterFragment(NaviFragment())
        }

        @JvmStatic
        fun open(mainActivity: MainActivity, naviFromType: NaviFromType) {
            ViewModelProviders.of(mainActivity).get(RouteDisplayViewModel::class.java).scrolling.value = false
            ViewModelProviders.of(mainActivity).get(RouteDisplayViewModel::class.java).fromType.value =
                naviFromType
            mainActivity.openOuterFragment(NaviFragment())
        }

    }

    /**
     * The three gate labels are compared with guide.first in selectTbTCardLayoutType; the enter
     * and pass labels must match exactly, the exit label only has to be contained.
     */
    private val reachToEnterGateText by lazy { getString(R.string.navi_label_reach_to_goal_gate) }

    private val reachToExitGateText by lazy { getString(R.string.navi_label_virtual_route_gate) }

    private val passGateText by lazy { getString(R.string.navi_label_pass_gate) }
    /**
     * Set by onBackPressed when it cannot finish right away; onForeground then calls onBackPressed
     * again with exitToTop.
     */
    private var exitNavi = false
    private var exitToTop = false
    /**
     * Latest progress from onChanged; supplies the distances for the end-of-navigation log event
     * and the destination name shown in dialogs.
     */
    private var routeResult: RouteProgressTracker? = null
    /**
     * Last route data seen, compared in onChanged to detect a new route or a lost one.
     */
    private var routeData: NKRouteData? = null
    /**
     * Alert waiting to be shown; onForeground reopens the matching dialog while this is not NONE,
     * and each dialog's buttons set it back to NONE.
     */
    override var hasAlert: NaviRouteMatcher.AlertType = NaviRouteMatcher.AlertType.NONE
    /**
     * Camera saved in onBackground and restored when the UI returns to NAVIGATION without location
     * tracking; starts at a 45-degree pitch with no position.
     */
    private var lastMapMoveRequest = MapMoveRequest(pitch = 45.0, animation = false, forceMove = false)
    /**
     * Both widths are read once on first access and cached, so later size changes of T4 or S4 are
     * not reflected.
     */
    private val subViewMaxWidth by lazy { view!!.findViewById<TextView>(T4).width }
    private val mainViewMaxWidth by lazy { view!!.findViewById<TextView>(S4).width }
    /**
     * Number of reroute attempts since the last successful search; checkRouteErrorCount stops
     * retrying at 3.
     */
    private var routeErrorCount = 0
    /**
     * isDelayRetry blocks new reroute requests; isPostDelay stops a second reset timer from being
     * queued while one is pending.
     */
    private var isDelayRetry = false
    private var isPostDelay = false
    /**
     * Both flags become true only after their message has been shown for NAVI_MESSAGE_SHOW_TIME,
     * and the hide methods return early until then.
     */
    private var isShowMactingMessage = false
    private var isShowStartMessage = false
    /**
     * Loading indicator built on the z4 layout, shown from onSearchingStarted and hidden in
     * onSearchingFinished.
     */
    private val progressInjector by lazy { ProgressInjector.Builder().build(activity, view!!.findViewById<RelativeLayout>(z4)) }
    /**
     * Map style captured on creation so onDestroy can put it back after onForeground switches the
     * style.
     */
    private var fromSearchResultMapStyle: MapStyle? = null


    private val voiceManager: NaviVoiceManager by lazy { NaviVoiceManager(mainActivity!!, this) }
    /**
     * The matcher receives this fragment twice, plus the same ViewTracker and voice manager the
     * fragment uses.
     */
    private val routeMatcher: NaviRouteMatcher by lazy {
        NaviRouteMatcher(mainActivity!!, this, this, ult, voiceManager)
    }
    private val routeMatcherResultViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RouteMatcherResultViewModel::class.java)
    }
    private val routeModeVieModel by lazy {
        ViewModelProviders.of(activity!!).get(RouteSelectionViewModel::class.java)
    }
    private val mapUiViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java)
    }
    private val mapPositionViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapPositionViewModel::class.java)
    }
    private val locationViewModel by lazy {
        ViewModelProviders.of(activity!!).get(LocationViewModel::class.java)
    }
    private val navigationViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RouteDisplayViewModel::class.java)
    }
    private val mapMoveRequestViewModel by lazy {
        ViewModelProviders.of(activity!!).get(LocationViewModel2::class.java)
    }
    private val mapStyleViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            MapStyleViewModel::class.java)
    }

    private val mapMarginOptionviewModel: MapMarginViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapMarginViewModel::class.java)
    }
    /**
     * Evaluated once on first use, so later changes to walkData are not seen here.
     */
    private val transitData by lazy {
        navigationViewModel.walkData.value
    }
    private val ult by lazy { ViewTracker(getHierarchyId(), this) }

    /**
     * Builds the page-view tracking parameters: three fixed link groups plus the shared map-module
     * links, with the destination gid, the entry source and the number of via places.
     */
    override fun getPageViewParam(): PageViewParam {
            val link = mutableListOf<LinkData>(
                LinkData(
                    "togoal", false, mutableListOf(
                        UltLink("overview", "0"),
                        UltLink("clsbtn", "0")
                    )
                ),
                LinkData(
                    "onmap", false, mutableListOf(
                        UltLink("voguide", "0")
                    )
                ),
                LinkData(
                    "dtn", false, mutableListOf(
                        UltLink("dtnpht", "0")
                    )
                )
            )
            // The common map-module links are appended after the three page-specific groups.
            link.addAll(CustomLoggerManager.getCommonMapModule())
            val conditions = RouteSearchManager.getInstance().conditions
            val viaCount = conditions.viaPlaces.size

            val uid = conditions.toPlace.gid

            // Empty string when no entry source has been set.
            val fromType = navigationViewModel.fromType.value?.fromText ?: ""
            return PageViewParam(
                "ナビ：徒歩区間（id2-4-1）",
                "NaviWalkSection",
                true,
                mapOf(
                    "pagetype" to PageParam("detail", true),
                    "conttype" to PageParam("naviwalk", true),
                    "ctsid" to PageParam(uid ?: "", true),
                    "from" to PageParam(fromType, true),
                    "viacount" to PageParam(viaCount.toString(), true)
                ),
                link
            )
        }

    override fun getHierarchyId(): SpaceId = SpaceId.NaviWalkSection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation, container, false)
    }

    /**
     * Registers the UI-type observer first, then resets the shared navigation state, builds the
     * views, starts route matching and queues the start voice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reacts only to NAVIGATION; the camera move is posted to the main looper so it runs after
        // the current dispatch has finished.
        mapUiViewModel.getUiType().observe(this, Observer<MapUiType> {
            if (it != MapUiType.NAVIGATION) {
                return@Observer
            }
            Handler(Looper.getMainLooper()).post {
                // expanded holds whether location tracking was on at the last onBackground (true
                // on first entry), so the camera either follows the current location or returns to
                // the saved camera.
                if (navigationViewModel.expanded.value == true) {
                    val latitude = locationViewModel.locationLiveData.value?.latitude
                    val longitude = locationViewModel.locationLiveData.value?.longitude
                    val mapMoveRequest =
                        MapMoveRequest(latitude, longitude, if (locationViewModel.currentFloorLevel.value != null) 19.0 else 18.0, lastMapMoveRequest.pitch, animation = false, forceMove = false)
                    navigationViewModel.inputs.value = mapMoveRequest
                } else {
                    navigationViewModel.inputs.value = lastMapMoveRequest.copy()
                }
            }
        })
        // Starts from selection 0, tracking mode and a not-yet-rerouted state; rerouted later
        // decides whether onChanged sets the voice distance to goal.
        navigationViewModel.selectedIndex.value = 0
        navigationViewModel.expanded.value = true
        navigationViewModel.rerouted.value = false
        initializeViews()
        initializeRetryInfo()
        routeMatcher.startNavigation()
        voiceManager.queueVoice(NaviVoiceType.START, 0)
        // Captured after navigation has started but before any later onForeground replaces it with
        // DARK_MODE or LIGHT_MODE.
        fromSearchResultMapStyle = mapStyleViewModel.mapStyle.value
    }

    /**
     * A reroute search ends the current navigation for logging purposes, so a finish event is sent
     * with autoRetry before the loading indicator appears.
     */
    override fun onSearchingStarted() {
        sendFinishNavigationUlt(autoRetry = true)
        progressInjector.show()
    }

    override fun onSearchingFinished(error: Boolean) {
        // The callback can arrive after the view is destroyed; without this guard the progress
        // indicator and the matcher restart would act on a missing view.
        if (view == null) {
            return
        }
        progressInjector.hide()
        // On a successful search, a matcher with counted retries is resumed and the counter
        // restarts at 0. checkRouteErrorCount runs on both outcomes.
        if (!error) {
            if (routeErrorCount > 0) {
                routeMatcher.resumeNavigation()
            }
            routeErrorCount = 0
            // The reroute voice is queued only after a successful search.
            voiceManager.queueVoice(NaviVoiceType.REROUTE, -1)
        }
        // Example: a first and a second failed reroute leave the count at 1 and 2, so navigation
        // restarts; the third brings it to 3, which opens the no-route dialog instead.
        if (checkRouteErrorCount()) {
            routeMatcher.startNavigation()
        }
    }

    /**
     * Re-arms everything each time the fragment comes to the foreground: back-key handling,
     * NAVIGATION UI type, matcher state, progress observer, start message, pending alerts,
     * deferred exit and map style.
     */
    override fun onForeground() {
        super.onForeground()
        if (isHidden) {
            return
        }
        setOnKeyListener()
        // Without a route there is nothing to guide, so the screen closes at once.
        if (!routeMatcher.hasRoute()) {
            onBackPressed(false)
            return
        }
        // MapUIタイプを設定
        if (mapUiViewModel.getUiType().value != MapUiType.NAVIGATION) {
            // Location mode and the left panel are set before the UI type changes, because the
            // observer from onActivityCreated reacts to that change.
            mapMoveRequestViewModel.resetLocationMode()
            navigationViewModel.showLeftPanel.value = true
            mapUiViewModel.getUiType().value = MapUiType.NAVIGATION
        }
        // 経路マッチング再開
        routeMatcher.resumeIfPending()
        // onBackPressed tears down right away only while this flag is true; onBackground sets it
        // back to false.
        routeMatcher.setPaused(true)
        // Progress updates reach onChanged only from here on.
        routeMatcherResultViewModel.data.observe(this, this)
        // The start message appears only while it has not completed and h5 is hidden; after 5000
        // ms the flag is set first so that hideNaviNotification can pass its guard.
        if (!isShowStartMessage && view?.findViewById<TextView>(h5)?.visibility == View.GONE) {
            showNaviNotification(getString(R.string.navi_start_message))
            Handler(Looper.getMainLooper()).postDelayed({
                isShowStartMessage = true
                hideNaviNotification()
            }, NAVI_MESSAGE_SHOW_TIME)
        }
        // 各種アラート
        if (hasAlert != NaviRouteMatcher.AlertType.NONE) {
            // Each dialog function sets hasAlert again and calls finishNavigation, so an alert
            // that is still pending is reopened on every foreground.
            when (hasAlert) {
                NaviRouteMatcher.AlertType.CAN_NOT_START_NAVIGATION -> alertCanNotStartNavigation()
                NaviRouteMatcher.AlertType.NOTIFICATION_REROUTE -> showNaviAlertDialogForReroute()
                NaviRouteMatcher.AlertType.ROUTE_DATA_LOST -> showNaviAlertDialogForRouteDataLost()
                NaviRouteMatcher.AlertType.NO_ROUTE -> alertForNoRoute()
                else -> hasAlert = NaviRouteMatcher.AlertType.NONE
            }
        }
        // A back press received while the flag was false is carried out here, now that the flag
        // has been set to true.
        if (exitNavi) {
            onBackPressed(exitToTop)
            return
        }
        // The photo overlay is kept; any other style is replaced with the dark or light style to
        // match the current theme.
        if (mapStyleViewModel.mapStyle.value != MapStyles.PHOTO_OVERLAY) {
            if (ThemeUtils.isDarkMode(resources)) {
                mapStyleViewModel.mapStyle.value = MapStyles.DARK_MODE
            } else {
                mapStyleViewModel.mapStyle.value = MapStyles.LIGHT_MODE
            }
        }
    }

    /**
     * Saves what the next onForeground needs; skipped while hidden, just as onForeground is.
     */
    override fun onBackground() {
        super.onBackground()
        if (isHidden) {
            return
        }
        // 次のonForegroundに備えて追跡状態と地図位置を保存
        routeMatcher.setPaused(false)
        // true only when the location mode is tracking, so the next NAVIGATION switch either
        // follows the user or restores the saved camera.
        navigationViewModel.expanded.value =
            mapMoveRequestViewModel.locationModeRequest.value?.mode?.isTracking() == true

        // With no known map position the previous lastMapMoveRequest is kept.
        val mapPosition = mapPositionViewModel.mapPosition.value
        if (mapPosition != null) {
            lastMapMoveRequest = MapMoveRequest(
                mapPosition.latitude,
                mapPosition.longitude,
                mapPosition.zoom,
                mapPosition.pitch,
                mapPosition.bearing,
                animation = false,
                forceMove = false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        voiceManager.muteIfSoundEnabled()
    }

    /**
     * Voice listeners and route matching are stopped before the base class removes the view.
     */
    override fun onDestroyView() {
        voiceManager.unregisterListeners()
        routeMatcher.stopNavigation()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 地図スタイルを戻す
        fromSearchResultMapStyle?.also {
            mapStyleViewModel.mapStyle.value = it
            fromSearchResultMapStyle = null
        }
    }

    /**
     * Logs the end of a navigation session. Example: totalDistance 1200 with progressPercent 25
     * gives strtdist 1200.0 and remain 900.0; with no progress yet both are 0.0.
     */
    private fun sendFinishNavigationUlt(autoRetry: Boolean) {
        val routeResult = this.routeResult

        val startDistance: Double
        val restDistance: Double
        if (routeResult != null) {
            val progressDistance =
                routeResult.totalDistance.toDouble() * (routeResult.progressPercent.toDouble() / 100.0)
            startDistance = routeResult.totalDistance.toDouble()
            restDistance = startDistance - progressDistance
        } else {
            restDistance = 0.0
            startDistance = 0.0
        }
        val conditions = RouteSearchManager.getInstance().conditions
        val uid = conditions.toPlace.gid

        val guideInformations = conditions.toPlace.guideInformations
        val hasGuideInformations = !guideInformations.isNullOrEmpty()
        // Guiding takes priority: it reports autoexit even during an automatic reroute.
        val reason = if (routeMatcher.isGuiding()) {
            "autoexit"
        } else if (autoRetry) {
            "autorr"
        } else {
            "exit"
        }
        // 2 when guiding near a turn, 1 when guiding elsewhere, 0 when not guiding.
        val reach = if (routeMatcher.isGuiding() && routeMatcher.isNearTurn()) {
            "2"
        } else if (routeMatcher.isGuiding()) {
            "1"
        } else {
            "0"
        }

        customLoggerManager.logEvent(
            "rnaviend", hashMapOf(
                "reason" to reason,
                "reach" to reach,
                "strtdist" to startDistance.toString(),
                "remain" to restDistance.toString(),
                "voguide" to (if (voiceManager.isSoundEnabled) "on" else "off"),
                "gid" to (uid?: ""),
                "gidgp" to (if (hasGuideInformations) "1" else "0")
            )
        )
    }


    /**
     * Distances of 10000 m or more pass true as the second argument, so 9999 gives false and 10000
     * gives true.
     */
    private fun formatDistanceFromMetersWithUnit(meters: Int): Pair<String, String?> {
        return DistanceUtils.splitDistanceRounded(meters.toDouble(), meters >= 10000)
    }

    /**
     * Binds click handlers and sets the initial visibility of the close buttons, the sound toggle,
     * the onboarding panel and the transit-only elements.
     */
    private fun initializeViews() {
        // On a screen narrower than the standard phone width the y4 image replaces the x4 text;
        // both views have the same close handler.
        if (ScreenUtils.getScreenWidth() < activity!!.resources.getDimension(R.dimen.standard_phone_width)) {
            view!!.findViewById<TextView>(NaviR.id.x4).visibility = View.GONE
            view!!.findViewById<ImageView>(NaviR.id.y4).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(NaviR.id.x4).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(NaviR.id.y4).visibility = View.GONE
        }

        view!!.findViewById<TextView>(NaviR.id.x4).setOnClickListener {
            customLoggerManager.logClick("togoal", "clsbtn")
            onBackPressed(false)
        }
        view!!.findViewById<ImageView>(NaviR.id.y4).setOnClickListener {
            customLoggerManager.logClick("togoal", "clsbtn")
            onBackPressed(false)
        }
        // Suspends matching before opening the whole-route screen, and hides onboarding without
        // animation, which also marks it as shown.
        view!!.findViewById<ImageView>(NaviR.id.G4).apply {
            setOnClickListener {
                customLoggerManager.logClick("togoal", "overview")
                routeMatcher.suspend()
                NaviWholeRouteFragment.open(mainActivity!!)
                hideSoundOnboardingLayout(false)
            }
        }
        // The stored value is cast to Boolean, so a missing or non-Boolean value throws here.
        val isSoundValue = (StorageManager.readValue(StorageKeys.Navigation.SOUND_VALUE) as Boolean)
        updateSoundSetting(isSoundValue)
        // The toggle reads the stored value again instead of voiceManager's state, then writes and
        // applies the inverse.
        view!!.findViewById<ImageView>(NaviR.id.I8).setOnClickListener {
            val isSoundEnabled = (StorageManager.readValue(StorageKeys.Navigation.SOUND_VALUE) as Boolean)
            StorageManager.write(StorageKeys.Navigation.SOUND_VALUE, !isSoundEnabled)
            updateSoundSetting(!isSoundEnabled)
            hideSoundOnboardingLayout(true)
            customLoggerManager.logClick("onmap", "voguide")
        }

        val isShowOnboarding = (StorageManager.readValue(StorageKeys.Navigation.SHOW_ONBOARDING) as Boolean)
        // Onboarding appears only while SHOW_ONBOARDING is false; every path that hides it writes
        // true, so after that it stays hidden.
        if (!isShowOnboarding) {
            view!!.findViewById<LinearLayout>(NaviR.id.J8)?.apply {
                alpha = 0f
                visibility = View.VISIBLE
                // The fade-in is posted to the view's queue, so it starts after the visibility
                // change has been applied.
                post {
                    animate().alpha(1f).setDuration(NAVI_MESSAGE_APPEAR_TIME).withEndAction {
                        visibility = View.VISIBLE
                    }
                }
            }
            view!!.findViewById<ImageView>(NaviR.id.z).setOnClickListener {
                hideSoundOnboardingLayout(true)
            }
        }

        // Transit entry hides G4; a5 is shown when an enter-gate name exists, otherwise S7's top
        // margin is reduced.
        if (navigationViewModel.scrolling.value == true) {
            view!!.findViewById<ImageView>(NaviR.id.G4).visibility = View.GONE
            if (EmptyUtils.isNotEmptyString(transitData?.enterGateName)) {
                requireView().findViewById<TextView>(NaviR.id.a5).visibility = View.VISIBLE
            } else {
                (requireView().findViewById<ImageView>(NaviR.id.S7).layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.half_half_base_margin)
            }
        }
    }

    /**
     * Marks onboarding as shown in storage whether or not the hide is animated.
     */
    private fun hideSoundOnboardingLayout(animation: Boolean) {
        StorageManager.write(StorageKeys.Navigation.SHOW_ONBOARDING, true)
        if (animation) {
            view!!.findViewById<LinearLayout>(NaviR.id.J8)?.apply {
                post {
                    animate().alpha(0f).setDuration(NAVI_MESSAGE_DISAPPEAR_TIME).withEndAction {
                        this.visibility = View.GONE
                    }
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(NaviR.id.J8)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Keeps the toggle icon and voiceManager in agreement; callers handle storage themselves.
     */
    private fun updateSoundSetting(isSoundEnable: Boolean) {
        view!!.findViewById<ImageView>(NaviR.id.I8)
            .setImageResource(if (isSoundEnable) R.drawable.speaker_on_fill_blue_32 else R.drawable.speaker_off_border_gray_32)
        voiceManager.setSoundEnabled(isSoundEnable)
    }

    private fun initializeRetryInfo() {
        routeErrorCount = 0
        isDelayRetry = false
        isPostDelay = false
    }

    /**
     * Returns false and opens the no-route dialog once 3 or more retries have failed; otherwise
     * queues a single timer that clears isDelayRetry after RETRY_DELAY_TIMER and returns true.
     */
    private fun checkRouteErrorCount(): Boolean {
        if (routeErrorCount >= 3) {
            alertForNoRoute()
            return false
        } else {
            // 待ち時間経過後にリトライを許可する
            if (!isPostDelay) {
                isPostDelay = true
                Handler(Looper.getMainLooper()).postDelayed({
                    isDelayRetry = false
                    isPostDelay = false
                }, RETRY_DELAY_TIMER)
            }
        }
        return true
    }

    /**
     * Ignored while isDelayRetry is set, so repeated off-route alerts lead to one search per retry
     * window.
     */
    private fun searchRouteWithDelay() {
        if (isDelayRetry) {
            return
        }
        // Marks the route as rerouted, which makes exit-gate cards use DEFAULT and stops onChanged
        // from resetting the voice distance to goal.
        navigationViewModel.rerouted.value = true
        routeErrorCount++
        isDelayRetry = true
        // With the left panel shown the search waits RETRY_DELAY_TIMER and is dropped if the view
        // is gone by then; otherwise it starts at once.
        if (navigationViewModel.showLeftPanel.value == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (view == null) {
                    return@postDelayed
                }
                routeMatcher.onSearchStart()
            }, RETRY_DELAY_TIMER)
        } else {
            routeMatcher.onSearchStart()
        }
    }
    /**
     * Always returns true. When the matcher's paused flag is false the exit is only recorded and
     * left to onForeground; otherwise teardown is posted to the main looper.
     */
    private fun onBackPressed(toHome: Boolean): Boolean {
        if (!routeMatcher.isPaused()) {
            // 終了は次のonForegroundで行う
            exitNavi = true
            exitToTop = toHome || navigationViewModel.enabled.value == true
        } else {
            Handler(Looper.getMainLooper()).post{
                hideSoundOnboardingLayout(false)
                // The log is sent before stopNavigation because it asks the matcher whether it is
                // guiding or near a turn.
                sendFinishNavigationUlt(autoRetry = false)
                // Removing the observer first stops any further onChanged calls during teardown.
                routeMatcherResultViewModel.data.removeObserver(this)
                voiceManager.unregisterListeners()
                routeMatcher.stopNavigation()
                if (navigationViewModel.scrolling.value == true) {
                    // 電車
                    activity?.onBackPressed()
                } else if(toHome || navigationViewModel.enabled.value == true) {
                    mainActivity?.backOuterFragmentAll()
                }else {
                    activity?.onBackPressed()
                }
            }
        }
        return true
    }

    /**
     * Runs its body only when selectedIndex differs from NAVI_TOP_PERCENT; the matching message
     * then appears only once and only while h5 is hidden.
     */
    override fun updateMapMargin() {
        if (navigationViewModel.selectedIndex.value != NAVI_TOP_PERCENT) {
            navigationViewModel.selectedIndex.value = NAVI_TOP_PERCENT
            if (!isShowMactingMessage && view?.findViewById<TextView>(h5)?.visibility == View.GONE ) {
                showNaviMatchingNotification(getString(R.string.navi_walk_matching_text))
                Handler(Looper.getMainLooper()).postDelayed({
                    isShowMactingMessage = true
                    hideNaviMatchingNotification()
                }, NAVI_MESSAGE_SHOW_TIME)
            }
        }
    }

    /**
     * Does nothing while n4 is visible; otherwise n4 starts fully transparent and fades in.
     */
    private fun showNaviMatchingNotification(message: String) {
        if (view?.findViewById<TextView>(NaviR.id.n4)?.visibility == View.VISIBLE) {
            return
        }
        view?.findViewById<TextView>(NaviR.id.n4)?.text = message
        view?.findViewById<TextView>(NaviR.id.n4)?.apply {
            alpha = 0f
            visibility = View.VISIBLE
            post {
                animate().alpha(1f).setDuration(NAVI_MESSAGE_APPEAR_TIME).withEndAction {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Blocked until isShowMactingMessage is set; alpha is reset to 1 so the fade-out starts from
     * full opacity.
     */
    fun hideNaviMatchingNotification() {
        if (!isShowMactingMessage) {
            return
        }
        if (view?.findViewById<TextView>(NaviR.id.n4)?.visibility == View.GONE) {
            return
        }
        view?.findViewById<TextView>(NaviR.id.n4)?.alpha = 1f
        view?.findViewById<TextView>(NaviR.id.n4)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(NaviR.id.n4)?.apply {
            post {
                animate().alpha(0f).setDuration(NAVI_MESSAGE_APPEAR_TIME).withEndAction {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same pattern as the matching message, but on the h5 view; already-visible text is left
     * unchanged.
     */
    private fun showNaviNotification(message: String) {
        if (view?.findViewById<TextView>(h5)?.visibility == View.VISIBLE) {
            return
        }
        view?.findViewById<TextView>(h5)?.text = message
        view?.findViewById<TextView>(h5)?.apply {
            alpha = 0f
            visibility = View.VISIBLE
            post {
                animate().alpha(1f).setDuration(NAVI_MESSAGE_APPEAR_TIME).withEndAction {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns early until the start message has completed, so callers cannot hide h5 before then.
     */
    override fun hideNaviNotification() {
        if (!isShowStartMessage) {
            return
        }
        if (view?.findViewById<TextView>(h5)?.visibility == View.GONE) {
            return
        }
        view?.findViewById<TextView>(h5)?.alpha = 1f
        view?.findViewById<TextView>(h5)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(h5)?.apply {
            post {
                animate().alpha(0f).setDuration(NAVI_MESSAGE_APPEAR_TIME).withEndAction {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Setting enabled makes onBackPressed close all outer fragments, the same as the automatic
     * stop below.
     */
    fun reachToGoal() {
        navigationViewModel.enabled.value = true
        onBackPressed(true)
    }

    override fun nonOperatedNavigationStop() {
        navigationViewModel.enabled.value = true
        onBackPressed(true)
    }

    override fun alertDifferentFloor() {
        val message = getString(R.string.navi_different_floor)
        showNaviNotification(message)
    }

    /**
     * Accuracy warnings are dropped until the start message has finished.
     */
    override fun alertBadAccuracy() {
        if (!isShowStartMessage) {
            return
        }
        val message = getString(R.string.navi_bad_accuracy)
        showNaviNotification(message)
    }

    /**
     * Leaving the route starts a rate-limited reroute, not an immediate search.
     */
    override fun alertOutOfRoute() {
        searchRouteWithDelay()
    }

    private fun setOnKeyListener() {
        // Handles back on key-up only and returns false, so the key event is not consumed here.
        view?.setOnKeyListener { _, keycode, event ->
            if (keycode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                customLoggerManager.logEvent(
                    "backkey",
                    HashMap()
                )
                onBackPressed(false)
            }
            false
        }
        view?.apply {
            // The view must hold focus to receive key events, so it is made focusable and takes
            // focus.
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * Shows remaining time, distance and arrival clock time, with remainTime in seconds. Example:
     * 3725 s gives ceil 63 minutes, so hours 1 and minutes 3; 3600 s gives hours 1 and minutes 0,
     * which hides d5 and e5.
     */
    private fun updateBottomSheet(remainTime: Int, remainDistance: Int) {
        requireView().findViewById<RelativeLayout>(W4).visibility = View.VISIBLE

        val minutes = ceil(remainTime / 60.0).toInt() % 60
        val hours = floor(ceil(remainTime / 60.0) / 60.0).toInt()
        val viewVisibility = if (hours > 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(NaviR.id.b5).text = "$hours"
        requireView().findViewById<TextView>(NaviR.id.b5).visibility = viewVisibility
        requireView().findViewById<TextView>(NaviR.id.c5).visibility = viewVisibility
        // Minutes are shown when nonzero or when there are no hours. Example: 30 s gives 1 minute
        // with the less-than-a-minute unit; 0 s gives 0, shown as 1 by coerceAtLeast.
        val viewVisibility90 = if ((minutes > 0 || hours <= 0)) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(NaviR.id.d5).text = "${minutes.coerceAtLeast(1)}"
        requireView().findViewById<TextView>(NaviR.id.e5).text = if (remainTime >= 60) {
            ResourceUtils.getString(
                R.string.navi_minute_unit_text
            )
        } else {
            ResourceUtils.getString(
                R.string.navi_less_than_minute_unit_text
            )
        }
        requireView().findViewById<TextView>(NaviR.id.d5).visibility = viewVisibility90
        requireView().findViewById<TextView>(NaviR.id.e5).visibility = viewVisibility90
        formatDistanceFromMetersWithUnit(remainDistance).let {
            requireView().findViewById<TextView>(NaviR.id.Y4).text = it.first
            requireView().findViewById<TextView>(NaviR.id.Z4).text = it.second
        }

        // Arrival time is the current time plus remainTime seconds.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.SECOND, remainTime)
        val arrivalTime = calendar.time

        requireView().findViewById<TextView>(NaviR.id.X4).text = DateTimeUtil.formatHourMinuteLocal(arrivalTime)
    }

    override fun updateTbtDistanceGuide(remainDistance: Int) {
        formatDistanceFromMetersWithUnit(remainDistance).let {
            requireView().findViewById<TextView>(NaviR.id.P4).text = it.first
            requireView().findViewById<TextView>(NaviR.id.Q4).text = it.second
        }
        // Shows o1 unconditionally, unlike updateTbtCard, which hides it near a turn.
        view!!.findViewById<LinearLayout>(NaviR.id.o1).visibility = View.VISIBLE
    }

    /**
     * R4 is visible for any iconResId of 0 or more, but its image changes only when the id is
     * above 0. Patterns 1 and 11 count as cross guides.
     */
    private fun updateTbtCard(
        iconResId: Int,
        guide: Pair<String, String?>?,
        expression: NKGuideExpression?,
        guideDistance: Int
    ) {
        view!!.findViewById<ImageView>(NaviR.id.R4).visibility =
            if (iconResId >= 0) View.VISIBLE else View.GONE
        if (iconResId > 0) {
            view!!.findViewById<ImageView>(NaviR.id.R4).setImageResource(iconResId)
        }
        val isCrossGuide =
            expression?.pattern == 1 || expression?.pattern == 11

        if (guide != null) {
            view!!.findViewById<TextView>(S4).text = guide.first
            view!!.findViewById<TextView>(T4).text = guide.second
            // With a second line, S4 is limited to one ellipsized line and T4 is styled by layout
            // type; without one, S4 may use two lines and is ellipsized by
            // updateEllipsizeMainGuideText.
            if (!guide.second.isNullOrEmpty()) {
                view!!.findViewById<TextView>(T4).visibility = View.VISIBLE
                view!!.findViewById<TextView>(S4).maxLines = 1
                view!!.findViewById<TextView>(S4).ellipsize = TextUtils.TruncateAt.END

                val type = selectTbTCardLayoutType(isCrossGuide, guide)
                updateSubGuideTextStyle(type)
                updateMainGuideTextSize()
            } else {
                view!!.findViewById<TextView>(T4).visibility = View.GONE
                view!!.findViewById<TextView>(S4).maxLines = 2
                view!!.findViewById<TextView>(S4).ellipsize = null
                updateMainGuideTextSize()
                updateEllipsizeMainGuideText(expression)
            }
        }

        // The distance row is hidden for a negative distance or when the matcher reports being
        // near a turn.
        if (guideDistance >= 0 && !routeMatcher.isNearTurn()) {
            formatDistanceFromMetersWithUnit(guideDistance).let {
                view!!.findViewById<TextView>(NaviR.id.P4).text = it.first
                view!!.findViewById<TextView>(NaviR.id.Q4).text = it.second
            }
            view!!.findViewById<LinearLayout>(NaviR.id.o1).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(NaviR.id.o1).visibility = View.GONE
        }
    }

    /**
     * Starts at 28dp each time; if that overflows, drops to 20dp when T4 is hidden or to 16dp when
     * T4 is shown.
     */
    private fun updateMainGuideTextSize() {
        view!!.findViewById<TextView>(S4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        if (checkMainGuideTextWidth(view!!.findViewById<TextView>(S4), view!!.findViewById<TextView>(S4).text.toString(), view!!.findViewById<TextView>(S4).maxLines, mainViewMaxWidth)) {
            if (view!!.findViewById<TextView>(T4).visibility == View.GONE) {
                view!!.findViewById<TextView>(S4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            } else {
                view!!.findViewById<TextView>(S4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
        }
    }

    /**
     * Returns true when the text overflows. Example: maxWidth 600, maxLine 2, space width 10, no
     * newline: budget 1200 - 40 = 1160. A newline after index 0 gives 560 and measures only the
     * text after it.
     */
    private fun checkMainGuideTextWidth(textView: TextView, guideText: String, maxLine: Int, maxWidth: Int): Boolean {
        val lineBreakIndex = guideText.indexOf("\n")
        val scale = if (lineBreakIndex > 0) 1 else maxLine
        // Without a newline, indexOf returns -1, so the substring below starts at 0 and measures
        // the whole text.
        val maxWidthPadding = (maxWidth * scale) - (maxLine * (textView.paint.measureText(" ") * 2))
        // 改行以降の文字列で幅を判定する
        val crossGuideText = guideText.substring(lineBreakIndex + 1, guideText.length)
        return textView.compoundDrawablePadding + textView.paint.measureText(crossGuideText) >= maxWidthPadding
    }

    /**
     * Applies the base size and color, shrinks to 16dp on overflow, then sets background, padding
     * and layout params by type; the station branches set the size again.
     */
    private fun updateSubGuideTextStyle(layoutType: TbTCardLayoutType) {
        view!!.findViewById<TextView>(T4).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            activity!!.resources.getDimension(R.dimen.large_text_size)
        )
        view!!.findViewById<TextView>(T4).setTextColor(resources.getColor(R.color.primary_invert_ui2021))
        if (view!!.findViewById<TextView>(T4).visibility != View.GONE) {
            if (checkMainGuideTextWidth(view!!.findViewById<TextView>(T4), view!!.findViewById<TextView>(T4).text.toString(), view!!.findViewById<TextView>(T4).maxLines, subViewMaxWidth)) {
                view!!.findViewById<TextView>(T4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
        }

        when (layoutType) {
            TbTCardLayoutType.CROSS -> {
                view!!.findViewById<TextView>(T4)
                    .setBackgroundResource(R.drawable.bg_navi_sub_border)
                val subMargin =
                    activity!!.resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
                view!!.findViewById<TextView>(T4).setPadding(
                    subMargin,
                    subMargin,
                    subMargin,
                    subMargin
                )
                view!!.findViewById<TextView>(T4).layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
            TbTCardLayoutType.EXIT_STATION, TbTCardLayoutType.PASS_STATION_GATE, TbTCardLayoutType.ENTER_STATION -> {
                view!!.findViewById<TextView>(T4)
                    .setBackgroundResource(R.drawable.walk_entrance_label)
                view!!.findViewById<TextView>(T4).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    activity!!.resources.getDimension(R.dimen.large_text_size)
                )
                view!!.findViewById<TextView>(T4)
                    .setTextColor(resources.getColor(R.color.text_limited_station_exit_ui2021))

                val topBottomMargin =
                    activity!!.resources.getDimensionPixelSize(R.dimen.half_half_base_margin)
                val leftRightMargin =
                    activity!!.resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
                view!!.findViewById<TextView>(T4)
                    .setPadding(
                        leftRightMargin,
                        topBottomMargin,
                        leftRightMargin,
                        topBottomMargin
                    )
                view!!.findViewById<TextView>(T4).layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
            else -> {
                view!!.findViewById<TextView>(T4).setBackgroundResource(0)
                view!!.findViewById<TextView>(T4).setPadding(0, 0, 0, 0)
                view!!.findViewById<TextView>(T4)
                    .layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }
    }

    private fun selectTbTCardLayoutType(
        isCrossGuide: Boolean,
        guide: Pair<String, String?>
    ): TbTCardLayoutType {
        // Precedence: cross guide, then pass gate, then (transit entry only) exit or enter gate,
        // else DEFAULT.
        if (isCrossGuide) {
            return TbTCardLayoutType.CROSS
        }

        if (guide.first == passGateText) {
            return TbTCardLayoutType.PASS_STATION_GATE
        }

        if (navigationViewModel.scrolling.value == true) {
            // The exit gate counts only when an exit-gate name exists and the guide contains the
            // label; after a reroute it falls back to DEFAULT.
            if (EmptyUtils.isNotEmptyString(transitData?.exitGateName) && guide.first.contains(
                    reachToExitGateText
                )
            ) {
                if (navigationViewModel.rerouted.value == true) {
                    return TbTCardLayoutType.DEFAULT
                } else {
                    return TbTCardLayoutType.EXIT_STATION
                }
            } else if (EmptyUtils.isNotEmptyString(transitData?.enterGateName) && guide.first == reachToEnterGateText) {
                return TbTCardLayoutType.ENTER_STATION
            }
        }

       return TbTCardLayoutType.DEFAULT
    }

    /**
     * Leaves S4 as is if it fits one line, and ellipsizes at the end if the text does not start
     * with the cross symbol name. Otherwise it may shorten the symbol to fit two lines, then
     * breaks after the longest prefix that fits one line.
     */
    private fun updateEllipsizeMainGuideText(expression: NKGuideExpression?) {
        val orgText = view!!.findViewById<TextView>(S4).text.toString()
        if (!checkMainGuideTextWidth(
                view!!.findViewById<TextView>(S4),
                orgText,
                1,
                mainViewMaxWidth
            )
        ) {
            return
        }

        val crossSymbolName = expression?.guideCrossSymbolName

        if (StringUtils.isEmpty(crossSymbolName) || orgText.indexOf(crossSymbolName!!) != 0) {
            view!!.findViewById<TextView>(S4).ellipsize = TextUtils.TruncateAt.END
            return
        }
        fun checkTwoLine(text: String): Boolean {
            return checkMainGuideTextWidth(
                view!!.findViewById<TextView>(S4),
                text,
                2,
                mainViewMaxWidth
            )
        }

        fun checkOneLine(temporaryText: String): Boolean {
            return checkMainGuideTextWidth(
                view!!.findViewById<TextView>(S4),
                temporaryText,
                1,
                mainViewMaxWidth
            )
        }

        var temporarySymbolName: String = crossSymbolName
        var newText = orgText
        val isSymbolShortened: Boolean
        if (checkTwoLine(newText)) {
            // 2行に収まるまで記号名を1文字ずつ削る
            newText = newText.replace(temporarySymbolName, "$temporarySymbolName...")
            // Removes one character at a time until two lines fit or the name is empty.
            while (temporarySymbolName.isNotEmpty() && checkTwoLine(newText)) {
                val shortSymbolName = temporarySymbolName.substring(0, temporarySymbolName.length - 1)
                newText = newText.replace(temporarySymbolName, shortSymbolName)
                temporarySymbolName = shortSymbolName
            }
            isSymbolShortened = true
        } else {
            isSymbolShortened = false
        }

        var lineBreakGuideText = ""
        // Ends with the longest prefix (at most length - 1 characters) that still fits one line;
        // an empty result means even one character overflows.
        for (i in 1 until newText.length) {
            val temporaryText = newText.substring(0, i)
            if (checkOneLine(temporaryText)) {
                break
            }
            lineBreakGuideText = temporaryText
        }

        val lineBreakTemporarySymbolName =
            temporarySymbolName.replace(lineBreakGuideText, "$lineBreakGuideText\n")
        val temporaryText = newText.replace(lineBreakGuideText, "$lineBreakGuideText\n")

        // expression is non-null here because crossSymbolName came from it and passed the
        // emptiness check.
        if (isSymbolShortened && expression!!.canUseSpannableString) {
            val spannableString = SpannableStringBuilder(temporaryText)
            // The span starts 3 past the (possibly broken) shortened symbol to skip "...".
            // Example: with the symbol trimmed to "AB", the 16dp size applies from index 5 to the
            // end.
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                lineBreakTemporarySymbolName.length + 3,
                temporaryText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view!!.findViewById<TextView>(S4).text = spannableString
        } else {
            view!!.findViewById<TextView>(S4).text = temporaryText
        }
    }

    /**
     * Updates the turn card first and the bottom sheet second; both need the view to exist.
     */
    override fun notifyGuide(
        iconResId: Int,
        guide: Pair<String, String>?,
        expression: NKGuideExpression?,
        guideDistance: Int,
        remainTime: Int,
        remainDistance: Int
    ) {
        updateTbtCard(iconResId, guide, expression, guideDistance)
        updateBottomSheet(remainTime = remainTime, remainDistance = remainDistance)
    }

    /**
     * Records the alert and stops matching, then offers a re-search; if the permission update
     * fails, the no-route dialog opens instead.
     */
    override fun alertCanNotStartNavigation() {
        hasAlert = NaviRouteMatcher.AlertType.CAN_NOT_START_NAVIGATION
        routeMatcher.finishNavigation(false, true)
        val message = getString(
            R.string.navi_cannot_start_navigation_msg,
            if (navigationViewModel.scrolling.value == true) {
                getString(R.string.navi_label_reroute_start_transit)
            } else {
                routeResult?.destination?.name
            }
        )
        val dialog = CommonDialogFragment.createDialog(
            getString(R.string.navi_cannot_start_navigation_title),
            message,
            getString(R.string.navi_re_search),
            getString(R.string.navi_dont_re_search),
            {
                if (activity != null) {
                    if (IndoorLocationController.getInstance()?.updatePermissionState(activity!!) == true) {
                        searchRouteWithDelay()
                        hasAlert = NaviRouteMatcher.AlertType.NONE
                    }
                    else {
                        alertForNoRoute()
                    }
                }
            },
            {
                onBackPressed(false)
                hasAlert = NaviRouteMatcher.AlertType.NONE
            })
        // Without a fragment manager nothing is shown, but hasAlert stays set so onForeground
        // tries again.
        dialog.show(fragmentManager ?: return, "")
    }

    private fun showNaviAlertDialogForRouteDataLost() {
        hasAlert = NaviRouteMatcher.AlertType.ROUTE_DATA_LOST
        // With no destination to name, the screen exits instead of showing a dialog.
        if (routeResult?.destination == null) {
            onBackPressed(false)
            return
        }
        routeMatcher.finishNavigation(false, true)
        val message =
            getString(R.string.navi_cannot_route_msg, routeResult?.destination?.name)
        val dialog = CommonDialogFragment.createDialogWithPositive(
            getString(R.string.navi_cannot_route_title),
            message,
            getString(R.string.navi_re_search), {
                searchRouteWithDelay()
                hasAlert = NaviRouteMatcher.AlertType.NONE
            }
        )
        dialog.show(fragmentManager ?: return, "")
    }

    /**
     * Yes exits navigation; No only clears the alert, and matching stays finished.
     */
    fun alertForNoRoute() {
        hasAlert = NaviRouteMatcher.AlertType.NO_ROUTE
        routeMatcher.finishNavigation(false, true)
        val dialog = CommonDialogFragment.createDialog(getString(R.string.navi_no_route_title),
            getString(R.string.navi_no_route_message),
            getString(R.string.navi_yes),
            getString(R.string.navi_no),{
                onBackPressed(false)
                hasAlert = NaviRouteMatcher.AlertType.NONE
            },{
                hasAlert = NaviRouteMatcher.AlertType.NONE
            })
        dialog.show(fragmentManager ?: return, "")
    }

    /**
     * Re-route starts a rate-limited search; Cancel restarts navigation on the existing route.
     */
    private fun showNaviAlertDialogForReroute() {
        hasAlert = NaviRouteMatcher.AlertType.NOTIFICATION_REROUTE
        routeMatcher.finishNavigation(false, true)
        val dialog = CommonDialogFragment.createDialog(getString(R.string.navi_cannot_route_title),
            null,
            getString(R.string.navi_re_route),
            getString(R.string.navi_cancel),
            {
                searchRouteWithDelay()
                hasAlert = NaviRouteMatcher.AlertType.NONE
            },
            {
                routeMatcher.startNavigation()
                hasAlert = NaviRouteMatcher.AlertType.NONE
            })
        dialog.show(fragmentManager ?: return, "")
    }

    /**
     * Ignores updates without a view or with null data. When the route data changes, a null route
     * opens the data-lost dialog and a new route restarts matching; the voice distance to goal is
     * set only if no reroute has happened.
     */
    override fun onChanged(routeResult: RouteProgressTracker?) {
        if (view == null) {
            return
        }
        if (routeResult == null) {
            return
        }
        this.routeResult = routeResult

        // Compared with !=, so an equal route data object does not restart navigation.
        if (this.routeData != routeResult.routeData) {
            this.routeData = routeResult.routeData
            if (routeResult.routeData == null) {
                showNaviAlertDialogForRouteDataLost()
            } else {
                routeModeVieModel.selection.value = RouteTrackSegment(RouteMode.NAVIGATION)
                routeMatcher.startNavigation()
                if (navigationViewModel.rerouted.value != true) {
                    this.routeResult?.also { voiceManager.setDistanceToGoal(it.totalDistance.toInt()) }
                }
            }
        }
    }

}
