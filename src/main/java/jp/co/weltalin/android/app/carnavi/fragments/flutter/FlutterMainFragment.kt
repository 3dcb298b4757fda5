/*
 * Hosts the Flutter UI for the car and bicycle navigation screens and moves data both ways between
 * native code and Dart. configureFlutterEngine builds the channels and the Pigeon handlers on the
 * engine's binary messenger, and it creates the FlutterNaviApi that native code uses to push data
 * to Dart. Each public send method builds one Pigeon message from its arguments or from guidance
 * data, then posts it with a reply callback from the companion object that does nothing. The
 * surface view starts out invisible and is shown when the rect provider reports a change.
 * widgetType decides which launch call onStart makes and where getWidgetRects reads its rects
 * from, so configureFlutterEngine must run before either of them.
 */
package jp.co.weltalin.android.app.carnavi.fragments.flutter

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.engine.FlutterEngine
import java.io.ByteArrayOutputStream
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import app.navi.CommonChannel
import app.navi.LauncherChannel
import app.navi.PermissionChannel
import app.navi.PigeonMessages
import app.navi.PreferencesChannel
import app.navi.SensorChannel
import app.navi.WidgetRectProvider

/**
 * Implements RectsListener so that configureFlutterEngine can register this fragment with
 * nativeAppApi, which then calls onRectsChanged.
 */
class FlutterMainFragment() : FlutterFragment(), WidgetRectProvider.RectsListener {
    private lateinit var commonChannel: CommonChannel
    private lateinit var preferencesChannel: PreferencesChannel
    private lateinit var permissionChannel: PermissionChannel
    private lateinit var launcherChannel: LauncherChannel
    private lateinit var sensorChannel: SensorChannel

    /**
     * Assigned in configureFlutterEngine. It serves two roles: it is the NativeAppApi handler that
     * Dart calls, and it is the rect source for NAVI and BICYCLE.
     */
    private lateinit var nativeAppApi: WidgetRectProvider
    /**
     * Stays null until configureFlutterEngine assigns it. Each send method calls it with ?., so sends made before then
     * are dropped; sendErrorType is the one that retries instead.
     */
    private var flutterApi: PigeonMessages.FlutterNaviApi? = null

    /**
     * Assigned in onFlutterSurfaceViewCreated. onRectsChanged reads it, so a rects callback that
     * arrives before the surface view exists would throw on the unassigned lateinit.
     */
    private lateinit var flutterSurfaceView: FlutterSurfaceView

    /**
     * Stays NONE unless setWidgetType is called. With NONE, onStart sends nothing and
     * getWidgetRects returns a single zero rect.
     */
    private var widgetType: WidgetType = WidgetType.NONE

    enum class WidgetType {
        TOP,
        NAVI,
        BICYCLE,
        NONE,
    }
    /**
     * Bound to the main looper, so the delayed reveal and the status-bar send run on the UI thread
     * whichever thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var bicycleFragment: BicycleNaviFragment? = null
    /**
     * Built by the secondary constructors around the same fragment that they store.
     */
    private var nativeNaviApi: NativeNaviApi? = null
    private var carnaviFragment: CarnaviFragment? = null

    /**
     * When only the no-arg constructor runs, nativeNaviApi stays null and configureFlutterEngine registers no
     * NativeNaviApi2 handler.
     */
    constructor(fragment: CarnaviFragment) : this() {
        this.carnaviFragment = fragment
        this.nativeNaviApi = NativeNaviApi(fragment=fragment)
    }

    constructor(fragment: BicycleNaviFragment) : this() {
        this.bicycleFragment = fragment
        this.nativeNaviApi = NativeNaviApi(fragment=fragment)
    }

    /**
     * Returns the top of the window's visible frame in dp, which is the status bar height; for
     * example, rect.top 72 px at density 3.0 gives 24.0. It returns 0.0 when the fragment has no
     * activity, and also when there is no window, because the rect then stays at zero.
     */
    private fun getStatusBarHeight(): Double {
        val activity = activity ?: return 0.0

        val density = requireContext().resources.displayMetrics.density
        val rect = Rect()
        activity.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        return (rect.top / density).toDouble()
    }

    companion object {
        private const val channelName = "jp.co.weltalin.YNaviApp/common"

        /**
         * Runs 1000 ms after onRectsChanged and tells Flutter that the bottom sheet is closed.
         */
        private fun onRevealDelayed(fragment: FlutterMainFragment) {
            fragment.sendBottomSheetState(false)
        }

        /**
         * Dropped when flutterApi is still null; unlike sendErrorType, it does not retry.
         */
        private fun sendStatusBarHeight(fragment: FlutterMainFragment) {
            PigeonMessages.NativeAndroidStatusBarHeight().also {
                it.setHeight(fragment.getStatusBarHeight())
                fragment.flutterApi?.setNativeAndroidStatusBarHeight(it) { result -> onCameraSent(result) }
            }
        }

        /**
         * Reply callbacks for the FlutterNaviApi calls below; each one ignores the reply.
         */
        private fun onSurfaceShown(result: Void?) {
            // No implementation
        }

        private fun onCameraSent(result: Void?) {
            // No implementation
        }

        private fun onVisibilitySent(result: Void?) {
            // No implementation
        }

        private fun onMapOverlaySent(result: Void?) {
            // No implementation
        }

        private fun onErrorSent(result: Void?) {
            // No implementation
        }

        private fun onErrorRetried(result: Void?) {
            // No implementation
        }

        private fun onGuidanceSent(result: Void?) {
            // No implementation
        }

        private fun onRouteSent(result: Void?) {
            // No implementation
        }

        private fun onRouteShapeSent(result: Void?) {
            // No implementation
        }

        private fun onDestinationSent(result: Void?) {
            // No implementation
        }

        private fun onMapModeSent(result: Void?) {
            // No implementation
        }

        private fun onTrafficSent(result: Void?) {
            // No implementation
        }

        private fun onPanelSent(result: Void?) {
            // No implementation
        }

        private fun onNaviSent(result: Void?) {
            // No implementation
        }

        private fun onTimeSent(result: Void?) {
            // No implementation
        }
    }

    fun getWidgetRects(): ArrayList<Rect> {
        // NAVI and BICYCLE read nativeAppApi, which configureFlutterEngine must have assigned first. NONE yields one
        // zero-size rect, never an empty list.
        return when (widgetType) {
            WidgetType.NAVI,
            WidgetType.BICYCLE -> nativeAppApi.getRects()
            // TOP reads commonChannel, which is also a lateinit assigned in
            // configureFlutterEngine.
            WidgetType.TOP -> commonChannel.getRects()
            else -> arrayListOf(Rect(0, 0, 0, 0))
        }
    }

    fun sendBottomSheetState(flag: Boolean) {
        PigeonMessages.BottomSheetState().also {
            it.setIsOpen(flag)
            flutterApi?.setBottomSheetState(it) { result -> onVisibilitySent(result) }
        }
    }

    fun sendCurrentButtonVisibleState(flag: Boolean) {
        PigeonMessages.CurrentButtonVisibleState().also {
            it.setIsShow(flag)
            flutterApi?.setCurrentButtonVisibleState(it) { result -> onMapOverlaySent(result) }
        }
    }

    /**
     * Sends at once when flutterApi is set. Otherwise it posts a runnable that keeps the same
     * NaviError and sends it once flutterApi appears. Each call made while flutterApi is null
     * starts its own polling loop.
     */
    fun sendErrorType(errorType: String) {
        PigeonMessages.NaviError().also {
            it.setType(errorType)
            flutterApi?.also { api ->
                api.setError(it) { result -> onErrorSent(result) }
            } ?: run {
                // The no-arg Handler binds to the calling thread's Looper, so this method must be
                // called on a thread that has one, or the constructor throws.
                val retryHandler = Handler()
                retryHandler.post(object : Runnable {
                    override fun run() {
                        if(flutterApi == null) {
                            // Polls every 500 ms with no limit until configureFlutterEngine has set flutterApi.
                            retryHandler.postDelayed(this, 500) // Retry after 500ms if still null
                        } else {
                            flutterApi?.setError(it) { result -> onErrorRetried(result) }
                            retryHandler.removeCallbacks(this) // Stop retrying once non-null
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends nothing unless the current guidance is on a highway.
     */
    fun sendGuidanceFlags(guidanceInfo: YNNaviWrapper.GuidanceData) {
        if (!guidanceInfo.currentGuidance.hwyFlag) {
            return
        }

        PigeonMessages.HighwayLaneInfo().also {
            it.setIsPortrait(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            it.setUseTabletUI(MainApplication.getInstance().resources.getBoolean(R.bool.isTablet))

            // Only exit points with crossType equal to 11 are used. A later match overwrites the
            // name set by an earlier one, so the last match wins, and if none match the out name
            // is never set.
            guidanceInfo.exit?.points?.forEach { exitInfo ->
                if (exitInfo == null || exitInfo.crossType != 11) {
                    return@forEach
                }

                // Falls back to the current guidance's linkId when the exit point has an empty
                // name.
                if (EmptyUtils.isNotEmptyString(exitInfo.name)) {
                    it.setHighwayOutName(exitInfo.name)
                } else {
                    it.setHighwayOutName(guidanceInfo.currentGuidance.linkId)
                }
            }

            flutterApi?.setNaviGuideHighwayLaneInfo(it) { result -> onGuidanceSent(result) }
        }
    }

    fun sendRouteGuidance(guidanceInfo: YNNaviWrapper.GuidanceData) {
        val currentGuidance = guidanceInfo.currentGuidance
        PigeonMessages.NaviGuideInfo().also {
            // The category is shifted by one before sending, so category 0 goes out as direction
            // 1.
            it.setCrossPointDirection(currentGuidance.category.toLong() + 1)
            it.setNextPointDistance(currentGuidance.distance.toLong())
            it.setCrossPointName(currentGuidance.name)
            it.setIsHighway(currentGuidance.hwyFlag)
            it.setIsLastGuidance(currentGuidance.isPassed)
            it.setCrossPointType(currentGuidance.crossType.toLong())
            it.setNextPointLatitude(currentGuidance.latitude)
            it.setNextPointLongitude(currentGuidance.longitude)

            val searchCondition = RouteSearchManager.getInstance().conditions
            // Copies the via names into a new list and appends the destination last; for example,
            // vias [A, B] and destination C give [A, B, C].
            it.setViaAndToPointNameList(ArrayList(searchCondition.getViaNames()).also { list ->
                list.add(searchCondition.toPlace.name)
            })

            val passPoint = ArrayList<ArrayList<Double>>()
            currentGuidance.intArrayInfo?.also { info ->
                for (i in 0 until info.count) {
                    ArrayList<Double>().also { passPointInfo ->
                        passPointInfo.add(info.passDistances[i].toDouble())
                        passPointInfo.add(currentGuidance.facilityType.passTimes[i].toDouble())
                        passPoint.add(passPointInfo)
                    }
                }

                it.setPassPointDistanceAndTimeList(passPoint)
            }

            // The facility count is the number of exit points. The back count is taken from
            // sapaDetail.count2 and falls back to 0 when any link in that chain is null.
            guidanceInfo.exit?.let { exitInfo ->
                it.setFacilityInfoListCount(exitInfo.points.size.toLong())
                it.setBackFacilityInfoListCount(exitInfo.current?.sapaDetail?.count2?.toLong() ?: 0)
            }

            // Both bitmaps are sent as PNG bytes. PNG is lossless, so the quality value of 100 has
            // no effect.
            currentGuidance.image?.also { bitmap ->
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                it.setNextPointIllustrate(stream.toByteArray())
            }
            currentGuidance.icon?.also { bitmap ->
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                it.setNextPointDestinationSign(stream.toByteArray())
            }

            flutterApi?.setNaviGuideInfo(it) { result -> onRouteSent(result) }
        }


    }

    fun sendRouteShape(guidanceInfo: YNNaviWrapper.GuidanceData) {
        PigeonMessages.NaviGuideLaneInfo().also {
            val laneInfoList = ArrayList<ArrayList<Int>>()

            // The goal guidance takes priority over the current guidance when it is present.
            val guidance = if (guidanceInfo.goal != null) guidanceInfo.goal else guidanceInfo.currentGuidance
            val laneInfo = guidance?.laneInfo
            // Lane flags are sent only within 300 m of the next point; for example, a distance of
            // 250 sends the lanes, while 300 sends an empty list.
            val laneFlags = if (guidance != null && guidance.distance < 300) {
                laneInfo?.flags ?: emptyArray()
            } else {
                emptyArray()
            }

            // Each lane becomes [goDirection, 1 if enabled else 0].
            laneFlags.forEach { lane ->
                val laneInfoItem = ArrayList<Int>()
                laneInfoItem.add(lane.goDirection)
                laneInfoItem.add(if (lane.enabled) 1 else 0)
                laneInfoList.add(laneInfoItem)
            }

            it.setNextPointLaneInfoList(laneInfoList)
            // The lane counts and the distance are sent even when the lane list is empty, and any
            // missing value becomes 0.
            it.setNextLeftLaneIncreaseNum(laneInfo?.count?.toLong() ?: 0)
            it.setNextRightLaneIncreaseNum(laneInfo?.rightIncreaseNum?.toLong() ?: 0)
            it.setNextPointDistance(guidance?.distance?.toLong() ?: 0)
            it.setIsHighwayListMode(false)
            it.setIsPortrait(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            it.setCurrentMode(true)
            it.setUseTabletUI(MainApplication.getInstance().resources.getBoolean(R.bool.isTablet))

            flutterApi?.setNaviGuideLaneInfo(it) { result -> onRouteShapeSent(result) }
        }
    }

    /**
     * The destination type goes out as its ordinal (GOAL 0, VIA1 1, VIA2 2, VIA3 3), so reordering
     * the enum changes what Dart receives.
     */
    fun sendDestination(distance: Long, timeToArrive: Long, routeCondition: Long, type: NativeNaviApi.DestinationType) {
        PigeonMessages.NaviInfo().also {
            it.setDistance(distance)
            it.setTimeToArrive(timeToArrive)
            it.setRouteCondition(routeCondition)
            it.setDestinationType(type.ordinal.toLong())
            flutterApi?.setNaviInfo(it) { result -> onDestinationSent(result) }
        }
    }

    /**
     * Sends the flag as the on-arrive state.
     */
    fun sendMapMode(flag: Boolean) {
        PigeonMessages.NaviOnArriveState().also {
            it.setOnArrive(flag)
            flutterApi?.setNaviOnArrive(it) { result -> onMapModeSent(result) }
        }
    }

    /**
     * Sends the flag as the night-mode state.
     */
    fun sendTrafficFlag(flag: Boolean) {
        PigeonMessages.NightMode().also {
            it.setIsNightMode(flag)
            flutterApi?.setNightMode(it) { result -> onTrafficSent(result) }
        }
    }

    /**
     * Sends both flags together as one road-change state message.
     */
    fun sendPanelFlags(isHighway: Boolean, isShow: Boolean) {
        PigeonMessages.RoadChangeState().also {
            it.setIsHighway(isHighway)
            it.setIsShow(isShow)
            flutterApi?.setRoadChangeState(it) { result -> onPanelSent(result) }
        }
    }

    /**
     * nativeAppApi must be assigned before it is registered as a handler and before setListener.
     * Setting flutterApi enables every send method and ends any sendErrorType polling.
     * NativeNaviApi2 is registered only when a fragment was passed to the constructor.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        nativeAppApi = WidgetRectProvider(requireContext())
        nativeNaviApi?.let {
            PigeonMessages.NativeNaviApi2.setup(flutterEngine.dartExecutor.binaryMessenger, it)
        }
        PigeonMessages.NativeAppApi.setup(flutterEngine.dartExecutor.binaryMessenger, nativeAppApi)
        nativeAppApi.setListener(this)

        flutterApi = PigeonMessages.FlutterNaviApi(flutterEngine.dartExecutor.binaryMessenger)
        commonChannel = CommonChannel(flutterEngine.dartExecutor.binaryMessenger, requireContext())
        preferencesChannel = PreferencesChannel(flutterEngine.dartExecutor.binaryMessenger, requireContext())
        permissionChannel = PermissionChannel(flutterEngine.dartExecutor.binaryMessenger, requireContext())
        launcherChannel = LauncherChannel(flutterEngine.dartExecutor.binaryMessenger, requireContext())
        sensorChannel = SensorChannel(flutterEngine.dartExecutor.binaryMessenger, requireContext())
    }

    /**
     * Sends the flag as the traffic-info state.
     */
    fun sendNaviFlag(flag: Boolean) {
        PigeonMessages.TrafficInfoState().also {
            it.setIsEnable(flag)
            flutterApi?.setTrafficInfoState(it) { result -> onNaviSent(result) }
        }
    }

    /**
     * Forwards the time string unchanged.
     */
    fun sendTime(time: String) {
        PigeonMessages.VicsTime().also {
            it.setTime(time)
            flutterApi?.setVicsTime(it) { result -> onTimeSent(result) }
        }
    }

    /**
     * Shows the surface that onFlutterSurfaceViewCreated hid and enables the zoom buttons. It also
     * schedules the closed bottom-sheet state 1000 ms later.
     */
    override fun onRectsChanged() {
        flutterSurfaceView.visibility = View.VISIBLE
        handler.postDelayed({ onRevealDelayed(this@FlutterMainFragment) }, 1000)
        PigeonMessages.ZoomButtonState().also {
            it.setIsEnable(true)
            flutterApi?.setZoomButtonState(it) { result -> onSurfaceShown(result) }
        }
    }

    /**
     * Must be called before onStart for the matching launch call to be made.
     */
    fun setWidgetType(type: WidgetType) {
        widgetType = type
    }

    override fun onResume() {
        super.onResume()
        // Posted rather than called directly, so it runs on the main thread after onResume
        // returns. It is dropped if flutterApi is null at that point.
        handler.post {
            sendStatusBarHeight(this@FlutterMainFragment)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reads commonChannel, so configureFlutterEngine must have run; reading an unassigned lateinit throws.
        when (widgetType) {
            // TOP triggers the launch call, while NAVI and BICYCLE instead tell Flutter which
            // widget to show.
            WidgetType.TOP -> commonChannel.invokeMethod("onLaunch", null)
            WidgetType.NAVI -> commonChannel.invokeMethod("setWidget", listOf("naviTop"))
            WidgetType.BICYCLE -> commonChannel.invokeMethod("setWidget", listOf("bicycle"))
            else -> {}
        }
    }

    override fun onFlutterSurfaceViewCreated(flutterSurfaceView: FlutterSurfaceView) {
        super.onFlutterSurfaceViewCreated(flutterSurfaceView)
        this.flutterSurfaceView = flutterSurfaceView
        // Kept hidden until onRectsChanged makes it visible.
        flutterSurfaceView.visibility = View.INVISIBLE
    }
}
