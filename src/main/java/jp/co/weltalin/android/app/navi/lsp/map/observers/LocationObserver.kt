/*
 * Keeps the Mapbox camera, viewport and location puck in step with location mode requests, device
 * location and bearing, and user gestures. The first onStyleApplied installs a
 * BearingLocationProvider, registers this object as location consumer, gesture listener and
 * viewport status observer, and subscribes to activity-scoped view models. Requests flow through
 * setRequest and updateCamera, which either animates the camera and continues in onAnimationEnd,
 * or calls applyViewportMode directly to move the viewport into a follow-puck or idle state.
 * Gesture-driven viewport changes are republished as MAPBOX requests, which updateCamera ignores,
 * so that loop stops there.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxExperimental
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.addOnRotateListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnMoveListener
import com.mapbox.maps.plugin.gestures.removeOnRotateListener
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.ViewportStatus
import com.mapbox.maps.plugin.viewport.ViewportStatusObserver
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.data.ViewportStatusChangeReason
import com.mapbox.maps.plugin.viewport.viewport

import app.map.floor.FloorNavigationViewModel

import java.util.ArrayList

import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.location.LocationModeRequestType
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.listeners.DoubleListener
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.IntEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

import kotlin.math.abs

import app.location2.BearingLocationProvider
import app.location2.LocationLiveData
import app.location2.LocationModeRequest

import jp.co.weltalin.android.app.navi.lsp.map.observers.LocationUpdateFilter.FilterConfig

/**
 * Implements every listener role itself, so one instance is registered with the map, the viewport,
 * the location provider, LiveData and camera animations, and each role reads and writes the same
 * mode and location fields below.
 */
@MapboxExperimental
class LocationObserver(
    loader: MapLoader
) : MapStyleObserver(loader),
    Observer<LocationModeRequest?>,
    OnMoveListener,
    OnRotateListener,
    LocationConsumer,
    ViewportStatusObserver,
    Animator.AnimatorListener {

    /**
     * Activity-scoped through ViewModelProviders.of(loader.activity), so these are the same view
     * model instances other components of the activity read and write; lazy creation defers the
     * lookup until first use in onStyleApplied or a callback.
     */
    private val selectedFloorViewModel: FloorNavigationViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(FloorNavigationViewModel::class.java)
    }

    private val locationViewModel: LocationViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel::class.java)
    }

    private val mapMoveRequestViewModel: LocationViewModel2 by lazy {
        ViewModelProviders.of(loader.activity).get(LocationViewModel2::class.java)
    }

    private val moveNotificationViewModel: IntEventViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(IntEventViewModel::class.java)
    }

    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapUiViewModel::class.java)
    }

    private val navigationViewModel: RouteDisplayViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(RouteDisplayViewModel::class.java)
    }

    /**
     * Assigned in onStyleApplied before the provider is built; the same instance is passed to
     * BearingLocationProvider, and onNavigationChanged later changes its minHeadingThreshold in
     * place.
     */
    private lateinit var locationPluginFilterConfig: FilterConfig

    /**
     * Kept so padding changes can pause, refresh and resume the provider installed in
     * onStyleApplied; null until then.
     */
    private var customLocationProvider: BearingLocationProvider? = null
    private var isIndoor = false
    /**
     * True when the floor view model has a selected floor; used in place of isIndoor to pick the
     * zoom for user requests outside navigation mode.
     */
    private var hasSelectedFloor = false
    /**
     * Guards onStyleApplied so listeners and observers are registered once per attach; onDestroyed
     * clears it.
     */
    private var styleAttached = false
    private var navigating = false
    private var request: LocationModeRequest? = null
    /**
     * Set from readyState; while false, updateCamera forces LocationMode.NONE whatever the request
     * asks for.
     */
    private var locationActive = false
    private var compassAnimationEnabled = false
    /**
     * The mode this object last applied or adopted; compared with the mode resolved from
     * viewport.status to tell whether the viewport has drifted from it.
     */
    private var locationMode = LocationMode.NONE
    /**
     * Set when the current request came from the user; resetUserRequest consumes it once the mode
     * has settled.
     */
    private var userRequested = false
    private var trackingEnabled = false

    /**
     * Gesture flags read by isGestureActive to decide whether a viewport status change came from
     * the user.
     */
    private var moveInProgress = false
    private var rotateInProgress = false

    private val bearingListeners: MutableList<DoubleListener> = ArrayList()

    /**
     * Held in a field so onDestroyed can remove the same listener instance that onStyleApplied
     * added.
     */
    private val indicatorPositionListener = OnIndicatorPositionChangedListener { point ->
        onIndicatorPositionChanged(point)
    }

    /**
     * Position the camera last followed; updated only on moves beyond MAP_MOVE_THRESHOLD outside
     * navigation and compass modes, and used as the non-navigation camera center and as the
     * gesture focal point.
     */
    private var lastLocation: Point? = null

    /**
     * Newest fix from the provider, replaced on every onLocationUpdated; the camera center in
     * navigation mode.
     */
    private var latestLocation: Point? = null
    /**
     * Last bearing sent to bearingListeners, used by notifyBearingChanged to skip small changes.
     */
    private var bearing = 0.0
    /**
     * elapsedRealtime of the last bearing update that passed the throttle in onBearingUpdated.
     */
    private var lastBearingUpdateTime = 0L

    /**
     * Pins the gesture focal point to the screen pixel of lastLocation, so pinch-zoom and rotate
     * pivot around the followed position; does nothing while lastLocation is null.
     */
    private fun updateFocalPoint() {
        val view = loader.mapView
        lastLocation?.let {
            view.gestures.focalPoint = loader.mapboxMap.pixelForCoordinate(it)
        }
    }

    /**
     * Turns the stored request into camera changes. The mode becomes NONE while location is
     * inactive; otherwise pitch, bearing and zoom are added only when they differ from the current
     * camera, and the camera is animated if any of them or the center changed, else
     * applyViewportMode runs at once.
     */
    private fun updateCamera() {
        val request = request ?: return
        // MAPBOX requests are the ones onViewportStatusChanged publishes after a gesture has
        // already changed the viewport; acting on them would fight the gesture and loop back
        // through the observer.
        if (request.type == LocationModeRequestType.MAPBOX) {
            return
        }
        val viewport = loader.mapView.viewport
        // Compares against what the viewport actually shows, not only the stored field, so a mode
        // the viewport has dropped counts as a change.
        val oldLocationMode = LocationMode.resolve(viewport.status, this.locationMode)
        val newLocationMode = if (locationActive) {
            request.mode
        } else {
            LocationMode.NONE
        }
        this.locationMode = newLocationMode
        val modeChanged = oldLocationMode != newLocationMode
        // NONE stops following and clears the focal point, so gestures no longer pivot around the
        // puck.
        if (newLocationMode == LocationMode.NONE) {
            viewport.idle()
            if (loader.mapView.gestures.focalPoint != null) {
                loader.mapView.gestures.focalPoint = null
            }
            return
        }
        userRequested = request.type == LocationModeRequestType.USER
        var hasChanges = false
        val oldCameraState = loader.mapboxMap.cameraState
        val requestPitch = request.pitch
        val requestBearing = request.bearing?.toDouble()

        // User requests outside navigation zoom by whether a floor is selected; every other
        // request zooms by whether the current location is indoors.
        val zoomIndoor = if (request.type == LocationModeRequestType.USER && request.mode != LocationMode.NAVIGATION) {
            hasSelectedFloor
        } else {
            isIndoor
        }
        val requestZoom = request.resolveZoom(
            currentZoom = oldCameraState.zoom,
            isIndoor = zoomIndoor
        )
        val builder = CameraOptions.Builder()

        if (requestPitch != null && requestPitch != oldCameraState.pitch) {
            hasChanges = true
            builder.pitch(requestPitch)
        }
        // A requested bearing applies only in DEFAULT mode, and only when entering the mode or on
        // a compass tap, so re-sending the same DEFAULT request leaves the current bearing alone.
        if (locationMode == LocationMode.DEFAULT && requestBearing != null && requestBearing != oldCameraState.bearing && (modeChanged || request.type == LocationModeRequestType.COMPASS_TAP)) {
            hasChanges = true
            builder.bearing(requestBearing)
        }
        // A negative resolved zoom is skipped. Otherwise zoom applies on a mode change, or when
        // the request carries its own zoom: a resolved 17 against a current 15, with request.zoom
        // null and no mode change, is not applied.
        if (requestZoom != null && requestZoom >= 0 && requestZoom != oldCameraState.zoom && (modeChanged || request.zoom != null)
        ) {
            hasChanges = true
            builder.zoom(requestZoom)
        }

        // Navigation follows every fix; other modes follow the thresholded lastLocation.
        val center = if (locationMode == LocationMode.NAVIGATION) {
            latestLocation
        } else {
            lastLocation
        }
        // With no location yet, center is null, its comparison with a real latitude is unequal,
        // and the camera animates without a center. This object is the animation listener, so
        // onAnimationEnd continues with applyViewportMode.
        if ((center?.latitude() != oldCameraState.center.latitude() || center?.longitude() != oldCameraState.center.longitude()) || hasChanges) {
            if (center != null) {
                builder.center(Point.fromLngLat(center.longitude(), center.latitude()))
            }
            CameraController.animateCamera(loader.mapboxMap, builder.build(), request.animation, this)
        } else {
            applyViewportMode(modeChanged = modeChanged)
        }
    }

    /**
     * Brings the viewport in line with locationMode after any camera work. If the viewport's
     * resolved mode already matches, nothing transitions, and when the call is not due to a mode
     * change the pending user request is acknowledged.
     */
    private fun applyViewportMode(modeChanged: Boolean) {
        val viewport = loader.mapView.viewport
        // The local name shadows the field: this.locationMode is the wanted mode, the local one is
        // what the viewport currently shows.
        val locationMode = LocationMode.resolve(viewport.status, this.locationMode)
        if (this.locationMode != locationMode) {
            val cameraState = loader.mapboxMap.cameraState
            when (this.locationMode) {
                LocationMode.COMPASS -> {
                    // Follow-puck with the bearing synced to the puck, pitch and zoom left as they
                    // are, and the current padding kept.
                    viewport.transitionTo(
                        viewport.makeFollowPuckViewportState(FollowPuckViewportStateOptions.Builder()
                            .pitch(null)
                            .padding(cameraState.padding)
                            .bearing(FollowPuckViewportStateBearing.SyncWithLocationPuck)
                            .zoom(null)
                            .build()))
                }
                LocationMode.DEFAULT -> {
                    // Follow-puck without bearing control, so the map stops turning with the
                    // heading.
                    viewport.transitionTo(
                        viewport.makeFollowPuckViewportState(FollowPuckViewportStateOptions.Builder()
                            .pitch(null)
                            .padding(cameraState.padding)
                            .zoom(null)
                            .bearing(null)
                            .build()))
                    // Leaving compass mode would keep the map at the last heading; this animates
                    // the bearing to 0 so north is up again.
                    if (locationMode == LocationMode.COMPASS) {
                        CameraController.animateCamera(
                            loader.mapboxMap,
                            CameraOptions.Builder()
                                .bearing(0.0)
                                .build(),
                            true,
                            null)
                    }
                }
                // Navigation keeps the current padding so the puck stays where the navigation UI
                // placed it.
                LocationMode.NAVIGATION -> {
                    val insets = cameraState.padding
                    followPuckWithPadding(insets)
                }
                LocationMode.NONE -> {
                    viewport.idle()
                    setTracking(false)
                }
                else -> {
                }
            }
            // Runs after the transition so the focal point matches the newly applied mode.
            updateFocalPoint()
        } else if (!modeChanged) {
            resetUserRequest()
        }
    }

    /**
     * Rebuilds the puck on the given settings from the current flags. Navigating takes precedence
     * over indoor; with neither flag set the Mapbox default images and pulsing settings stay.
     */
    private fun updateLocationPuck(settings: LocationComponentSettings) {
        val defaultPuck = LocationPuck2D().apply {
            bearingImage = ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_bearing_icon)
            topImage = ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_icon)
            shadowImage = ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_icon_shadow)
        }
        if (navigating) {
            // Navigation turns pulsing off and replaces all three images with the app's pointer
            // drawables.
            settings.pulsingEnabled = false
            defaultPuck.apply {
                bearingImage = ContextCompat.getDrawable(loader.activity, R.drawable.ic_pointer_multi_72)
                topImage = ContextCompat.getDrawable(loader.activity, R.drawable.ic_pointer_multi_72_transparent)
                shadowImage = ContextCompat.getDrawable(loader.activity, R.drawable.ic_pointer_multi_72_transparent)
            }
        } else if (isIndoor) {
            settings.pulsingColor = ContextCompat.getColor(loader.activity, R.color.basic_violet_alpha12)
            defaultPuck.apply {
                shadowImage = ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_icon_shadow)

                ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_bearing_icon)?.let { drawable ->
                    val bearingWrapped = DrawableCompat.wrap(drawable)
                    // mutate() gives the wrapped drawable its own state, so the violet tint is not
                    // shared with other users of the same Mapbox drawable.
                    DrawableCompat.setTint(bearingWrapped.mutate(), ContextCompat.getColor(loader.activity, R.color.basic_violet))
                    bearingImage = bearingWrapped
                }
                ContextCompat.getDrawable(loader.activity, com.mapbox.maps.R.drawable.mapbox_user_icon)?.let { drawable ->
                    val topWrapped = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(topWrapped.mutate(), ContextCompat.getColor(loader.activity, R.color.basic_violet))
                    topImage = topWrapped
                }
            }
        }
        settings.locationPuck = defaultPuck
    }

    /**
     * Bearing throttle in milliseconds: 500 while navigating, none in compass mode so every update
     * passes, 1000 otherwise.
     */
    private fun bearingUpdateInterval() = if (navigating) {
        NAVIGATION_BEARING_UPDATE_INTERVAL_MILLIS
    } else if (compassAnimationEnabled) {
        0L
    } else {
        DEFAULT_BEARING_UPDATE_INTERVAL_MILLIS
    }

    /**
     * Sends 0 on moveNotificationViewModel once per user request; the flag makes repeated calls
     * no-ops.
     */
    private fun resetUserRequest() {
        if (userRequested) {
            moveNotificationViewModel.intEvents.value = 0
            userRequested = false
        }
    }

    private fun updateFocalPointIfActive() {
        if (locationMode != LocationMode.NONE) {
            updateFocalPoint()
        }
    }

    /**
     * Reacts to new route-display padding only in navigation UI with navigation mode active. Order
     * matters: the provider is paused and this object detached from the viewport before idle(), so
     * the idle transition is not handled by onViewportStatusChanged during the one-second flyTo.
     */
    private fun onPaddingChanged(insets: EdgeInsets?) {
        if (insets == null || mapUiViewModel.getUiType().value != MapUiType.NAVIGATION || locationMode != LocationMode.NAVIGATION) {
            return
        }
        val viewport = loader.mapView.viewport

        val customProvider = customLocationProvider
        customProvider?.setPaused(true)
        viewport.removeStatusObserver(this)
        viewport.idle()
        loader.mapView.getMapboxMap().flyTo(
            CameraOptions.Builder()
                .padding(insets)
                .build(),
            MapAnimationOptions.mapAnimationOptions {
                duration(1000L)
                animatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // After the fly, setInsets re-establishes follow-puck with the new
                        // padding, and only then does this object listen to viewport status again.
                        setInsets(insets)
                        loader.mapView.viewport.addStatusObserver(this@LocationObserver)

                        val handler = Handler(Looper.getMainLooper())
                        // Resumes the provider 200 ms later on the main thread, refreshing it
                        // first.
                        handler.postDelayed({
                            customLocationProvider?.refreshLocation()
                            customLocationProvider?.setPaused(false)
                        }, 200)
                    }
                })
            })
    }

    /**
     * Publishes the puck's drawn position only while navigating.
     */
    private fun onIndicatorPositionChanged(point: Point) {
        if (navigating) {
            locationViewModel.trackedPoint.value = point
        }
    }

    private fun onFloorChanged(floorLevel: Int?) {
        setIndoor(floorLevel != null)
    }

    private fun onSelectedFloorChanged(floor: Int?) {
        hasSelectedFloor = floor != null
    }

    /**
     * Fed by readyState despite its parameter name; null counts as inactive.
     */
    private fun onNavigationFlagChanged(navigating: Boolean?) {
        setLocationActive(navigating == true)
    }

    /**
     * Only a switch into navigation UI calls onNavigationChanged; leaving it does not reset
     * navigating here.
     */
    private fun onMapUiTypeChanged(uiType: MapUiType?) {
        if (uiType == MapUiType.NAVIGATION) {
            onNavigationChanged(true)
        }
    }

    /**
     * Applies padding only in navigation UI: in navigation mode through a new follow-puck state,
     * otherwise directly on the camera, then re-pins the focal point because the puck's pixel has
     * moved.
     */
    private fun setInsets(insets: EdgeInsets) {
        if (mapUiViewModel.getUiType().value != MapUiType.NAVIGATION) {
            return
        }

        if (locationMode == LocationMode.NAVIGATION) {
            followPuckWithPadding(insets)
        } else {
            loader.mapView.getMapboxMap().setCamera(CameraOptions.Builder().padding(insets).build())
        }
        updateFocalPoint()
    }

    /**
     * Both setters skip work when the flag is unchanged, since each change rebuilds the puck
     * through the location settings.
     */
    private fun setCompassAnimationEnabled(isCompass: Boolean) {
        if (compassAnimationEnabled == isCompass) {
            return
        }

        compassAnimationEnabled = isCompass
        loader.mapView.location
            .updateSettings {
                updateLocationPuck(this)
            }
    }

    private fun setIndoor(isIndoor: Boolean) {
        if (this@LocationObserver.isIndoor == isIndoor) {
            return
        }

        this@LocationObserver.isIndoor = isIndoor
        loader.mapView.location
            .updateSettings {
                updateLocationPuck(this)
            }
    }

    /**
     * Fed by locationAvailable and onMapUiTypeChanged; null counts as false. The puck part always
     * runs and also re-enables the location component that onStyleRemoved turned off.
     */
    private fun onNavigationChanged(navigation: Boolean?) {
        navigating = navigation == true

        loader.mapView.location
            .updateSettings {
                enabled = true
                updateLocationPuck(this)
            }

        // Without a loaded style only the puck settings change. The heading threshold, recentering
        // and frame cap wait for the next onStyleApplied.
        val style = loader.mapboxMap.getStyle()
        if (style == null || !style.isStyleLoaded()) {
            return
        }
        // Navigation needs a 5-degree heading change instead of 1; this writes the FilterConfig
        // instance the provider was built with.
        val minHeadingThreshold = if (navigating) TRACKED_MIN_HEADING_THRESHOLD else DEFAULT_MIN_HEADING_THRESHOLD
        locationPluginFilterConfig.minHeadingThreshold = minHeadingThreshold

        // Recenters at once on lastLocation only while some follow mode is in effect.
        lastLocation?.let { point ->
            val locationMode = LocationMode.resolve(loader.mapView.viewport.status, this.locationMode)
            if (locationMode != LocationMode.NONE) {
                loader.mapboxMap.setCamera(CameraOptions.Builder().center(point).build())
            }
        }
        updateMaxFps()
    }

    private fun setRequest(request: LocationModeRequest) {
        this.request = request
        updateCamera()
    }

    /**
     * Drops changes smaller than MIN_BEARING_CHANGE degrees: with 10.0 stored, 10.6 differs by 0.6
     * and is ignored, while 11.2 is stored and sent to every listener.
     */
    private fun notifyBearingChanged(bearing: Double) {
        if (abs(this.bearing - bearing) < MIN_BEARING_CHANGE) {
            return
        }
        this.bearing = bearing
        bearingListeners.forEach { listener ->
            listener.onValue(bearing)
        }
    }

    private fun setLocationActive(active: Boolean) {
        locationActive = active
        updateCamera()
    }

    /**
     * 15 fps while navigating; Int.MAX_VALUE leaves the rate uncapped by this code.
     */
    private fun updateMaxFps() {
        if (navigating) {
            loader.mapView.setMaximumFps(15)
        } else {
            loader.mapView.setMaximumFps(Int.MAX_VALUE)
        }
    }

    /**
     * Starts a follow-puck transition with the bearing synced to the puck and the given padding,
     * then asks the provider to refresh its location.
     */
    private fun followPuckWithPadding(insets: EdgeInsets) {
        val viewport = loader.mapView.viewport
        viewport.transitionTo(
            viewport.makeFollowPuckViewportState(
                FollowPuckViewportStateOptions.Builder()
                    .bearing(FollowPuckViewportStateBearing.SyncWithLocationPuck)
                    .zoom(null)
                    .padding(insets)
                    .pitch(null)
                    .build()
            )
        )
        customLocationProvider?.refreshLocation()
    }

    /**
     * Turning tracking off also clears both gesture flags, so isGestureActive reports false until
     * a new gesture begins.
     */
    private fun setTracking(tracking: Boolean) {
        if (trackingEnabled == tracking) {
            return
        }

        trackingEnabled = tracking
        if (!tracking) {
            moveInProgress = false
            rotateInProgress = false
        }
    }

    // - Observer

    override fun onChanged(request: LocationModeRequest?) {
        // Null values from the LiveData are ignored; on a style re-apply the current value is
        // replayed through here.
        if (request == null) {
            return
        }
        setRequest(request)
        updateCamera()
    }

    // - Animator.AnimatorListener

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Ends the animation that updateCamera started; modeChanged false lets applyViewportMode
     * acknowledge the user request when the viewport already matches.
     */
    override fun onAnimationEnd(animation: Animator?) {
        applyViewportMode(modeChanged = false)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    // - LocationConsumer

    override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
        // Throttle example: interval 1000 with the last accepted update at 5000 ms; an update at
        // 5600 is dropped, one at 6000 passes and becomes the new reference.
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastBearingUpdateTime < bearingUpdateInterval()) {
            return
        }
        lastBearingUpdateTime = currentTime
        // Only the first bearing of the batch is used; an empty batch reads as 0.0.
        notifyBearingChanged(bearing.firstOrNull() ?: 0.0)
    }

    override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
        // Re-enables the location2 component on any fix if it is off.
        with(loader.mapView.location2) {
            if (!enabled) {
                updateSettings {
                    enabled = true
                }
            }
        }

        // The last point of the batch is the newest; an empty batch sets null.
        latestLocation = location.lastOrNull()

        // While navigating or in compass mode lastLocation is frozen and no camera update starts
        // here.
        if (lastLocation != location.lastOrNull() && !navigating && locationMode != LocationMode.COMPASS) {
            location.lastOrNull()?.let {
                // With no lastLocation the distance is measured from 0,0, so a first fix anywhere
                // not near 0,0 passes. Afterwards a 0.8 m move is ignored and a 1.5 m move updates
                // lastLocation and the camera.
                val distance = DistanceUtils.distanceMeters(it.latitude(), it.longitude(), lastLocation?.latitude() ?: 0.0, lastLocation?.longitude() ?: 0.0)
                if (distance > MAP_MOVE_THRESHOLD) {
                    lastLocation = location.lastOrNull()
                    updateCamera()
                }
            }
        }
    }

    // - Move Listener
    override fun onMoveBegin(detector: MoveGestureDetector) {
        // Re-pins the focal point at gesture start so an active follow mode keeps the puck as the
        // pivot.
        moveInProgress = true
        updateFocalPointIfActive()
    }

    /**
     * Returning false leaves the move to the map's own handling.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        moveInProgress = false
    }

    // -- Rotate Listener
    override fun onRotateBegin(detector: RotateGestureDetector) {
        rotateInProgress = true
    }

    override fun onRotate(detector: RotateGestureDetector) {
    }

    /**
     * After a manual rotation the request's bearing is dropped, so a later updateCamera does not
     * turn the map back.
     */
    override fun onRotateEnd(detector: RotateGestureDetector) {
        rotateInProgress = false
        if (request?.bearing != null) {
            request?.bearing = null
        }
    }

    // - ViewportStatusObserver
    override fun onViewportStatusChanged(from: ViewportStatus, currentMode: ViewportStatus, reason: ViewportStatusChangeReason) {
        // Resolves the viewport's new status against the stored mode.
        val locationMode = LocationMode.resolve(currentMode, this.locationMode)
        if (locationMode != this@LocationObserver.locationMode) {
            // A change without a user gesture is treated as unwanted and the stored mode is
            // re-applied; a gesture means the user left the mode, so it is adopted, tracking stops
            // and a MAPBOX request informs the rest of the activity.
            if (!isGestureActive()) {
                applyViewportMode(modeChanged = true)
                return
            }
            this@LocationObserver.locationMode = locationMode
            setTracking(false)
            mapMoveRequestViewModel.requestLocationMode(LocationModeRequest(locationMode, LocationModeRequestType.MAPBOX))
        }

        // Reached only when the mode stayed the same or was adopted from a gesture; the mode,
        // tracking, compass puck animation and user request acknowledgement all follow it.
        locationViewModel.locationMode.value = locationMode

        setTracking(locationMode.isTracking())

        setCompassAnimationEnabled(locationMode == LocationMode.COMPASS)
        resetUserRequest()
    }

    private fun isGestureActive(): Boolean {
        return moveInProgress || rotateInProgress
    }

    // - Observer Common

    override fun onDestroyed() {
        super.onDestroyed()

        // Listeners are removed and styleAttached reset, so a later onStyleApplied registers
        // everything afresh.
        setTracking(false)

        val map = loader.mapboxMap
        map.removeOnMoveListener(this)
        map.removeOnRotateListener(this)
        loader.mapView.viewport.removeStatusObserver(this)
        loader.mapView.location2.removeOnIndicatorPositionChangedListener(indicatorPositionListener)
        // Unregisters from whatever provider is installed; in the shown code that is the
        // BearingLocationProvider set in onStyleApplied.
        loader.mapView.location2.getLocationProvider()?.unRegisterLocationConsumer(this)

        styleAttached = false
    }

    /**
     * Hides the puck while no style is on the map; onNavigationChanged re-enables it.
     */
    override fun onStyleRemoved(map: MapboxMap, style: Style) {
        loader.mapView.location
            .updateSettings {
                enabled = false
            }
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
        // A re-applied style only replays the current request and navigation state; listeners and
        // observers from the first attach stay in place.
        if (styleAttached) {
            onChanged(mapMoveRequestViewModel.locationModeRequest.value)
            onNavigationChanged(navigating)
            return
        }

        map.addOnMoveListener(this)
        map.addOnRotateListener(this)
        loader.mapView.viewport.addStatusObserver(this)

        styleAttached = true

        val locationComponent = loader.mapView.location2
        // Built before the provider because the provider takes it; MIN_DISTANCE_CHANGE and
        // DEFAULT_MIN_HEADING_THRESHOLD are the starting thresholds.
        locationPluginFilterConfig = FilterConfig(MIN_DISTANCE_CHANGE, DEFAULT_MIN_HEADING_THRESHOLD, 0.5)
        val provider = BearingLocationProvider(loader.activity, LocationLiveData(loader), locationPluginFilterConfig)
        locationComponent.setLocationProvider(provider)
        // Registers this object so onLocationUpdated and onBearingUpdated receive the provider's
        // output.
        locationComponent.getLocationProvider()?.registerLocationConsumer(this)
        locationComponent.updateSettings {
            pulsingEnabled = false
            // Draws the puck below the style layer with this id.
            layerBelow = "on-labels"
            updateLocationPuck(this)
        }
        locationComponent.updateSettings2 {
            showAccuracyRing = true
            // Tells the provider which bearing source the location2 settings hold.
            provider.setPuckBearingSource(puckBearingSource)
        }
        locationComponent.addOnIndicatorPositionChangedListener(indicatorPositionListener)
        // Observers bound to this object as lifecycle owner; LiveData can deliver its current
        // value on registration, so the filter config written by onNavigationChanged must already
        // exist.
        locationViewModel.currentFloorLevel.observe(this@LocationObserver) { level -> onFloorChanged(level) }
        selectedFloorViewModel.selectedFloor.observe(this@LocationObserver) { level -> onSelectedFloorChanged(level) }
        mapMoveRequestViewModel.locationModeRequest.observe(this@LocationObserver, this@LocationObserver)
        locationViewModel.locationAvailable.observe(this@LocationObserver) { onNavigationChanged(it) }
        locationViewModel.readyState.observe(this@LocationObserver) { navigation -> onNavigationFlagChanged(navigation) }
        mapUiViewModel.getUiType().observe(this@LocationObserver) { type -> onMapUiTypeChanged(type) }
        // Assigned before the padding observer so onPaddingChanged can pause this provider from
        // its first call.
        customLocationProvider = provider
        navigationViewModel.padding.observe(this@LocationObserver) { onPaddingChanged(it) }
    }

    override fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
    }

    override fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {
    }

    companion object {
        /**
         * Degrees of bearing change needed before listeners hear of it.
         */
        private const val MIN_BEARING_CHANGE = 1.0

        /**
         * Passed as FilterConfig's first argument when the provider is built.
         */
        private const val MIN_DISTANCE_CHANGE = 1.0

        /**
         * Heading thresholds written to the filter config: the default outside navigation, the
         * larger one while navigating.
         */
        private const val DEFAULT_MIN_HEADING_THRESHOLD = 1.0
        private const val TRACKED_MIN_HEADING_THRESHOLD = 5.0

        // Minimum distance the location must move before the camera follows it
        private const val MAP_MOVE_THRESHOLD = 1.0

        /**
         * Bearing throttle intervals chosen by bearingUpdateInterval.
         */
        private const val DEFAULT_BEARING_UPDATE_INTERVAL_MILLIS = 1000L
        private const val NAVIGATION_BEARING_UPDATE_INTERVAL_MILLIS = 500L
    }
}
