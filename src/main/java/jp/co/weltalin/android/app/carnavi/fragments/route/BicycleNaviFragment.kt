/*
 * Runs bicycle turn-by-turn guidance on the main activity's shared map. onActivityCreated borrows
 * that map, hides its ornaments, installs a DummyLocationProvider as the puck's source and
 * registers camera, idle and style listeners. It then waits for the navi wrapper's init callback
 * to register as an observer, build the destination list and start a route search. update()
 * receives route, guidance, location and flag notifications and uses them to draw the route, move
 * the camera and feed the Flutter overlay. targetCamera is the shared base from which every new
 * camera is built. tidyForBackFragment undoes the setup so the plain map screen can return.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.compass.CompassViewPlugin
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar

import java.util.Date
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import app.geo.SunTimes
import app.geo.TimeFormatter
import app.location.compat.LocationEngineRequest2
import app.location2.LocationModeRequest
import mapstyle.MapStyleViewModel
import app.navi.notify.FlagNotifier
import app.navi.notify.GuidanceInfoNotifier
import app.navi.notify.LocationStateNotifier
import app.navi.notify.RouteCalcNotifier
import app.lifecycle2.TouchEventHandler

import jp.co.weltalin.android.app.carnavi.constant.enums.LocationType
import jp.co.weltalin.android.app.carnavi.constant.enums.RoutingRequestType
import jp.co.weltalin.android.app.carnavi.domain.model.MapAzimuthMode
import jp.co.weltalin.android.app.carnavi.engine.DebugAppChecker
import jp.co.weltalin.android.app.carnavi.engine.NaviEventHub
import jp.co.weltalin.android.app.carnavi.engine.NaviHolder
import jp.co.weltalin.android.app.carnavi.engine.OnNaviService
import jp.co.weltalin.android.app.carnavi.fragments.flutter.FlutterMainFragment
import jp.co.weltalin.android.app.carnavi.fragments.flutter.NativeNaviApi
import jp.co.weltalin.android.app.carnavi.map.BearingListener
import jp.co.weltalin.android.app.carnavi.map.DummyLocationProvider
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.MatchedRoadPoint
import jp.co.weltalin.android.app.carnavi.map.Zoom
import jp.co.weltalin.android.app.carnavi.map.figures.OnRouteLocationFigures
import jp.co.weltalin.android.app.carnavi.map.figures.RouteFigures
import jp.co.weltalin.android.app.carnavi.map.utility.LocationComponentUtility
import jp.co.weltalin.android.app.carnavi.model.LocationModel
import jp.co.weltalin.android.app.carnavi.ui.view.viewGroup.MapControllerGroup
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * As an Observer it receives the navi event hub's notifications. As a TouchEventHandler it gets
 * raw touches from MainActivity between onResume and onPause.
 */
class BicycleNaviFragment : BaseMapFragment(), Observer, TouchEventHandler {

    /**
     * Taken from the main activity's map view fragment in onActivityCreated. Camera methods return
     * early while it is null.
     */
    private var mMapboxMap: MapboxMap? = null
    /**
     * Current camera mode. FREE means the camera no longer follows the position.
     */
    private var mAzimuthMode: MapAzimuthMode? = null
    /**
     * Mode before the last change, which changeAzimuthModeCameraTracking restores.
     */
    private var mPreviousAzimuthMode: MapAzimuthMode? = null
    /**
     * Touch-down point. onTouchEvent measures later moves against it to decide when a drag leaves
     * tracking.
     */
    private var mDragStartPositionX: Float = 0.toFloat()
    private var mDragStartPositionY: Float = 0.toFloat()
    private var mMapViewListener: BearingListener? = null
    /**
     * Set by tidyForBackFragment, which stops showRouteAndStartNavi from posting further retries.
     */
    private var mIsFinished: Boolean = false
    /**
     * True until the first route is shown, so the start event is logged only once per fragment.
     */
    private var mFirstCSuccessOfRouteSearch = true

    /**
     * Last valid route list. The style listener redraws it and outputLog reads its first entry.
     */
    private var mRouteInfo: ArrayList<YNNaviWrapper.RouteSummary>? = null

    /**
     * True when the location notifier reports phase 1. configurateDarkMode then treats the scene
     * as dark.
     */
    private var mInTunnel: Boolean = false

    /**
     * Previous camera state, compared on each camera change to detect bearing changes.
     */
    private var mPosition: CameraState? = null
    /**
     * Trip start in seconds since the epoch. It is set while the start event is built and sent to
     * the service as trip_id.
     */
    private var mNaviStartTime: Long = 0
    /**
     * Total route distance from the first route summary's endY, sent to the service as
     * total_distance.
     */
    private var mDestination: Long = 0
    /**
     * Latest location notifier. Its position and bearing drive updatePresentLocation, and
     * tidyForBackFragment hands its position back to IndoorLocationController.
     */
    private var mPresentLocation: LocationStateNotifier? = null
    private var mDestinationDistance: Long = 0
    private var mDestinationTime: Long = 0
    /**
     * Via places followed by the final destination, built by setDestinations. While it is null,
     * calcRoute and guidance updates do nothing.
     */
    private var mDestinations: ArrayList<LocationModel>? = null
    /**
     * Optional start point. When it is set and not fixed, it becomes the explicit departure of the
     * route search.
     */
    private var mDeparture: LocationModel? = null
    /**
     * Registered as a matching observer and installed as the map's location provider, so the puck
     * follows what matching reports.
     */
    private var mMapLocationEngine: DummyLocationProvider? = null
    private var mMapMoveRequestViewModel: LocationViewModel2? = null
    private var cameraChangeListener: OnCameraChangeListener? = null
    private var mapIdleListener: OnMapIdleListener? = null
    private var styleLoadedListener: OnStyleLoadedListener? = null

    private var mNaviWrapper: YNNaviWrapper? = null
    private var mRouteFigures: RouteFigures? = null
    private var mOnRouteLocationFigures: OnRouteLocationFigures? = null
    private var mArriveDestinationFlg: Boolean = false

    /**
     * Camera the fragment last aimed at, or the one the map settled on. New cameras copy zoom,
     * pitch, padding or center from it.
     */
    var targetCamera: CameraOptions
    /**
     * Style, puck settings and location provider captured at creation and put back by
     * tidyForBackFragment.
     */
    var oldMapStyle: MapStyle? = null
    var oldLocationComponentSettings: LocationComponentSettings? = null
    var prevLocationProvider: LocationProvider? = null
    /**
     * -1 means no icon has been applied yet, which lets setCurrentLocationIcon enable the location
     * component.
     */
    private var locationIcon = -1
    /**
     * Result of the last configurateDarkMode evaluation.
     */
    var isDarkScene = false
    private var mFlutterFragment: FlutterMainFragment? = null
    /**
     * True while a gesture that began on a Flutter widget is being forwarded, so its later events
     * go to the Flutter view too.
     */
    private var mIsTouchFlutter = false
    /**
     * At most one volume-check timer exists. onPause cancels it and each deviceCheck replaces it.
     */
    private var mDeviceCheckTimer: Timer? = null

    init {
        // Starting camera before any location is known: a fixed center, north-up, default tilt and
        // zoom, no padding.
        targetCamera = CameraOptions.Builder()
            .bearing(0.0)
            .padding(EdgeInsets(0.0, 0.0, 0.0, 0.0))
            .center(
                Point.fromLngLat(
                    "139.766084".toDouble(),
                    "35.681382".toDouble()
                )
            )
            .pitch(DEFAULT_CAMERA_TILT)
            .zoom(DEFAULT_CAMERA_ZOOM)
            .build()

        locationIcon = -1
    }

    val mapAzimuthMode: MapAzimuthMode?
        get() = mAzimuthMode

    /**
     * Page-view parameters for logging: login status, the destination id from the current search
     * conditions (empty if it has none) and the via-place count, with the two zoom buttons
     * declared as links.
     */
    override fun getPageViewParam(): PageViewParam {
            val status = if (isLogin) "login" else "logout"
            return RouteSearchManager.getInstance().let {
                PageViewParam(
                    pageName = "自転車（ナビ）", enumName = "BicycleNavi", linkEnabled = true,
                    pageParams = mapOf(
                        "pagetype" to PageParam("detail", true),
                        "conttype" to PageParam("navbicyc", true),
                        "status" to PageParam(status, true),
                        "ctsid" to PageParam(it.conditions.toPlace.gid ?: "", true),
                        "viacount" to PageParam(it.conditions.viaPlaces.size.toString(), true)
                    ),
                    linkDatas = listOf(
                        LinkData(
                            "navi", false,
                            listOf(
                                UltLink("plusbtn", "0"),
                                UltLink("miusbtn", "0")
                            )
                        )
                    )
                )
            }
        }

    override fun getHierarchyId(): SpaceId = SpaceId.DetailBicycleNavi

    private val isLogin: Boolean
        get() = YConnectModel.getInstance().isLoggedIn(context)

    /**
     * Setup runs in two stages. Map, listeners and providers are set here, and work that needs the
     * navi engine waits for its init callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsFinished = false
        mMapboxMap = mainActivity?.mapViewFragment?.mapStyleLoader?.mapboxMap
        // Any navigation still held from earlier is stopped before this one starts.
        NaviHolder.instance.run {
            setContext(mainActivity?.applicationContext)
            stopNavi()
        }

        // The current provider is kept so it can be restored later, and compass, scale bar and
        // logo are hidden during guidance.
        mainActivity?.mapViewFragment?.mapStyleLoader?.mapView?.run {
            val component = this.location2
            prevLocationProvider = component.getLocationProvider()
            this.compass.enabled = false
            this.scalebar.enabled = false
            this.logo.enabled = false
            this.location.enabled = true
        }
        // Zoom is limited to 3–18 while navigating. tidyForBackFragment widens it back to 0–22.
        setZoomPreference()

        mainActivity?.findViewById<View>(R.id.topRightButtons)?.visibility = View.GONE
        mMapLocationEngine = DummyLocationProvider()

        // mapbox locationengine を使って初期地点をセットしたい
        IndoorLocationController.getInstance().lastLocation?.let {
            val callback = LocationCallback()
            val isFineLocationEnabled =
                mainActivity?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val isCoarseLocationEnabled =
                mainActivity?.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            // Updates are requested and the dummy provider is installed only if fine or coarse
            // permission is granted. The heading-up mode and the first camera flight happen either
            // way.
            if (isFineLocationEnabled == PackageManager.PERMISSION_GRANTED
                || isCoarseLocationEnabled == PackageManager.PERMISSION_GRANTED
            ) {
                mMapLocationEngine?.requestLocationUpdates(
                    LocationEngineRequest2.Builder(9999).build(),
                    callback, Looper.getMainLooper()
                )
                mMapLocationEngine?.run {
                    mapViewFragment?.mapStyleLoader?.mapView?.let {
                        it.location.setLocationProvider(this)
                    }
                }
                // Seeding the provider with the last known position shows the puck before any
                // matched position arrives.
                mMapLocationEngine?.setPosition(LatLng(it.latitude, it.longitude))
            }
            mAzimuthMode = MapAzimuthMode.HEADING_UP
            setFirstCamera(it.latitude, it.longitude)
        }

        // Baseline for the bearing comparison in the camera listener below.
        mPosition = mMapboxMap?.cameraState
        // Forwards a bearing to the compass listener only when it differs from the previous
        // camera, then stores the new state as the next baseline.
        cameraChangeListener = OnCameraChangeListener {
            val mapboxMap = mMapboxMap ?: return@OnCameraChangeListener
            val cameraState = mapboxMap.cameraState
            if (mPosition?.bearing != cameraState.bearing) {
                mMapViewListener?.onBearingChanged(cameraState.bearing)
            }
            mPosition = cameraState
        }
        // When the camera settles, targetCamera takes its full state, so later camera builds start
        // from where the map actually is.
        mapIdleListener = OnMapIdleListener {
            if (mMapboxMap == null) {
                return@OnMapIdleListener
            }
            val camera = mMapboxMap?.cameraState
            targetCamera = CameraOptions.Builder()
                .bearing(camera?.bearing)
                .padding(camera?.padding)
                .center(camera?.center)
                .pitch(camera?.pitch)
                .zoom(camera?.zoom)
                .build()
        }
        // After each style load the puck icon is reapplied and the last route, if any, is redrawn.
        styleLoadedListener = OnStyleLoadedListener {
            setCurrentLocationIcon(isDarkScene)
            mRouteInfo?.also {
                mRouteFigures?.let { figure ->
                    figure.updateRoute(it)
                }
            }
        }

        mMapboxMap?.let {
            cameraChangeListener?.also(it::addOnCameraChangeListener)
            mapIdleListener?.also(it::addOnMapIdleListener)
            styleLoadedListener?.also(it::addOnStyleLoadedListener)
        }

        //ルート系
        mOnRouteLocationFigures =
            OnRouteLocationFigures(mMapboxMap, mainActivity?.applicationContext)
        mRouteFigures = RouteFigures(mMapboxMap, mainActivity?.applicationContext)

        // If the native library fails to load, mNaviWrapper stays null and every wrapper call
        // below is skipped.
        try {
            mNaviWrapper =
                YNNaviWrapper.getInstance(activity?.applicationContext, NaviEventHub.NaviEventHubFactory.instance)
        } catch (e: UnsatisfiedLinkError) {
            mNaviWrapper = null
        }
        mNaviWrapper?.playSpeech("female")
        // The order matters: views and Flutter first, then observer registration, then
        // setDestinations before calcRoute, because calcRoute returns early without mDestinations.
        mNaviWrapper?.setInitCallback {
            initializeViews()

            NaviEventHub.NaviEventHubFactory.instance?.addRouteObserver(this@BicycleNaviFragment)
            NaviEventHub.NaviEventHubFactory.instance?.addGuidanceObserver(this@BicycleNaviFragment)
            // The dummy provider observes matching so it receives matched positions for the puck.
            NaviEventHub.NaviEventHubFactory.instance?.addMatchingObserver(mMapLocationEngine!!)
            NaviEventHub.NaviEventHubFactory.instance?.addMatchingObserver(this@BicycleNaviFragment)
            NaviEventHub.NaviEventHubFactory.instance?.addStartObserver(this@BicycleNaviFragment)

            setDestinations()
            calcRoute()
        }

        // The current style is saved here because setDarkStyle overwrites the shared value during
        // guidance.
        oldMapStyle = activity?.run {
            ViewModelProviders.of(this).get(MapStyleViewModel::class.java).mapStyle.value
        }
        oldLocationComponentSettings =
            mapViewFragment?.mapStyleLoader?.mapView?.run {
                this.location.getSettings()
            }

        mAzimuthMode = MapAzimuthMode.HEADING_UP
        mPreviousAzimuthMode = mAzimuthMode
        // Heading-up runs with the frame rate capped at 30. Only FREE mode gets 60.
        setMaximumFps(mAzimuthMode!!)
        mFlutterFragment?.sendCurrentButtonVisibleState(false)
        mMapMoveRequestViewModel =
            activity?.run { ViewModelProviders.of(this).get(LocationViewModel2::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_car_navigation, container, false)
    }

    override fun onBackground() {
        super.onBackground()
        if (isHidden) {
            return
        }
    }

    /**
     * When the navi fragment manager is ready (the same flag sent as background_voice_enabled),
     * guidance keeps running and only probe data is uploaded. Otherwise navigation is stopped, the
     * holder is reset and the service is told vsp_stop.
     */
    override fun onPause() {
        (activity as MainActivity).let {
            it.removeFragmentTouchListener(this@BicycleNaviFragment)

            // The screen may sleep again once the fragment is paused.
            it.window.run { clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
            if (it.naviFragmentManager.isReady) {
                mNaviWrapper?.forceProbeUpload()
            } else {
                mNaviWrapper?.apply {
                    stopNavi()
                }
                NaviHolder.instance.resetNavi()
                val intent = Intent(it, OnNaviService::class.java)
                intent.putExtra("send", "vsp_stop")
                it.startService(intent)
            }
        }
        // A pending volume check is cancelled so it cannot fire while paused.
        mDeviceCheckTimer?.cancel()
        mDeviceCheckTimer = null
        super.onPause()
    }

    /**
     * Mirrors onPause. It restores touch forwarding and keep-screen-on, resumes matching and
     * sound, tells the service vsp_start, and repeats the network and volume check.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).let {
            it.addFragmentTouchListener(this)

            it.window.run { addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
            mNaviWrapper?.apply {
                resumeMapMatching()
                setSoundActive(true)
            }
            val intent = Intent(it, OnNaviService::class.java)
            intent.putExtra("send", "vsp_start")
            it.startService(intent)
            deviceCheck()
        }
    }

    /**
     * Restores a translucent status bar and visible system UI, ends navigation in the holder, and
     * moves the camera back to map-screen padding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.also {
            val window = it.window
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
        NaviHolder.instance.terminateNavi(context)
        resetPadding()
    }

    /**
     * Marks the shared map UI as the bicycle type and hides the shared map controls while this
     * fragment is in front.
     */
    override fun onForeground() {
        super.onForeground()
        if (isHidden) {
            return
        }
        setOnKeyListener()
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java).getUiType().value =
            MapUiType.BICYCLE
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java).visible.value =
            false
    }

    /**
     * A day/night mode change re-evaluates the dark scene.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurateDarkMode(newConfig)
    }

    /**
     * The compass in the map controller group becomes the bearing listener. Its long click returns false, so the
     * click is not consumed.
     */
    private fun initializeViews() {
        view!!.findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass?.let {
            it.setFragment(this@BicycleNaviFragment)
        }
        view!!.findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass?.setOnLongClickListener {
            outputLog()
            false
        }
        // The compass also serves as the bearing listener, which the camera change listener calls.
        mMapViewListener = view!!.findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass
        view!!.findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass?.setMarginTopBicycle()
        // The Flutter overlay is attached only after the compass has been set up.
        setupFlutter()
    }

    /**
     * Flies from the default camera to the given location, north-up, with padding for the current
     * mode, over ANIMATION_DURATION.
     */
    private fun setFirstCamera(
        latitude: Double,
        longitude: Double
    ) {
        val mActivity = mainActivity ?: return
        val mapboxMap = mMapboxMap ?: return
        targetCamera = CameraOptions.Builder()
            .bearing(0.0)
            .padding(makePadding())
            .center(Point.fromLngLat(longitude, latitude))
            .pitch(DEFAULT_CAMERA_TILT)
            .zoom(DEFAULT_CAMERA_ZOOM)
            .build()
        // Map calls are posted to the UI thread because callers may run on other threads.
        mActivity.runOnUiThread {
            mapboxMap.flyTo(
                targetCamera,
                MapAnimationOptions.Builder().duration(ANIMATION_DURATION).build()
            )
        }
    }

    /**
     * Retries every 200 ms until the style is loaded, or stops once the fragment has finished. It
     * then draws the route, logs the first start, starts navigation with the selected route
     * condition and sends the trip details to the service.
     */
    private fun showRouteAndStartNavi(calc: RouteCalcNotifier) {
        val mapboxMap = mMapboxMap ?: return
        val style = mapboxMap.getStyle()
        if (style == null || !style.isStyleLoaded()) {
            if (!mIsFinished) {
                Handler(Looper.getMainLooper()).postDelayed({
                    showRouteAndStartNavi(calc)
                }, 200)
            }
            return
        }

        val config = resources.configuration
        configurateDarkMode(config)
        mRouteFigures?.enabled = true
        mRouteFigures?.updateRoute(calc.getRoutes())

        // The on-route location figures join the style only once a loaded style exists.
        mOnRouteLocationFigures?.addToStyle()

        if (mFirstCSuccessOfRouteSearch) {
            sendNaviStartUlt(calc.getRoutes())
            mFirstCSuccessOfRouteSearch = false
        }

        mainActivity?.apply {
            // routeMode indexes ROUTE_CONDITION_LIST. For example, routeMode 1 starts navigation
            // with "FLATROAD".
            val type = ROUTE_CONDITION_LIST[naviFragmentManager.routeMode]
            naviFragmentManager.startNavi(type)

            val intent = Intent(mainActivity, OnNaviService::class.java)
            intent.putExtra("send", "start_navi")
            intent.putExtra("trip_id", mNaviStartTime)
            intent.putExtra("on_navi_space_id", SpaceId.DetailBicycleNavi)
            intent.putExtra("total_distance", mDestination)
            // Pitch is truncated to a whole number, so 45.0 is sent as 45.
            intent.putExtra("map_tilt", mMapboxMap?.cameraState?.pitch!!.toLong())
            intent.putExtra("background_voice_enabled", naviFragmentManager.isReady)
            intent.putExtra("destination_name", mDestinations?.toTypedArray())
            startService(intent)
        }
    }

    /**
     * Dispatches by notifier type. A valid route of type Calc_Navi_New starts navigation, and any
     * other valid calculation only redraws the route. Invalid routes are ignored.
     */
    override fun update(observable: Observable?, o: Any?) {
        if (observable is RouteCalcNotifier) {
            if (observable.hasValidRoute()) {
                mRouteInfo = observable.getRoutes()
                if (observable.calcType == YNNaviWrapper.YNRouteCalcType.Calc_Navi_New) {
                    showRouteAndStartNavi(observable)
                } else {
                    mRouteFigures?.let {
                        it.updateRoute(observable.getRoutes())
                    }
                }
            }
        } else if (observable is GuidanceInfoNotifier) {
            updateGuidanceInformation(observable.guidanceInfo)
        } else if (observable is LocationStateNotifier) {
            mPresentLocation = observable
            // Every location update also re-evaluates darkness, because the tunnel flag and the
            // camera center may have changed.
            mInTunnel = observable.phase == 1
            updatePresentLocation()
            val config = resources.configuration
            configurateDarkMode(config)
        } else if (observable is FlagNotifier) {
            // Any flag notification sets the arrival flag, so stopping then needs no confirmation
            // and the service gets stop_navi on exit. The overlay also switches to map mode.
            mArriveDestinationFlg = true
            mFlutterFragment?.sendMapMode(true)
        }
    }

    /**
     * Logs the start event from the first route summary. A null or empty list sends nothing.
     */
    private fun sendNaviStartUlt(routes: ArrayList<YNNaviWrapper.RouteSummary>?) {
        routes?.run {
            if (isEmpty()) {
                return
            }
            val props = startNaviUltParams(this[0])
            customLoggerManager.logEvent("NaviBicycleStart", props)
        }
    }

    /**
     * Works only when the debug app is installed. It opens the pseudo-log dialog with the first
     * route's match states.
     */
    private fun outputLog() {
        if (!DebugAppChecker.instance.isDebugAppInstalled(context)) {
            return
        }

        PseudoLogControlDialogFragment().also {
            it.arguments = Bundle().apply {
                val pointList =
                    mRouteInfo!![0].matchStates as ArrayList<YNNaviWrapper.MatchState>
                putSerializable(PseudoLogControlDialogFragment.POINT_LIST_KEY, pointList)
            }
        }.show(fragmentManager!!, PseudoLogControlDialogFragment::class.java.simpleName)
    }

    /**
     * Opens the simulation dialog, but only when the debug app is installed.
     */
    fun simulation() {
        val ma = mainActivity ?: return
        if (DebugAppChecker.instance.isDebugAppInstalled(ma.applicationContext)) {
            val dialog = CarSimulationDialogFragment()
            dialog.show(fragmentManager!!, "simulation")
        }
    }

    /**
     * Without an active connection, the overlay shows the network error at once and the volume
     * check is delayed 5000 ms. Otherwise the check runs with no delay.
     */
    private fun deviceCheck() {
        var delay = 0L
        if ((activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected != true) {
            mFlutterFragment?.sendErrorType("RouteGuideErrorNetworkMessage")
            delay = 5000
        }
        mDeviceCheckTimer?.cancel()
        mDeviceCheckTimer = null
        mDeviceCheckTimer = Timer()
        // The timer thread is not the UI thread, so the sound error is posted back to it.
        mDeviceCheckTimer?.schedule(object : TimerTask() {
            override fun run() {
                activity?.getSystemService(Context.AUDIO_SERVICE)?.also {
                    val audioManager = it as AudioManager
                    // Only a fully muted music stream triggers the message. Volume 1 passes.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        activity?.runOnUiThread {
                            mFlutterFragment?.sendErrorType("RouteGuideErrorSoundMessage")
                        }
                    }
                }
            }

        }, delay)
    }

    /**
     * Touches go to the Flutter overlay first. A down inside any widget rect starts forwarding,
     * and later events of that gesture follow until up. Touches the overlay does not consume feed
     * drag detection and return false, so the map still handles them.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (mFlutterFragment != null && mFlutterFragment!!.isAdded) {

            // A copy is dispatched and recycled on each path, so the caller's event is not
            // changed.
            val event = MotionEvent.obtain(ev)
            val rect = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
            event.setLocation(ev.x, ev.y)
            if (ev.action == MotionEvent.ACTION_DOWN) {
                mFlutterFragment!!.getWidgetRects().forEach {
                    if (it.contains(ev.x.toInt(), ev.y.toInt())) {
                        if (activity?.findViewById<View>(R.id.flutter_fragment)?.dispatchTouchEvent(
                                event
                            ) == true
                        ) {
                            mIsTouchFlutter = true
                            event.recycle()
                            return true
                        }
                    }
                }
            } else {
                if (mIsTouchFlutter) {
                    if (ev.action == MotionEvent.ACTION_UP) {
                        mIsTouchFlutter = false
                    }
                    if (activity?.findViewById<View>(R.id.flutter_fragment)?.dispatchTouchEvent(
                            event
                        ) == true
                    ) {
                        event.recycle()
                        return true
                    }
                }
            }
            if (ev.action == MotionEvent.ACTION_UP) {
                mIsTouchFlutter = false
            }
            event.recycle()
        }

        // Drags are not tracked in FREE mode, because there is no tracking left to leave.
        if (mAzimuthMode == MapAzimuthMode.FREE) {
            return false
        }

        if (ev.action == MotionEvent.ACTION_MOVE) {

            val dx = mDragStartPositionX - ev.x
            val dy = mDragStartPositionY - ev.y
            // The squared distance is compared with 50×50. A single-finger move of dx 30, dy 45
            // gives 900+2025=2925 > 2500 and switches to FREE. Multi-finger gestures never switch.
            if (ev.pointerCount == POINTER_COUNT_SINGLE) {
                val distance = dx * dx + dy * dy
                if (distance > TRACKING_OUT_THRESHOLD) {
                    setMapAzimuthMode(MapAzimuthMode.FREE)
                }
            }
        } else if (ev.action == MotionEvent.ACTION_DOWN) {
            mDragStartPositionX = ev.x
            mDragStartPositionY = ev.y
        }
        return false
    }

    /**
     * Zooms through the bicycle zoom helper and logs the plus button click at position 0.
     */
    fun zoomIn() {
        val mapboxMap = mMapboxMap ?: return
        Zoom.zoomBicycleIn(this@BicycleNaviFragment, mapboxMap)
        doClickBeacon("navi", "plusbtn", 0)
    }

    /**
     * Same as zoomIn for the minus button.
     */
    fun zoomOut() {
        val mapboxMap = mMapboxMap ?: return
        Zoom.zoomBicycleOut(this@BicycleNaviFragment, mapboxMap)
        doClickBeacon("navi", "miusbtn", 0)
    }

    /**
     * Setting the same mode does nothing, so mPreviousAzimuthMode keeps the last different mode.
     * Entering FREE shows the current-location button. Each change also resets the frame rate and
     * re-centres the camera, a step FREE skips.
     */
    fun setMapAzimuthMode(mode: MapAzimuthMode) {
        if (mAzimuthMode == mode) {
            return
        }

        mPreviousAzimuthMode = mAzimuthMode
        mAzimuthMode = mode

        if (mode == MapAzimuthMode.FREE) {
            changeAzimuthModeNonCameraTracking()
        }
        setMaximumFps(mode)
        updatePresentLocation()
    }

    /**
     * Rotates to bearing 0 and keeps the padding, center, pitch and zoom of targetCamera.
     */
    fun setNorthAzimuth() {
        val activity: Activity = mainActivity ?: return
        val mapboxMap = mMapboxMap ?: return
        val position = CameraOptions.Builder()
            .bearing(0.0)
            .padding(targetCamera.padding)
            .center(targetCamera.center)
            .pitch(targetCamera.pitch)
            .zoom(targetCamera.zoom)
            .build()
        targetCamera = position

        activity.runOnUiThread {
            mapboxMap.flyTo(
                position,
                MapAnimationOptions.Builder().duration(ANIMATION_DURATION).build()
            )
        }
    }

    /**
     * Does nothing before any mode has been recorded. Otherwise it hides the current-location
     * button and returns to the previous mode.
     */
    fun changeAzimuthModeCameraTracking() {
        if (mPreviousAzimuthMode == null) {
            return
        }
        mFlutterFragment?.sendCurrentButtonVisibleState(false)
        setMapAzimuthMode(mPreviousAzimuthMode!!)
    }

    private fun changeAzimuthModeNonCameraTracking() {
        mFlutterFragment?.sendCurrentButtonVisibleState(true)
    }

    /**
     * commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
     * state.
     */
    private fun shutDownFlutter() {
        if (mFlutterFragment?.isAdded == true) {
            val manager = fragmentManager ?: return
            manager.beginTransaction().remove(mFlutterFragment!!).commitAllowingStateLoss()
        }
        mFlutterFragment?.setWidgetType(FlutterMainFragment.WidgetType.NONE)
    }

    /**
     * Undoes the setup from onActivityCreated and the init callback: route, listeners, zoom
     * bounds, location mode, puck, observers, provider, style and overlay.
     */
    fun tidyForBackFragment() {
        // Stops any further style-wait retry in showRouteAndStartNavi.
        mIsFinished = true

        mainActivity?.naviFragmentManager?.stopNavi()
        mRouteFigures?.let {
            it.enabled = false
            it.clear()
        }
        mMapViewListener = null

        val mapView = mainActivity?.mapViewFragment?.mapStyleLoader?.mapView

        // mapbox observerを削除
        mMapboxMap?.run {
            cameraChangeListener?.also(::removeOnCameraChangeListener)
            mapIdleListener?.also(::removeOnMapIdleListener)
            styleLoadedListener?.also(::removeOnStyleLoadedListener)
        }

        mapView?.getPlugin<CompassViewPlugin>("MAPBOX_COMPASS_PLUGIN_ID")?.enabled = true

        setDefaultZoomPreference()

        // The last navigated position is handed back to IndoorLocationController.
        mPresentLocation?.run {
            position?.also {
                IndoorLocationController.getInstance().setLocation(it.latitude, it.longitude)
            }
        }
        // Asks the map screen to return to the default location mode.
        mMapMoveRequestViewModel?.requestLocationMode(
            LocationModeRequest(
                LocationMode.DEFAULT,
                LocationModeRequestType.OTHER,
                0.0f,
                0.0,
                null
            )
        )

        // The location component is disabled and the frame-rate cap lifted only when both the map
        // and its view exist.
        if (mapView != null && mMapboxMap != null) {
            LocationComponentUtility.disableLocationComponent(mMapboxMap!!, mapView)
            mapView.setMaximumFps(Int.MAX_VALUE)
        }
        mapView?.run {
            // Only the puck comes from the saved settings. The other location settings keep their
            // current values.
            this.location.updateSettings {
                oldLocationComponentSettings?.locationPuck?.let {
                    locationPuck = it
                }
            }
        }
        mainActivity?.findViewById<View>(R.id.topRightButtons)?.visibility = View.VISIBLE
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java).visible.value =
            true
        // The service is told stop_navi only after arrival has been flagged.
        if (mArriveDestinationFlg && mainActivity != null) {
            val intent = Intent(mainActivity, OnNaviService::class.java)
            intent.putExtra("send", "stop_navi")
            mainActivity?.startService(intent)
        }
        NaviEventHub.NaviEventHubFactory.instance?.removeRouteObserver(this@BicycleNaviFragment)
        NaviEventHub.NaviEventHubFactory.instance?.removeGuidanceObserver(this@BicycleNaviFragment)
        NaviEventHub.NaviEventHubFactory.instance?.removeMatchingObserver(this@BicycleNaviFragment)
        NaviEventHub.NaviEventHubFactory.instance?.removeStartObserver(this@BicycleNaviFragment)
        NaviEventHub.NaviEventHubFactory.instance?.removeMatchingObserver(mMapLocationEngine!!)

        // Putting the previous provider back stops the puck from following matched positions.
        if (mapView != null && prevLocationProvider != null) {
            mapView.location2
                .setLocationProvider(prevLocationProvider!!)
        }
        // Restores the style captured at creation, replacing any dark or light style set during
        // guidance.
        setOldStyle()
        mOnRouteLocationFigures?.removeFromStyle()
        shutDownFlutter()
    }

    private fun setOldStyle() {
        activity?.let {
            ViewModelProviders.of(it).get(MapStyleViewModel::class.java).mapStyle.value =
                oldMapStyle
        }
    }

    /**
     * Creates the overlay in bicycle widget mode inside flutter_fragment. Map mode starts false
     * and becomes true on arrival.
     */
    private fun setupFlutter() {
        mFlutterFragment = FlutterMainFragment(this)
        mFlutterFragment!!.setWidgetType(FlutterMainFragment.WidgetType.BICYCLE)
        val transaction = fragmentManager?.beginTransaction() ?: return
        transaction.add(R.id.flutter_fragment, mFlutterFragment!!)
            .commit()
        mFlutterFragment!!.sendMapMode(false)
    }

    /**
     * Builds the follow camera from the latest location. The center is the position when inside
     * checkRange, otherwise the previous center. Heading-up uses the reported bearing, other
     * tracking modes use 0, and FREE leaves the camera alone.
     */
    private fun updatePresentLocation() {
        val mActivity: Activity = mainActivity ?: return
        val mMapboxMap = mMapboxMap ?: return
        val presentLoc = mPresentLocation ?: return
        val center = if (checkRange(presentLoc.position)) {
            Point.fromLngLat(presentLoc.position!!.longitude, presentLoc.position!!.latitude)
        } else {
            targetCamera.center
        }
        val padding = makePadding()

        val bearing = when (mAzimuthMode) {
            MapAzimuthMode.HEADING_UP ->
                presentLoc.bearing.toDouble()
            MapAzimuthMode.FREE ->
                return
            else ->
                0.0
        }
        val position = CameraOptions.Builder()
            .bearing(bearing)
            .center(center)
            .padding(padding)
            .zoom(targetCamera.zoom)
            .pitch(targetCamera.pitch)
            .build()
        // Stored before animating, so the next update builds on this target.
        targetCamera = position
        // Eases linearly over ANIMATION_DURATION, keeping zoom and pitch from targetCamera.
        mActivity.runOnUiThread {
            mMapboxMap.easeTo(
                position,
                MapAnimationOptions.Builder()
                    .duration(ANIMATION_DURATION)
                    .interpolator(LinearInterpolator())
                    .build()
            )
        }
    }

    /**
     * Current map bearing, or 0 when there is no map or camera state.
     */
    fun getAzimuth(): Float {
        return mMapboxMap?.cameraState?.bearing?.toFloat() ?: 0f
    }

    private fun setMaximumFps(mode: MapAzimuthMode) {
        when (mode) {
            MapAzimuthMode.FREE -> mapViewFragment?.setMaximumFps(60)
            else -> mapViewFragment?.setMaximumFps(30)
        }
    }

    /**
     * Stopping is done through the main activity's back press.
     */
    fun stopNavi() {
        mainActivity?.onBackPressed()
    }

    /**
     * After arrival it stops at once. Otherwise a confirmation dialog must be accepted first.
     */
    fun stopNaviFlutterButtonPressed() {
        if (mArriveDestinationFlg) {
            stopNavi()
            return
        }
        val dialog = StopNavigationDialogFragment()
        dialog.setStopListener { dialog1, _ ->
            dialog1.dismiss()
            stopNavi()
        }
        dialog.show(fragmentManager!!, "stop_navi")
    }

    /**
     * The scene is dark if the system is in night mode, the position is in a tunnel, or SunTimes
     * reports night at the camera center (0,0 without one) with a 30-minute offset on both sides.
     * The result goes to the overlay, compass, route line colours and map style.
     */
    private fun configurateDarkMode(config: Configuration) {
        val isDarkMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        val isNight = SunTimes.isNightTime(
            Date().time / 1000,
            targetCamera.center?.latitude() ?: 0.0,
            targetCamera.center?.longitude() ?: 0.0,
            TIME_OFFSET_MINUTES,
            TIME_OFFSET_MINUTES
        )
        val isDark = isDarkMode || mInTunnel || isNight
        if (isDark == isDarkScene) {
            setCurrentLocationIcon(isDark)
        }
        isDarkScene = isDark
        mFlutterFragment?.sendTrafficFlag(isDarkScene)
        val compass = view!!.findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass
        compass?.setScene(isDark)
        mRouteFigures?.refreshLineColors(isDark)
        setDarkStyle(isDark)
    }

    /**
     * Selects the dark or light style through the shared style view model.
     */
    private fun setDarkStyle(isDarkScene: Boolean) {
        activity?.let {
            ViewModelProviders.of(it).get(MapStyleViewModel::class.java).mapStyle.value =
                if (isDarkScene) MapStyles.DARK_MODE else MapStyles.LIGHT_MODE
        }
    }

    /**
     * Enables the location component with the scene's icon through the dummy provider. This
     * happens only when no icon has been applied yet or the map view reports a custom bearing
     * image. A missing context, map, view or provider skips it.
     */
    private fun setCurrentLocationIcon(isDarkScene: Boolean) {
        val ctx = context ?: return
        mapViewFragment?.mapStyleLoader?.mapboxMap?.let {
            mapViewFragment?.mapStyleLoader?.mapView?.run {
                val locationComponentProvider = this@BicycleNaviFragment.mMapLocationEngine ?: return
                val lo = if (isDarkScene) {
                    R.drawable.ic_carnavi_current_location_icon_dark
                } else {
                    R.drawable.ic_carnavi_current_location_icon
                }
                if (locationIcon == -1 || LocationComponentUtility.hasCustomBearingImage(
                        this
                    )
                ) {
                    locationIcon = lo
                    LocationComponentUtility.setLayersVisible(it, true)
                    LocationComponentUtility.enableLocationComponent(
                        ctx,
                        it,
                        this,
                        locationComponentProvider,
                        locationIcon
                    )
                }
            }
        }
    }

    private fun setZoomPreference() {
        mMapboxMap?.setBounds(
            CameraBoundsOptions.Builder()
                .minZoom(3.0)
                .maxZoom(18.0)
                .build()
        )
    }

    private fun setDefaultZoomPreference() {
        mMapboxMap?.setBounds(
            CameraBoundsOptions.Builder()
                .minZoom(0.0)
                .maxZoom(22.0)
                .build()
        )
    }

    /**
     * Via places come first, in order and with marker 16, and any without coordinates are skipped.
     * The final place follows with marker 0 and falls back to 0.0,0.0 when it lacks coordinates.
     * Every point uses road type 0.
     */
    private fun setDestinations() {
        val condition = RouteSearchManager.getInstance().conditions
        mDestinations = arrayListOf()
        condition.viaPlaces.forEach {
            val point = it.coordinates?.run {
                MatchedRoadPoint(LatLng(latitude, longitude), 0).also { point ->
                    point.marker = 16
                }
            } ?: return@forEach
            mDestinations?.add(LocationModel(point, it.name, it.gid, null, null, LocationType.MAP))
        }
        val toPlace = condition.toPlace
        val point = MatchedRoadPoint(
            LatLng(
                toPlace?.coordinates?.latitude ?: 0.0,
                toPlace?.coordinates?.longitude ?: 0.0
            ), 0
        )
        point.marker = 0
        mDestinations?.add(LocationModel(point, toPlace?.name, toPlace?.gid, null, null, LocationType.MAP))
    }

    /**
     * Turns each destination's guide point into a RoutePoint, with its marker as flags and its
     * road type as attitude. It then starts the search with the route condition for the current
     * mode.
     */
    private fun calcRoute() {
        val activity = mainActivity ?: return
        val destinations = this.mDestinations ?: return
        val departure = if (mDeparture != null && !mDeparture!!.getFixed()) {
            YNNaviWrapper.RoutePoint().apply {
                latitude = mDeparture!!.latitude
                longitude = mDeparture!!.longitude
                attitude = 0
            }
        } else {
            null
        }
        val flags = arrayListOf<YNNaviWrapper.RoutePoint>()
        destinations.forEach {
            flags.add(YNNaviWrapper.RoutePoint().apply {
                latitude = it.guidePointCopy!!.latLng!!.latitude
                longitude = it.guidePointCopy!!.latLng!!.longitude
                attitude = it.guidePointCopy!!.roadType
                this.flags = it.guidePointCopy!!.marker
            })
        }
        activity.naviFragmentManager.also {
            if (!it.startRouteSearchWithLocation(
                    departure,
                    flags,
                    0,
                    0L,
                    true,
                    true,
                    false,
                    true,
                    destinations,
                    mDeparture,
                    RoutingRequestType.NORMAL,
                    ROUTE_CONDITION_LIST[it.routeMode],
                    null,
                    true
                )
            ) {
                // On failure the figures receive no destinations and the user sees a short toast.
                Toast.makeText(activity.applicationContext, "経路探索に失敗", Toast.LENGTH_SHORT).show()
                return
            }
            // Flags reach the figures only after the search has started.
            mOnRouteLocationFigures?.setDestinations(flags)
        }
    }

    /**
     * Besides building the event map, it sets mNaviStartTime and mDestination, which
     * showRouteAndStartNavi later sends to the service. endX is logged as travel time and endY as
     * distance.
     */
    private fun startNaviUltParams(info: YNNaviWrapper.RouteSummary): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            mNaviStartTime = System.currentTimeMillis() / 1000L
            put("tripid", mNaviStartTime.toString())
            put("trvltime", info.endX.toString())
            put("arvltime", TimeFormatter.formatTimeOffset(info.endX.toLong()))
            put("estddist", info.endY.toString())
            mDestination = info.endY.toLong()

            // stdist is the distance in metres from the current coordinates to the first match
            // state. It is omitted when no coordinates are known.
            IndoorLocationController.getInstance().coordinates?.run {
                val target = info.matchStates[0].position
                val diff = DistanceUtils.distanceMeters(
                    latitude,
                    longitude,
                    target.latitude,
                    target.longitude
                )
                put("stdist", diff.toString())
            }
        }
    }

    /**
     * Leaves the camera flat and north-up, with center and zoom kept and bottom padding equal to
     * the minimized top card height.
     */
    private fun resetPadding() {
        val activity: Activity = mainActivity ?: return
        val mapboxMap = mMapboxMap ?: return

        val padding = EdgeInsets(
            0.0,
            0.0,
            activity.resources.getDimensionPixelSize(R.dimen.top_card_height_when_minimized)
                .toDouble(),
            0.0
        )
        val position = CameraOptions.Builder()
            .bearing(0.0)
            .padding(padding)
            .center(targetCamera.center)
            .pitch(0.0)
            .zoom(targetCamera.zoom)
            .build()
        targetCamera = position
        activity.runOnUiThread {
            mapboxMap.flyTo(position)
        }
    }

    /**
     * Sends the remaining distance and time with the route mode and GOAL type, then the full
     * guidance. Nothing is sent before destinations exist or when the guidance lacks its int info.
     */
    private fun updateFlutterNaviUI(guidanceData: YNNaviWrapper.GuidanceData) {
        val activity = mainActivity ?: return
        if (mDestinations == null) {
            return
        }
        val info = guidanceData.currentGuidance.intArrayInfo
        info ?: return
        mDestinationDistance = info.destinationDistance.toLong()
        mDestinationTime = guidanceData.currentGuidance.facilityType.destinationTime.toLong()
        val type = NativeNaviApi.DestinationType.GOAL

        mFlutterFragment?.sendDestination(
            mDestinationDistance,
            mDestinationTime,
            activity.naviFragmentManager.routeMode.toLong(),
            type
        )
        mFlutterFragment?.sendRouteGuidance(guidanceData)
    }

    private fun updateGuidanceInformation(guidanceData: YNNaviWrapper.GuidanceData?) {
        guidanceData ?: return

        updateFlutterNaviUI(guidanceData)
    }

    // rough bounding box of Japan
    private fun checkRange(newGoal: LatLng?): Boolean {
        // Bounds are inclusive. A null or outside point returns false, and updatePresentLocation
        // then keeps the previous center.
        newGoal?.let {
            if (it.latitude in 20.42527777777778..45.55722222222222 &&
                it.longitude in 122.9325..153.98666666666665
            ) {
                return true
            }
        }
        return false
    }

    /**
     * In heading-up with an activity, the bottom inset is the sheet height and the top inset is
     * two thirds of the visible height above the sheet. For example, 2000 px visible and a 400 px
     * sheet give top 1600×2/3≈1066.7 and bottom 400. Otherwise all insets are zero.
     */
    fun makePadding(): EdgeInsets {
        val azimuthMode = mAzimuthMode
        val context = activity
        val top = if (azimuthMode == MapAzimuthMode.HEADING_UP && context != null) {
            val bottomSheetHeight =
                context.resources.getDimensionPixelSize(R.dimen.carnavi_bottom_sheet_height)
            val visibleHeight = ScreenUtils.getVisibleContentHeight(context) - bottomSheetHeight
            visibleHeight * CAR_ICON_TOP_PADDING_RATE
        } else {
            0.0
        }
        val bottom = if (azimuthMode == MapAzimuthMode.HEADING_UP && context != null) {
            context.resources.getDimensionPixelSize(R.dimen.carnavi_bottom_sheet_height)
                .toDouble()
        } else {
            0.0
        }
        return EdgeInsets(top, 0.0, bottom, 0.0)
    }

    private fun setOnKeyListener() {

    }

    companion object {
        @JvmStatic
        fun open(mainActivity: MainActivity) {
            // Opens this fragment as an outer fragment of the main activity.
            mainActivity.openOuterFragment(BicycleNaviFragment())
        }

        private val engineId = "bicycle_tbt_engine"
        /**
         * Indexed by naviFragmentManager.routeMode, so only modes 0 and 1 map to a condition.
         */
        private val ROUTE_CONDITION_LIST = arrayOf("DIST4BIKE", "FLATROAD")

        private const val ANIMATION_DURATION = 490L // (milliseconds)
        /**
         * Share of the visible height above the bottom sheet used as top padding.
         */
        private const val CAR_ICON_TOP_PADDING_RATE = 2.0 / 3.0
        /**
         * Kept squared so it can be compared with the squared drag distance without a square root.
         */
        private const val TRACKING_OUT_THRESHOLD = 50 * 50
        private const val MUTE_CHECK_DELAY_TIME: Long = 5000
        private const val DEFAULT_CAMERA_TILT = 45.0
        private const val DEFAULT_CAMERA_ZOOM = 16.8
        private const val TIME_OFFSET_MINUTES = 30
        const val POINTER_COUNT_SINGLE = 1
    }
}
