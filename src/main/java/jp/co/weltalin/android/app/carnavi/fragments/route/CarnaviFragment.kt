/*
 * Runs a turn-by-turn car navigation screen on top of the activity's shared Mapbox map, with a
 * Flutter overlay that shows the guidance panels and buttons. onActivityCreated sets up the map, a
 * dummy location provider and camera, idle and style listeners, then asks the navigation wrapper
 * to initialise. The wrapper's init callback builds the overlay, subscribes this fragment to the
 * navigation event hub and requests a route. Results come back through Observer.update: a new
 * route is drawn and navigation starts, location updates move the camera and switch day/night
 * styling, and guidance updates feed the overlay. targetCamera holds the camera the fragment last
 * asked for, and the camera methods build on it. tidyForBackFragment undoes these registrations
 * and styles when the screen is left.
 */
package jp.co.weltalin.android.app.carnavi.fragments.route

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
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
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.compass.CompassViewPlugin
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import jp.co.weltalin.android.app.carnavi.constant.enums.LocationType
import jp.co.weltalin.android.app.carnavi.constant.enums.RoutingRequestType
import jp.co.weltalin.android.app.carnavi.domain.model.MapAzimuthMode
import jp.co.weltalin.android.app.carnavi.engine.DebugAppChecker
import jp.co.weltalin.android.app.carnavi.engine.NaviEventHub
import jp.co.weltalin.android.app.carnavi.engine.NaviHolder
import jp.co.weltalin.android.app.carnavi.engine.NaviRoutingController
import jp.co.weltalin.android.app.carnavi.engine.OnNaviService
import jp.co.weltalin.android.app.carnavi.fragments.flutter.FlutterMainFragment
import jp.co.weltalin.android.app.carnavi.fragments.flutter.NativeNaviApi
import jp.co.weltalin.android.app.carnavi.map.BearingListener
import jp.co.weltalin.android.app.carnavi.map.DummyLocationProvider
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.MatchedRoadPoint
import jp.co.weltalin.android.app.carnavi.map.Scene
import jp.co.weltalin.android.app.carnavi.map.Situation
import jp.co.weltalin.android.app.carnavi.map.SuffixedLayerStyler
import jp.co.weltalin.android.app.carnavi.map.Zoom
import jp.co.weltalin.android.app.carnavi.map.figures.OnRouteLocationFigures
import jp.co.weltalin.android.app.carnavi.map.figures.RouteFigures
import jp.co.weltalin.android.app.carnavi.map.traffics.CarTrafficLayers
import jp.co.weltalin.android.app.carnavi.map.traffics.VicsUpdateScheduler
import jp.co.weltalin.android.app.carnavi.map.utility.LocationComponentUtility
import jp.co.weltalin.android.app.carnavi.model.LocationModel
import jp.co.weltalin.android.app.carnavi.ui.view.viewGroup.MapControllerGroup
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CarRouteSearchSetting
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.mic.maps.NaviFragmentManager
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.GuidanceData
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.RoutePoint
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.RouteSummary
import jp.co.weltalin.android.maps.mapcore.MapStyle
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import app.location.compat.LocationCallback
import app.location.compat.LocationEngineRequest2
import app.location.compat.LocationResult2
import mapstyle.MapStyleViewModel
import app.location2.LocationModeRequest
import app.navi.notify.FlagNotifier
import app.navi.notify.GuidanceInfoNotifier
import app.navi.notify.LocationStateNotifier
import app.navi.notify.RouteCalcNotifier
import app.geo.SunTimes
import app.geo.TimeFormatter
import app.lifecycle2.TouchEventHandler
import traffic.TrafficLayerViewModel

/**
 * Acts as an Observer of the navigation notifiers, as the touch handler MainActivity calls between
 * onResume and onPause, and as the listener for the traffic refresh countdown.
 */
class CarnaviFragment : BaseMapFragment(), Observer, TouchEventHandler, VicsUpdateScheduler.VicsUpdateListener {
    /**
     * Latest location notifier from update(); null until the first one arrives, and
     * updatePresentLocation does nothing until then. On teardown its position is handed to
     * IndoorLocationController.
     */
    private var mPresentLocation: LocationStateNotifier? = null
    private var mOnRouteLocationFigures: OnRouteLocationFigures? = null
    private var mRouteFigures: RouteFigures? = null
    /**
     * Created only in showRouteAndStartNavi, so before a route is shown setTrafficJamLine has no
     * scheduler to start or stop.
     */
    private var mVicsUpdate: VicsUpdateScheduler? = null
    private var mNaviWrapper: YNNaviWrapper? = null
    /**
     * The compass from MapControllerGroup, set in initializeViews; the camera change listener
     * sends it bearing changes. Cleared on teardown.
     */
    private var mMapViewListener: BearingListener? = null
    private var mFlutterFragment: FlutterMainFragment? = null
    /**
     * Used only in tidyForBackFragment, to ask for the default location mode when leaving.
     */
    private var mMapMoveRequestViewModel: LocationViewModel2? = null

    private var mMapboxMap: MapboxMap? = null

    /**
     * Finger position at ACTION_DOWN, recorded only while not in FREE mode; ACTION_MOVE measures
     * the drag distance from here.
     */
    private var mDragStartPositionX = 0f
    private var mDragStartPositionY = 0f

    /**
     * Taken from the current guidance hwyFlag and passed to NaviRoutingController.changeTollRoute
     * when the traffic toggle changes.
     */
    private var mIsHighway = false
    /**
     * True once an ACTION_DOWN has been consumed by the Flutter view; the rest of that gesture is
     * then sent there until ACTION_UP.
     */
    private var mIsTouchFlutter = false

    /**
     * Set when the location notifier reports phase 1; forces dark styling regardless of time of
     * day.
     */
    private var mInTunnel = false
    /**
     * Whether the traffic layer is shown and the traffic refresh runs. Read from
     * TrafficLayerViewModel on each style load, flipped by setTrafficJamLine, and passed into the
     * route search.
     */
    private var enableJam = true
    /**
     * Dark state from the previous configurateDarkMode call; the local of the same name in that
     * method is the new state.
     */
    private var isDarkMode = false
    /**
     * Set by tidyForBackFragment so the 200 ms wait loop in showRouteAndStartNavi stops reposting
     * itself. Cleared again in onActivityCreated.
     */
    private var mIsFinished = false

    private var mDeparture: LocationModel? = null
    /**
     * Via points in search order followed by the final destination, built by setDestinations.
     * Stays null until the wrapper's init callback runs, and calcRoute and updateFlutterNaviUI
     * return early while it is null.
     */
    private var mDestinations: ArrayList<LocationModel>? = null

    /**
     * HEADING_UP turns the camera with the vehicle bearing, FREE leaves the camera to the user,
     * and any other mode keeps north up (bearing 0).
     */
    private var mAzimuthMode: MapAzimuthMode? = null
    /**
     * Mode in effect before the last change; changeAzimuthModeCameraTracking goes back to it after
     * the user has dragged into FREE.
     */
    private var mPreviousAzimuthMode: MapAzimuthMode? = null
    /**
     * Last camera state seen by the camera change listener, kept only to detect bearing changes.
     */
    private var mPosition: CameraState? = null
    private var cameraChangeListener: OnCameraChangeListener? = null
    private var mapIdleListener: OnMapIdleListener? = null
    private var styleLoadedListener: OnStyleLoadedListener? = null
    /**
     * Scene last applied to the map style; null until configurateDarkMode first succeeds.
     */
    private var mLastScene: Scene? = null

    /**
     * Single timer for the mute check. deviceCheck cancels and replaces it, and onPause cancels
     * it.
     */
    private var mDeviceCheckTimer: Timer? = null
    /**
     * Limits the NavigationStart log event to the first route shown by this fragment.
     */
    private var mFirstCSuccessOfRouteSearch = true

    // 到着フラグ
    private var mArriveDestinationFlg = false

    //到着先までの距離
    private var mDestinationDistance: Long = 0
    /**
     * Remaining time to the destination from the latest guidance, sent to the overlay with
     * mDestinationDistance.
     */
    private var mDestinationTime: Long = 0

    /**
     * Set as the map's location provider and also registered as a matching observer of the event
     * hub. Both registrations need it to exist before the init callback runs.
     */
    private var mMapLocationEngine: DummyLocationProvider? = null

    /**
     * Epoch seconds at navigation start, set in startNaviUltParams. It is used both as the logged
     * trip id and as the service's trip_id extra.
     */
    private var mNaviStartTime: Long = 0
    /**
     * Taken from RouteSummary.endY in startNaviUltParams and sent to the service as
     * total_distance.
     */
    private var mDestination: Long = 0

    /**
     * Map style that was in MapStyleViewModel before this screen replaced it with CARNAVI;
     * setStyle(false) puts it back.
     */
    var oldMapStyle: MapStyle? = null

    /**
     * Camera the fragment last requested, or where the map last went idle. Later moves reuse its
     * zoom, pitch, padding or center, and configurateDarkMode uses its center for the sunrise and
     * sunset check.
     */
    var targetCamera: CameraOptions


    /**
     * Drawable id of the current location puck, -1 until first set. The location component is
     * re-enabled only when this id changes.
     */
    private var locationIcon: Int

    /**
     * Default camera until a real position is known: north up, no padding, a fixed center, tilt 45
     * and zoom 16.
     */
    init {
        val builder = CameraOptions.Builder()

        builder.bearing(0.0)
        builder.padding(EdgeInsets(0.0, 0.0, 0.0, 0.0))
        val options = builder.center(Point.fromLngLat("139.766084".toDouble(), "35.681382".toDouble()))
        options.pitch(DEFAULT_CAMERA_TILT)
        options.zoom(DEFAULT_CAMERA_ZOOM)

        targetCamera = options.build()
        locationIcon = -1
    }

    /**
     * This screen reports no page view parameters, and DetailCarnavi as its hierarchy id.
     */
    override fun getPageViewParam(): PageViewParam? {
        return null
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailCarnavi
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_car_navigation, container, false)
    }

    /**
     * Decides the login or logout status sent with the view log.
     */
    private fun isLogin(): Boolean {
        return YConnectModel.getInstance().isLoggedIn(context)
    }

    /**
     * Setup runs in a fixed order. The map is fetched before the zoom bounds are set, the location
     * provider is created before the last-location block and the init callback that use it, and
     * the old style is saved before setStyle replaces it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Cleared so the route display retry in showRouteAndStartNavi can run for this instance.
        mIsFinished = false

        // 地図の初期化
        mMapboxMap = mainActivity?.mapViewFragment?.mapStyleLoader?.mapboxMap
        NaviHolder.instance.setContext(mainActivity?.applicationContext)

        // Hides the compass, scale bar and logo plugins and turns on location display;
        // tidyForBackFragment re-enables only the compass.
        mainActivity?.mapViewFragment?.mapStyleLoader?.mapView?.apply {
            // 地図上のUI設定
            compass.enabled = false
            scalebar.enabled = false
            logo.enabled = false
            location.enabled = true
        }

        // Limits zoom to 3–18 while navigating; tidyForBackFragment widens it back to 0–22.
        setZoomPreference()

        // Hides the activity's top-right buttons for this screen; tidyForBackFragment makes them
        // visible again.
        mainActivity?.findViewById<View>(R.id.topRightButtons)?.visibility = View.GONE

        // View log parameters: fixed page and content types, login status, the number of via
        // places, and the destination gid (an empty string when there is no destination).
        val map = HashMap<String, String>()
        map["pagetype"] = "detail"
        map["conttype"] = "navmap"

        if (isLogin()) {
            map["status"] = "login"
        } else {
            map["status"] = "logout"
        }
        val rsm = RouteSearchManager.getInstance()
        map["viacount"] = rsm.conditions.viaPlaces.size.toString()
        val toPlace = rsm.conditions.toPlace
        map["ctsid"] = toPlace?.gid.orEmpty()

        customLoggerManager.logView("", map)

        mMapLocationEngine = DummyLocationProvider()

        // Runs only when IndoorLocationController has a last location. The dummy provider is
        // attached only when fine or coarse location permission is granted, and is then seeded
        // with that position. The camera moves there in either case.
        IndoorLocationController.getInstance().lastLocation?.let { lastLocation ->
            val callback = EmptyLocationCallback()
            val host = mainActivity
            val permission1 = host != null && host.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val permission2 = host != null && host.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

            if (permission1 || permission2) {
                mMapLocationEngine?.requestLocationUpdates(LocationEngineRequest2.Builder(9999L).build(), callback, Looper.getMainLooper())
                mMapLocationEngine?.let { engine ->
                    mapViewFragment?.mapStyleLoader?.mapView?.location?.setLocationProvider(engine)
                }

                mMapLocationEngine?.setPosition(LatLng(lastLocation.latitude, lastLocation.longitude))
            }

            // Set before setFirstCamera because makePadding adds the bottom sheet offsets only in
            // HEADING_UP mode.
            mAzimuthMode = MapAzimuthMode.HEADING_UP

            //lastLocation通知後にsetFirstCamera更新
            setFirstCamera(lastLocation.latitude, lastLocation.longitude)
        }

        // Seeded with the current state so the first camera change compares against a real bearing
        // instead of null.
        mPosition = mMapboxMap?.getCameraState()
        // Forwards only actual bearing changes, so the compass is not redrawn on every pan or
        // zoom.
        cameraChangeListener = OnCameraChangeListener {
            mMapboxMap?.let {
                val current = it.getCameraState()

                if (mPosition?.bearing != current.bearing) {
                    mMapViewListener?.onBearingChanged(current.bearing)
                }
                mPosition = current
            }
        }

        // When the map settles, its real camera becomes targetCamera. Pans and zooms made in FREE
        // mode then carry over, and the zoom is kept when tracking resumes.
        mapIdleListener = OnMapIdleListener {
            if (mMapboxMap == null) return@OnMapIdleListener
            val options = CameraOptions.Builder()
            options.bearing(mMapboxMap?.getCameraState()?.bearing)
            options.padding(mMapboxMap?.getCameraState()?.padding)
            options.center(mMapboxMap?.getCameraState()?.center)
            options.pitch(mMapboxMap?.getCameraState()?.pitch)
            options.zoom(mMapboxMap?.getCameraState()?.zoom)
            targetCamera = options.build()
        }

        // Re-reads the traffic preference and redoes day/night styling whenever a style finishes
        // loading, because a new style loses the layer changes made earlier.
        styleLoadedListener = OnStyleLoadedListener {
            if (mainActivity == null) return@OnStyleLoadedListener

            enableJam = ViewModelProviders.of(mainActivity!!).get(TrafficLayerViewModel::class.java).trafficLayerEnabled

            val configuration: Configuration = resources.configuration
            configurateDarkMode(configuration, true)

        }

        // The three listeners are kept in fields so tidyForBackFragment can remove these same
        // instances.
        mMapboxMap?.let {
            cameraChangeListener?.let { listener -> it.addOnCameraChangeListener(listener) }
            mapIdleListener?.let { listener -> it.addOnMapIdleListener(listener) }
            styleLoadedListener?.let { listener -> it.addOnStyleLoadedListener(listener) }
        }

        mOnRouteLocationFigures = OnRouteLocationFigures(mMapboxMap, mainActivity?.applicationContext)
        mRouteFigures = RouteFigures(mMapboxMap, mainActivity?.applicationContext)


        // If the native library cannot load, the wrapper stays null. No init callback is then
        // installed, so no route is requested and every later mNaviWrapper call is skipped.
        try {
            mNaviWrapper = YNNaviWrapper.getInstance(activity?.applicationContext, NaviEventHub.NaviEventHubFactory.instance)
        } catch (ex: UnsatisfiedLinkError) {
            mNaviWrapper = null
        }
        mNaviWrapper?.playSpeechWithFlag("female", true)


        // The overlay is created before observers are added, so update() can reach it.
        // setDestinations must run before calcRoute, which returns early while mDestinations is
        // null.
        mNaviWrapper?.setInitCallback(YNNaviWrapper.InitCallback {
            initializeViews()

            NaviEventHub.NaviEventHubFactory.run {
                instance?.addRouteObserver(this@CarnaviFragment)
                instance?.addGuidanceObserver(this@CarnaviFragment)
                instance?.addMatchingObserver(mMapLocationEngine!!)
                instance?.addMatchingObserver(this@CarnaviFragment)
                instance?.addStartObserver(this@CarnaviFragment)
            }

            setDestinations()

            calcRoute(RoutingRequestType.NORMAL, false)
        })

        // Saved before setStyle(true) overwrites the view model value with CARNAVI.
        oldMapStyle = activity?.let {
            ViewModelProviders.of(it).get(MapStyleViewModel::class.java).mapStyle.value as MapStyle?
        }

        setStyle(true)

        // Both the mode and the previous mode start as HEADING_UP, so the frame rate starts at the
        // tracking value of 30.
        mAzimuthMode = MapAzimuthMode.HEADING_UP
        mPreviousAzimuthMode = mAzimuthMode
        setMaximumFps(mAzimuthMode!!)

        mFlutterFragment?.sendCurrentButtonVisibleState(false)

        mMapMoveRequestViewModel = activity?.let { ViewModelProviders.of(it).get(LocationViewModel2::class.java) }
    }

    /**
     * Builds the start point and waypoints and starts a search through NaviFragmentManager.
     * Returns silently when there is no activity or no destination list.
     */
    private fun calcRoute(type: RoutingRequestType, isSubRequest: Boolean) {
        val activity = mainActivity ?: return
        val destination = mDestinations ?: return

        var startPoint: RoutePoint? = null

        // A departure that is not fixed becomes an explicit start point at altitude 0; a fixed
        // departure or no departure sends null.
        mDeparture?.let {
            startPoint = if (!it.getFixed()) {
                RoutePoint().apply {
                    latitude = it.latitude
                    longitude = it.longitude
                    attitude = 0
                }
            } else {
                null
            }
        }


        val rps = ArrayList<RoutePoint>()
        // Every destination must carry guidePointCopy with a latLng. Its roadType is sent as the
        // waypoint attitude and its marker as the flags.
        for (locationModel in destination) {
            val rp = RoutePoint()
            val latitude = locationModel.guidePointCopy!!.latLng!!.latitude
            val longitude = locationModel.guidePointCopy!!.latLng!!.longitude
            rp.latitude = latitude
            rp.longitude = longitude
            rp.attitude = locationModel.guidePointCopy!!.roadType
            rp.flags = locationModel.guidePointCopy!!.marker
            rps.add(rp)
        }

        // routeMode indexes ROUTE_CONDITION_LIST: 0 is RECOMMEND, 1 TOLLROAD, 2 FREEROAD; any
        // other value throws. enableJam decides whether traffic is considered.
        if (!activity.naviFragmentManager.startRouteSearchWithLocation(
                startPoint,
                rps,
                0,
                0L,
                true,
                true,
                enableJam,
                true,
                destination,
                mDeparture,
                type,
                ROUTE_CONDITION_LIST[activity.naviFragmentManager.routeMode],
                null, false
            )
        ) {
            // When the search cannot start, the user sees a short toast and no destination markers
            // are drawn.
            Toast.makeText(activity.applicationContext, "経路探索に失敗", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Only a non-sub request redraws the destination markers; the caller in this class always
        // passes false.
        if (!isSubRequest) mOnRouteLocationFigures?.setDestinations(rps)

    }

    /**
     * Gives the compass a reference to this fragment and makes it the bearing listener, then
     * builds the Flutter overlay.
     */
    private fun initializeViews() {
        requireView().findViewById<MapControllerGroup>(LspR.id.map_controller_group).apply {
            compass?.setFragment(this@CarnaviFragment)
            mMapViewListener = compass
        }
        setupFlutter()
    }

    /**
     * Picks the dark or light puck and re-enables the location component only when the icon
     * differs from the current one. Nothing happens while the context, map, view or provider is
     * missing.
     */
    private fun setCurrentLocationIcon(isDark: Boolean) {
        val context = context ?: return
        val mapboxMap = mapViewFragment?.mapStyleLoader?.mapboxMap ?: return
        val mapView = mapViewFragment?.mapStyleLoader?.mapView ?: return
        val mapLocationEngine = mMapLocationEngine ?: return
        val iconId =
            if (isDark) R.drawable.ic_carnavi_current_location_icon_dark else R.drawable.ic_carnavi_current_location_icon
        if (locationIcon == -1 || locationIcon != iconId) {
            locationIcon = iconId

            LocationComponentUtility.setLayersVisible(mapboxMap, true)
            LocationComponentUtility.enableLocationComponent(context, mapboxMap, mapView, mapLocationEngine, locationIcon)

        }
    }

    /**
     * Dark when the system is in night mode, the vehicle is in a tunnel, or SunTimes says it is
     * night at the camera center (0,0 if there is no center). When the scene changes, the suffixed
     * layer styles are applied. If the styler reports no change, the method returns before
     * recording the scene, so the next call tries again. When the scene is unchanged, the overlay
     * flag, puck, compass and route colours are still refreshed on every call.
     */
    private fun configurateDarkMode(configuration: Configuration, isMapReady: Boolean) {
        val isNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val isNightTime = SunTimes.isNightTime(
            Date().time / 1000,
            targetCamera.center?.latitude() ?: 0.0,
            targetCamera.center?.longitude() ?: 0.0,
            30,
            30
        )
        val isDarkMode = isNightMode || mInTunnel || isNightTime
        val nextScene = if (isDarkMode) Scene.NIGHT else Scene.DAYTIME

        if (mLastScene == null || mLastScene !== nextScene) {
            mapViewFragment?.let { cnvFragment ->
                val mapStyleLoader = cnvFragment.mapStyleLoader
                if (mapStyleLoader != null) {
                    val mapboxMap = mapStyleLoader.mapboxMap
                    if (mapboxMap != null) {
                        val isChanged = SuffixedLayerStyler(nextScene, Situation.DRIVING).applyToStyle(mapboxMap)
                        if (!isChanged) {
                            return
                        }
                    }
                }
            }
        }

        mLastScene = nextScene
        mFlutterFragment?.sendTrafficFlag(isDarkMode)

        setCurrentLocationIcon(isDarkMode)

        (requireView().findViewById<MapControllerGroup>(LspR.id.map_controller_group).compass)?.let {
            it.setScene(isDarkMode)
        }
        mRouteFigures?.refreshLineColors(isDarkMode)

        // isMapReady comes from the style-loaded listener; configuration and location updates pass
        // false.
        if (isMapReady || (this.isDarkMode != isDarkMode)) {
            setCurrentLocationIcon(isDarkMode)
        }
        this.isDarkMode = isDarkMode
    }

    /**
     * Moves the camera to follow the vehicle. The center comes from the notifier when it passes
     * checkRange; otherwise the previous center is kept. Zoom is clamped by Zoom.limitZoom and
     * pitch is kept. targetCamera is updated before the 490 ms linear ease, which is posted to the
     * UI thread so it also works when update() arrives on another thread.
     */
    private fun updatePresentLocation() {
        val activity = mainActivity ?: return
        val map = mMapboxMap ?: return
        val notifier = mPresentLocation ?: return

        var center = targetCamera.center
        if (checkRange(notifier.position)) {
            center = Point.fromLngLat(notifier.position!!.longitude, notifier.position!!.latitude)
        }

        val insets = makePadding()

        // In free mode the camera is left to the user
        if (mAzimuthMode == MapAzimuthMode.FREE) {
            return
        }
        val bearing: Double = if (mAzimuthMode == MapAzimuthMode.HEADING_UP) {
            notifier.bearing.toDouble()
        } else {
            0.0
        }

        val zoom = targetCamera.zoom ?: 0.0

        val clampZoom = Zoom.limitZoom(this, zoom)
        val position =
            CameraOptions.Builder().bearing(bearing).center(center).padding(insets).zoom(clampZoom)
                .pitch(targetCamera.pitch)
                .build()
        targetCamera = position

        activity.runOnUiThread {
            map.easeTo(
                position,
                MapAnimationOptions.Builder().duration(ANIMATION_DURATION).interpolator(
                    LinearInterpolator()
                ).build()
            )
        }
    }

    /**
     * Only HEADING_UP gets padding: the bottom inset is the bottom sheet height, and the top inset
     * is two thirds of the visible height above the sheet. Example: visible height 1800 and sheet
     * 600 give top 800 and bottom 600. The focus point is then at y = 800 + (1800 − 800 − 600) / 2
     * = 1000, low in the area above the sheet. Other modes get zero insets.
     */
    fun makePadding(): EdgeInsets {
        val mode = mAzimuthMode

        var top = 0.0
        var bottom = 0.0
        val activity = activity
        if (mode == MapAzimuthMode.HEADING_UP && activity != null) {
            val bottomSheetHeight: Int =
                activity.resources
                    .getDimensionPixelSize(R.dimen.carnavi_bottom_sheet_height)

            bottom = bottomSheetHeight.toDouble()
            top =
                (ScreenUtils.getVisibleContentHeight(activity) - bottomSheetHeight) * CAR_ICON_TOP_PADDING_RATE
        }

        val left = 0.0
        val right = 0.0
        return EdgeInsets(top, left, bottom, right)
    }

    /**
     * Rebuilds mDestinations from the search conditions: via places first, then the goal. A car
     * guide point is preferred over plain coordinates; its coordinates array is longitude then
     * latitude, hence index 1 for latitude.
     */
    private fun setDestinations() {
        val conditions = RouteSearchManager.getInstance().conditions
        mDestinations = ArrayList<LocationModel>()
        // Via地の設定
        for (viaPlace in conditions.viaPlaces) {
            var lat: Double
            var lon: Double
            val carGuidePoint = viaPlace.carGuidePoint
            if (carGuidePoint != null) {
                lat = carGuidePoint.coordinates[1].toDouble()
                lon = carGuidePoint.coordinates[0].toDouble()
            } else {
                lat = viaPlace.coordinates?.latitude ?: 0.toDouble()
                lon = viaPlace.coordinates?.longitude ?: 0.toDouble()
            }
            // A via place with no usable position ends up at 0,0 and is skipped. The goal is added
            // even at 0,0.
            if (lat == 0.0 && lon == 0.0) {
                continue
            }
            val destinationLatLng =
                MatchedRoadPoint(LatLng(lat, lon), 0)
            // Via points carry marker 16 and the goal marker 0; calcRoute sends the marker as
            // waypoint flags.
            destinationLatLng.marker = 16
            mDestinations?.add(LocationModel(destinationLatLng, viaPlace.name, viaPlace.gid, null, null, LocationType.MAP))
        }

        // 目的地の設定
        var lat: Double
        var lon: Double
        val toPlace = conditions.toPlace
        val carGuidePoint = toPlace?.carGuidePoint
        if (carGuidePoint != null) {
            lat = carGuidePoint.coordinates[1].toDouble()
            lon = carGuidePoint.coordinates[0].toDouble()
        } else {
            lat = toPlace?.coordinates?.latitude ?: 0.toDouble()
            lon = toPlace?.coordinates?.longitude ?: 0.toDouble()
        }
        val destinationLatLng = MatchedRoadPoint(LatLng(lat, lon), 0)
        destinationLatLng.marker = 0
        val destination =
            LocationModel(destinationLatLng, toPlace?.name, toPlace?.gid, null, null, LocationType.MAP)
        mDestinations?.add(destination)
    }

    /**
     * Shows the seconds until the next traffic refresh as mm:ss, for example 125 becomes "02:05".
     * A negative value clears the text. Locale.ENGLISH keeps the digits ASCII.
     */
    override fun onVicsUpdate(remain: Int) {
        val time: String =
            if (remain < 0) {
                ""
            } else {
                String.format(Locale.ENGLISH, "%02d:%02d", remain / 60, remain % 60)
            }
        mFlutterFragment?.sendTime(time)
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state.
     */
    private fun shutDownFlutter() {
        if (mFlutterFragment?.isAdded == true) {
            val fm = fragmentManager ?: return
            fm.beginTransaction()
                .remove(mFlutterFragment!!)
                .commitAllowingStateLoss()
        }

        // The widget type is reset even when the overlay was never added.
        mFlutterFragment?.setWidgetType(FlutterMainFragment.WidgetType.NONE)
    }

    /**
     * Builds the NavigationStart log parameters. It also sets mNaviStartTime and mDestination,
     * which showRouteAndStartNavi then puts into the service intent, so it must run first.
     */
    private fun startNaviUltParams(routeInfo: RouteSummary): HashMap<String, String> {
        val params = HashMap<String, String>()

        mNaviStartTime = System.currentTimeMillis() / 1000L
        params["tripid"] = mNaviStartTime.toString()
        params["trvltime"] = routeInfo.endX.toString()
        params["arvltime"] = TimeFormatter.formatTimeOffset(routeInfo.endX.toLong())
        params["estddist"] = routeInfo.endY.toString()
        mDestination = routeInfo.endY.toLong()

        params["traffic"] = "on"

        // use_hw is "0" when the summary's distance or time is zero, otherwise "1".
        if (routeInfo.distance == 0 || routeInfo.time == 0) {
            params["use_hw"] = "0"
        } else {
            params["use_hw"] = "1"
        }

        val activity = mainActivity

        // Becomes the text "null" when there is no activity.
        params["routset"] = activity?.naviFragmentManager?.routeMode.toString()
        params["use_etc"] =
            if (StorageManager.readValue(CarRouteSearchSetting.USE_ETC)) "on" else "off"

        return params
    }

    /**
     * Logs only the first route; on a null or empty list nothing is logged and mNaviStartTime
     * stays 0.
     */
    private fun sendNaviStartUlt(list: ArrayList<RouteSummary>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        val route = list[0]
        customLoggerManager.logEvent(
            "NavigationStart",
            startNaviUltParams(route)
        )
    }

    /**
     * Creates the overlay in NAVI mode and adds it to the flutter_fragment container. Without a
     * fragment manager the overlay exists but is never added, and onTouchEvent then skips
     * forwarding because isAdded is false.
     */
    private fun setupFlutter() {
        mFlutterFragment = FlutterMainFragment(this)
        mFlutterFragment?.setWidgetType(FlutterMainFragment.WidgetType.NAVI)

        val fm = fragmentManager ?: return
        fm.beginTransaction()
            .add(R.id.flutter_fragment, mFlutterFragment!!)
            .commit()

        // Map mode starts false; a FlagNotifier switches it to true on arrival.
        mFlutterFragment?.sendMapMode(false)
    }

    private fun setZoomPreference() {
        val map = mMapboxMap ?: return
        val build = CameraBoundsOptions.Builder()
        build.minZoom(3.0)
        build.maxZoom(18.0)
        map.setBounds(build.build())
    }

    private fun setDefaultZoomPreference() {
        val map = mMapboxMap ?: return
        val build = CameraBoundsOptions.Builder()
        build.minZoom(0.0)
        build.maxZoom(22.0)
        map.setBounds(build.build())
    }


    /**
     * true installs the car navigation style; false restores the style saved in oldMapStyle.
     */
    private fun setStyle(isRestore: Boolean) {
        activity ?: return
        ViewModelProviders.of(activity!!).get(MapStyleViewModel::class.java).mapStyle.value =
            if (isRestore) MapStyles.CARNAVI else oldMapStyle
    }

    /**
     * Flies to the given position with bearing 0, tilt 45 and zoom 16, using padding for the
     * current mode. Setting targetCamera first means later location updates keep zoom 16.
     */
    private fun setFirstCamera(lat: Double, lon: Double) {
        val activity = mainActivity ?: return
        val map = mMapboxMap ?: return
        val builder = CameraOptions.Builder()
        builder.bearing(0.0)
        builder.padding(makePadding())
        builder.center(Point.fromLngLat(lon, lat))
        builder.pitch(DEFAULT_CAMERA_TILT)
        builder.zoom(DEFAULT_CAMERA_ZOOM)
        targetCamera = builder.build()
        activity.runOnUiThread {
            map.flyTo(
                targetCamera,
                MapAnimationOptions.Builder()
                    .duration(ANIMATION_DURATION)
                    .build()
            )
        }
    }

    override fun onBackground() {
        super.onBackground()

        if (isHidden) {
            return
        }
    }

    /**
     * Skipped while hidden. Otherwise it tells MapUiViewModel that the car navigation UI is
     * showing.
     */
    override fun onForeground() {
        super.onForeground()
        if (isHidden) {
            return
        }
        setOnKeyListener()
        ViewModelProviders.of(this.activity!!)[MapUiViewModel::class.java].getUiType().value =
            MapUiType.CARNAVI
    }

    private fun setOnKeyListener() {
    }

    /**
     * Undoes what onResume set up. When NaviFragmentManager is ready, navigation keeps running and
     * only a probe upload is forced. Otherwise guidance is stopped, the holder is reset and the
     * service is sent vsp_stop. The cast assumes the host is MainActivity.
     */
    override fun onPause() {
        val activity = activity as MainActivity
        activity.removeFragmentTouchListener(this@CarnaviFragment)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mDeviceCheckTimer?.cancel()

        if (activity.naviFragmentManager?.isReady == true) {
            mNaviWrapper?.forceProbeUpload()
        } else {
            mNaviWrapper?.stopNavi()
            NaviHolder.instance.resetNavi()
            val intent = Intent(activity, OnNaviService::class.java)
            intent.putExtra("send", "vsp_stop")
            activity.startService(intent)
        }

        super.onPause()
    }

    /**
     * Called from onDestroyView: flies to a flat, north-up camera with a bottom inset equal to the
     * default top card height, keeping the center and zoom.
     */
    private fun resetPadding() {
        val activity = mainActivity ?: return
        val mapboxMap = mMapboxMap ?: return
        val bottomPadding =
            activity.resources.getDimensionPixelSize(R.dimen.top_card_height_when_default).toDouble()

        val position =
            CameraOptions.Builder().bearing(0.0).padding(EdgeInsets(0.0, 0.0, bottomPadding, 0.0))
                .center(targetCamera.center).pitch(0.0)
                .zoom(targetCamera.zoom).build()
        targetCamera = position
        activity.runOnUiThread {
            mapboxMap.flyTo(
                position
            )
        }
    }

    /**
     * Restores a translucent status bar, clears the colour and resets system UI visibility when
     * the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.run {
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = 0
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
        resetPadding()
    }

    /**
     * Registers for touches, keeps the screen on, resumes map matching and sound, tells the
     * service vsp_start, then runs the network and mute checks.
     */
    override fun onResume() {
        super.onResume()

        val activity = activity as MainActivity
        activity.addFragmentTouchListener(this@CarnaviFragment)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mNaviWrapper?.resumeMapMatching()
        mNaviWrapper?.setSoundActive(true)

        val intent = Intent(activity, OnNaviService::class.java)
        intent.putExtra("send", "vsp_start")
        activity.startService(intent)

        deviceCheck()
    }

    /**
     * 0 when there is no map; otherwise the current camera bearing.
     */
    fun getAzimuth(): Float {
        return if (mMapboxMap == null || mMapboxMap?.getCameraState() == null) {
            0f
        } else mMapboxMap?.getCameraState()!!.bearing.toFloat()
    }

    val mapAzimuthMode: MapAzimuthMode?
        get() = mAzimuthMode
    val presentLocation: LocationStateNotifier?
        get() = mPresentLocation


    /**
     * Inclusive box check; null is always out of range. For example a latitude of 10.0 fails the
     * first test. updatePresentLocation relies on it to ignore positions outside the box.
     */
    fun checkRange(newGoal: LatLng?): Boolean {
        if (newGoal != null) {
            // Latitude/longitude bounds of the supported area
            if (!(20.42527777777778 <= newGoal.latitude && newGoal.latitude <= 45.55722222222222)) {
                return false
            }
            if (!(122.9325 <= newGoal.longitude && newGoal.longitude <= 153.98666666666665)) {
                return false
            }
            return true
        }
        return false
    }


    /**
     * Rotates to north while keeping the rest of targetCamera. The azimuth mode is not changed, so
     * in HEADING_UP the next location update turns the camera back to the vehicle bearing.
     */
    fun setNorthAzimuth() {
        val activity = mainActivity ?: return
        val map = mMapboxMap ?: return

        val options = CameraOptions.Builder().bearing(0.0).padding(targetCamera.padding)
            .center(targetCamera.center)
            .pitch(targetCamera.pitch).zoom(targetCamera.zoom)
        targetCamera = options.build()

        activity.runOnUiThread {
            map.flyTo(
                options.build(),
                MapAnimationOptions.Builder().duration(ANIMATION_DURATION).build()
            )
        }
    }


    /**
     * After arrival the screen closes at once; otherwise a confirmation dialog asks first, and its
     * stop button closes the screen.
     */
    fun stopNaviFlutterButtonPressed() {
        if (mArriveDestinationFlg) {
            stopNavi()
            return
        }
        val dialog: DialogFragment = StopNavigationDialogFragment()
        (dialog as StopNavigationDialogFragment).setStopListener(DialogInterface.OnClickListener { dialog, id ->
            dialog.dismiss()
            stopNavi()
        })
        dialog.show(fragmentManager!!, "stop_navi")
    }

    /**
     * Leaving is done through the activity's back handling.
     */
    fun stopNavi() {
        mainActivity?.onBackPressed()
    }

    fun changeAzimuthModeNonCameraTracking() {
        mFlutterFragment?.sendCurrentButtonVisibleState(true)
    }

    /**
     * Hides the overlay's current-location button and returns to the mode used before FREE.
     */
    fun changeAzimuthModeCameraTracking() {
        val mode = mPreviousAzimuthMode ?: return
        mFlutterFragment?.sendCurrentButtonVisibleState(false)
        setMapAzimuthMode(mode)
    }

    /**
     * Does nothing when the mode is unchanged. Example: a drag in HEADING_UP switches to FREE with
     * HEADING_UP stored as previous, and changeAzimuthModeCameraTracking later restores it.
     * updatePresentLocation then animates to the new bearing, or returns at once in FREE.
     */
    fun setMapAzimuthMode(mode: MapAzimuthMode) {
        if (mAzimuthMode == mode) return

        mPreviousAzimuthMode = mAzimuthMode
        mAzimuthMode = mode

        if (mode === MapAzimuthMode.FREE) {
            changeAzimuthModeNonCameraTracking()
        }
        setMaximumFps(mode)
        updatePresentLocation()
    }

    /**
     * FREE mode allows 60 fps for smooth user panning; the tracking modes are capped at 30.
     */
    private fun setMaximumFps(mode: MapAzimuthMode) {
        when (mode) {
            MapAzimuthMode.FREE -> {
                mapViewFragment?.setMaximumFps(60)
            }
            else -> {
                mapViewFragment?.setMaximumFps(30)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurateDarkMode(newConfig, false)
    }

    /**
     * Dispatches on notifier type, and unknown types are ignored. A new navigation route that
     * arrives while not yet navigating is shown and starts guidance. Any other valid route, such
     * as a recalculation, only redraws the route lines.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is RouteCalcNotifier) {

            val calc = o

            if (!calc.hasValidRoute()) return
            if (calc.calcType == YNNaviWrapper.YNRouteCalcType.Calc_Navi_New) {
                val isNavigating =
                    mainActivity?.naviFragmentManager?.isNavigating == true
                if (!isNavigating) {
                    showRouteAndStartNavi(calc)
                    return
                }
            }
            mRouteFigures?.updateRoute(calc.getRoutes())
            return
        }

        if (o is GuidanceInfoNotifier) {
            updateGuidanceInformation(o.guidanceInfo)
            return
        }

        if (o is LocationStateNotifier) {
            val notifier = o
            mPresentLocation = notifier
            // A location update feeds the camera, the tunnel-based dark mode and the overlay's
            // road and lane panel flags.
            mInTunnel = notifier.phase == 1
            updatePresentLocation()
            val configuration: Configuration = resources.configuration
            this.configurateDarkMode(configuration, false)

            mFlutterFragment?.sendPanelFlags(
                notifier.roadType == 1,
                notifier.laneCount == 1
            )
            return
        }

        // Arrival: later stop requests skip the confirmation dialog, and the overlay switches to
        // map mode.
        if (o is FlagNotifier) {
            mArriveDestinationFlg = true
            mFlutterFragment?.sendMapMode(true)
            return
        }

    }

    /**
     * A missing current guidance counts as not on a highway; the overlay is updated only when
     * there is guidance data.
     */
    private fun updateGuidanceInformation(guidanceData: GuidanceData?) {
        activity as MainActivity

        val current = guidanceData?.currentGuidance
        mIsHighway = current?.hwyFlag ?: false

        if (guidanceData != null) {
            updateFlutterNaviUI(guidanceData)
        }
    }

    /**
     * Sends the remaining distance and time, route mode, guidance, shape and flags to the overlay.
     * This happens only when the current guidance has intArrayInfo and the destination list
     * exists.
     */
    private fun updateFlutterNaviUI(guidanceData: GuidanceData) {
        val activity = mainActivity ?: return
        if (mDestinations == null) return

        val route = guidanceData.currentGuidance
        val intArrayInfo = route.intArrayInfo
        if (intArrayInfo != null) {
            mDestinationDistance = intArrayInfo.destinationDistance.toLong()

            mDestinationTime = route.facilityType.destinationTime.toLong()

            mFlutterFragment?.sendDestination(
                mDestinationDistance,
                mDestinationTime,
                activity.naviFragmentManager.routeMode.toLong(),
                NativeNaviApi.DestinationType.GOAL
            )

            mFlutterFragment?.sendRouteGuidance(guidanceData)
            mFlutterFragment?.sendRouteShape(guidanceData)
            mFlutterFragment?.sendGuidanceFlags(guidanceData)

            return
        }
    }

    /**
     * Waits for the map style to load by reposting itself every 200 ms, until it loads or
     * mIsFinished is set. It then draws the route, sets traffic visibility and starts or stops the
     * refresh, and adds the destination figures. Finally it logs the start once, starts guidance
     * and sends the service the trip details.
     */
    private fun showRouteAndStartNavi(calc: RouteCalcNotifier) {
        val mapboxMap = mMapboxMap ?: return

        val style = mapboxMap.getStyle()
        if (style == null || !style.isStyleLoaded) {
            if (!mIsFinished) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        showRouteAndStartNavi(calc)
                    }, 200
                )
            }
            return
        }

        mRouteFigures?.enabled = true
        mRouteFigures?.updateRoute(calc.getRoutes())

        // A fresh scheduler replaces the field on every call.
        mVicsUpdate = VicsUpdateScheduler(context, this)
        if (enableJam) {
            CarTrafficLayers.getInstance().visibility = Visibility.VISIBLE
            mVicsUpdate?.start()
        } else {
            CarTrafficLayers.getInstance().visibility = Visibility.NONE
            mVicsUpdate?.stop()
        }
        mFlutterFragment?.sendNaviFlag(enableJam)

        mOnRouteLocationFigures?.addToStyle()

        if (mFirstCSuccessOfRouteSearch) {
            sendNaviStartUlt(calc.getRoutes())
            mFirstCSuccessOfRouteSearch = false
        }

        val activity = mainActivity
        if (activity != null) {
            val fm: NaviFragmentManager = activity.naviFragmentManager
            fm.startNavi(ROUTE_CONDITION_LIST[fm.routeMode])

            val intent = Intent(mainActivity, OnNaviService::class.java)
            intent.putExtra("send", "start_navi")
            intent.putExtra("trip_id", mNaviStartTime)
            intent.putExtra("on_navi_space_id", SpaceId.DetailCarnavi)
            intent.putExtra("total_distance", mDestination)
            // Assumes the map's camera state is available here.
            intent.putExtra("map_tilt", mMapboxMap?.getCameraState()?.pitch!!.toLong())
            intent.putExtra("background_voice_enabled", fm.isReady)
            intent.putExtra("destination_name", mDestinations?.toTypedArray())

            activity.startService(intent)
        }
    }

    /**
     * Gives the Flutter overlay the first chance at touches. An ACTION_DOWN inside a widget
     * rectangle that the overlay consumes captures the gesture, and later events go to the overlay
     * until ACTION_UP. Returning false lets the map handle the event. Each copied event is
     * recycled on every path.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val tempMotionEvent: MotionEvent?

        if (mFlutterFragment != null && mFlutterFragment!!.isAdded) {
            tempMotionEvent = MotionEvent.obtain(ev)

            val windowClipRect = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(windowClipRect)

            tempMotionEvent.setLocation(ev.x, ev.y)
            if (ev.action == MotionEvent.ACTION_DOWN) {
                for (widgetRect in mFlutterFragment!!.getWidgetRects()) {
                    if (widgetRect.contains(ev.x.toInt(), ev.y.toInt())) {
                        if ((activity?.findViewById<View>(R.id.flutter_fragment))?.dispatchTouchEvent(
                                tempMotionEvent
                            ) == true
                        ) {
                            mIsTouchFlutter = true
                            tempMotionEvent.recycle()
                            return true
                        }
                    }
                }
            } else if (mIsTouchFlutter) {
                if (ev.action == MotionEvent.ACTION_UP) {
                    mIsTouchFlutter = false
                }
                val isTouch = activity?.findViewById<View>(R.id.flutter_fragment)
                if (isTouch != null) {
                    if ((activity?.findViewById<View>(R.id.flutter_fragment))?.dispatchTouchEvent(
                            tempMotionEvent
                        ) == true
                    ) {
                        tempMotionEvent.recycle()
                        return true
                    }
                }

            }
            if (ev.action == MotionEvent.ACTION_UP) {
                mIsTouchFlutter = false
            }
            tempMotionEvent.recycle()
        }

        // A one-finger drag beyond the threshold switches to free mode
        if (mAzimuthMode !== MapAzimuthMode.FREE) {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                val dragX: Float = mDragStartPositionX - ev.x
                val dragY: Float = mDragStartPositionY - ev.y
                val dragSquare = dragX * dragX + dragY * dragY
                if (ev.pointerCount == POINTER_COUNT_SINGLE) {
                    if (dragSquare > TRACKING_OUT_THRESHOLD) {
                        setMapAzimuthMode(MapAzimuthMode.FREE)
                    }
                }
            } else if (ev.action == MotionEvent.ACTION_DOWN) {
                mDragStartPositionX = ev.x
                mDragStartPositionY = ev.y
            }
        }

        return false
    }

    fun zoomIn() {
        val map = mMapboxMap ?: return
        Zoom.zoomCarnaviIn(this, map)
    }

    fun zoomOut() {
        val map = mMapboxMap ?: return
        Zoom.zoomCarnaviOut(this, map)
    }

    /**
     * Toggles traffic: branches on the old value, then flips it and asks NaviRoutingController to
     * reroute with the highway state and the new flag.
     */
    fun setTrafficJamLine() {
        if (!enableJam) {
            CarTrafficLayers.getInstance().visibility = Visibility.VISIBLE
            mVicsUpdate?.start()
        } else {
            CarTrafficLayers.getInstance().visibility = Visibility.NONE
            mVicsUpdate?.stop()
        }

        enableJam = !enableJam
        NaviRoutingController.changeTollRoute(mIsHighway, enableJam)
    }

    /**
     * Asks for a toll route change based on whether the current guidance has an exit.
     */
    fun roadChange() {
        val guidanceInfo = NaviEventHub.NaviEventHubFactory.instance?.getGuidanceInfo()
        val exit = guidanceInfo?.exit
        NaviRoutingController.changeTollRoute(exit == null, enableJam)
    }

    /**
     * With no active network the overlay shows a network error and the mute check waits 5000 ms;
     * otherwise the check runs at once. It runs on a timer thread and posts the sound error to the
     * UI thread when the music stream volume is 0.
     */
    private fun deviceCheck() {
        var delay = 0L

        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            // Network接続なし
            mFlutterFragment?.sendErrorType("RouteGuideErrorNetworkMessage")
            delay = 5000
        }

        mDeviceCheckTimer?.cancel()
        mDeviceCheckTimer = Timer()
        mDeviceCheckTimer?.schedule(object : TimerTask() {
            override fun run() {
                activity?.also { activity ->
                    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        activity.runOnUiThread {
                            mFlutterFragment?.sendErrorType("RouteGuideErrorSoundMessage")
                        }

                    }
                }
            }
        }, delay)
    }

    /**
     * The simulation dialog opens only when DebugAppChecker allows it for this app context.
     */
    fun simulation() {
        val activity = mainActivity ?: return

        if (DebugAppChecker.instance.canUseDebugApp(activity.applicationContext)) {
            val dialog: DialogFragment = CarSimulationDialogFragment()
            dialog.show(fragmentManager!!, "simulation")
        }
    }

    /**
     * Undoes this screen's setup. mIsFinished is set first so a pending style wait stops. Guidance
     * stops, routes clear, the listeners are removed, and the compass, zoom bounds, location mode
     * and frame rate go back to their defaults. The last position goes to
     * IndoorLocationController, observers are removed, the old style returns and the overlay is
     * removed.
     */
    fun tidyForBackFragment() {
        mIsFinished = true
        mainActivity?.naviFragmentManager?.stopNavi()
        mRouteFigures?.enabled = false
        mRouteFigures?.clear()
        // The traffic layer is left visible for the next screen, whatever the toggle was.
        CarTrafficLayers.getInstance().visibility = Visibility.VISIBLE
        mVicsUpdate?.stop()

        mOnRouteLocationFigures?.removeFromStyle()
        mMapViewListener = null

        mMapboxMap?.let { map ->
            cameraChangeListener?.let {
                map.removeOnCameraChangeListener(it)
            }

            mapIdleListener?.let {
                map.removeOnMapIdleListener(it)
            }

            styleLoadedListener?.let {
                map.removeOnStyleLoadedListener(it)
            }
        }

        val mapView = mainActivity?.mapViewFragment?.mapStyleLoader?.mapView

        val compassViewPlugin = mapView?.getPlugin<CompassViewPlugin>("MAPBOX_COMPASS_PLUGIN_ID")

        compassViewPlugin?.enabled = true
        setDefaultZoomPreference()

        mPresentLocation?.let {
            it.position?.apply {
                IndoorLocationController.getInstance().setLocation(latitude, longitude)
            }
        }

        mMapMoveRequestViewModel?.requestLocationMode(
            LocationModeRequest(
                LocationMode.DEFAULT, LocationModeRequestType.OTHER, 0f, 0.0, null
            )
        )

        if (mapView != null && mMapboxMap != null) {
            LocationComponentUtility.disableLocationComponent(mMapboxMap!!, mapView)
            mapView.setMaximumFps(Int.MAX_VALUE)
        }

        mainActivity?.findViewById<View>(R.id.topRightButtons)?.visibility = View.VISIBLE

        // The service is told stop_navi only after arrival.
        if (mArriveDestinationFlg && mainActivity != null) {

            val stopNaviService = Intent(mainActivity, OnNaviService::class.java)
            stopNaviService.putExtra("send", "stop_navi")

            mainActivity?.startService(stopNaviService)
        }

        NaviEventHub.NaviEventHubFactory.run {
            instance?.removeRouteObserver(this@CarnaviFragment)
            instance?.removeGuidanceObserver(this@CarnaviFragment)
            instance?.removeMatchingObserver(this@CarnaviFragment)
            instance?.removeStartObserver(this@CarnaviFragment)
            instance?.removeMatchingObserver(mMapLocationEngine!!)
        }

        setStyle(false)

        shutDownFlutter()

    }

    /**
     * No-op callback that requestLocationUpdates needs; the dummy provider gets its positions some
     * other way.
     */
    class EmptyLocationCallback : LocationCallback<LocationResult2> {
        override fun onSuccess(result: LocationResult2?) {
            // NOP
        }

        override fun onFailure(exception: Exception) {
            // NOP
        }
    }
    companion object {
        /**
         * Indexed by NaviFragmentManager.routeMode, both for the search condition and for starting
         * guidance.
         */
        private val ROUTE_CONDITION_LIST = arrayOf("RECOMMEND", "TOLLROAD", "FREEROAD")
        const val POINTER_COUNT_SINGLE = 1
        private const val MUTE_CHECK_DELAY_TIME = 5000L

        /**
         * Key under which warmupFlutterEngine caches its engine in FlutterEngineCache.
         */
        private val engineId = "carnavi_tbt_engine"

        fun getEngineId() = engineId

        @JvmStatic
        fun open(activity: MainActivity) {
            openCarnavi(activity)
        }

        fun openCarnavi(mainActivity: MainActivity) {
            mainActivity.openOuterFragment(CarnaviFragment())
        }

        @JvmStatic
        fun warmup(context: Context) {
            warmupFlutterEngine(context)
        }

        /**
         * Creates an engine, starts the default Dart entrypoint and caches it under engineId,
         * replacing any engine already stored there.
         */
        fun warmupFlutterEngine(context: Context) {
            val flutterEngine = FlutterEngine(context).apply {
                dartExecutor.executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
                )
            }
            FlutterEngineCache.getInstance().put(engineId, flutterEngine)
        }

        private const val DEFAULT_CAMERA_TILT = 45.0
        private const val DEFAULT_CAMERA_ZOOM = 16.0

        /**
         * Duration in ms of the ease and fly camera animations.
         */
        private const val ANIMATION_DURATION = 490L
        private const val CAR_ICON_TOP_PADDING_RATE = 2.0 / 3.0
        private const val TIME_OFFSET_MINUTES = 30

        /**
         * Squared pixel distance, that is 50 px, compared with the squared drag length to avoid a
         * square root.
         */
        private const val TRACKING_OUT_THRESHOLD = 50 * 50
    }

}
