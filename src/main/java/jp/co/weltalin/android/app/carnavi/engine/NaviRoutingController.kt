/*
 * Drives one navigation engine wrapper through its life. startNaviSession builds the endpoint set,
 * initializes the wrapper holder, and registers this object with the event hub and the main
 * activity's lifecycle. changeTollRoute and searchRoute fill a RouteRequest and hand it to the
 * wrapper. update reacts to route-calculation, location and active-state notifications, using the
 * routeRequested and navigationStarted flags and two ProgressDialog fields whose non-null value
 * counts as "shown". onDestroy closes the dialogs, destroys the wrapper and removes every
 * registration made at start.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.keystore2.LocalKeyStore
import app.navi.notify.ActiveStateNotifier
import app.navi.notify.LocationStateNotifier
import app.navi.notify.RouteCalcNotifier
import apiurl.ApiUrlSet
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import jp.co.weltalin.android.app.carnavi.constant.enums.RoutingRequestType
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CarRouteSearchSetting
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.NaviWrapperHolder
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YN_SOUND_ENGINE_TYPE

object NaviRoutingController : Observer, LifeCycleObserver {
    /**
     * Created lazily by routeSearch. preloadData reaches it through this field, so it initializes
     * only an instance that already exists.
     */
    private var keyStore: LocalKeyStore? = null
    /**
     * Set when a route-calculation notification starts default guidance. Cleared by the next
     * location notification, which also closes the route dialog.
     */
    private var navigationStarted = false
    /**
     * Read by update to choose between starting guidance and only closing the route dialog.
     */
    private var routeRequested = false
    /**
     * Non-null while the route-search dialog is up. changeTollRoute and searchRoute refuse new
     * requests during that time.
     */
    private var routeDialog: ProgressDialog? = null
    /**
     * Non-null while a GPS log file is loading. startRoute refuses a second load during that time.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Destination name used by startDefaultNavi. It stays empty until setRouteSetting is called.
     */
    private var routeSetting = ""

    @JvmStatic
    fun stopNaviSession() {
        // Both calls are null-safe, so before startNaviSession this method skips the wrapper
        // restart and the hub reset.
        val holder = NaviWrapperHolder
        holder.naviWrapper?.restart()
        NaviEventHub.NaviEventHubFactory.instance?.reset()
    }

    /**
     * Returns a new list with the non-null items in their order, and an empty list for null input,
     * so callers only check the size. Example: [A, null, B] gives [A, B].
     */
    private fun <E> removeNulls(list: ArrayList<E>?): ArrayList<E> {
        val cleaned = ArrayList<E>()
        if (list != null) {
            for (item in list) {
                if (item != null) cleaned.add(item)
            }
        }
        return cleaned
    }

    @JvmStatic
    fun changeTollRoute(isTollRoad: Boolean, isJamEnable: Boolean): Boolean {
        // The flag is raised only when a request is sent, and is cleared again if the engine
        // rejects it.
        val holder = NaviWrapperHolder
        // Returns false without sending when there is no wrapper, a route dialog is pending, or
        // the current route state holds no route.
        if (holder.naviWrapper != null) {
            if (!isRouteDialogShown()) {
                val routeSet = holder.naviWrapper!!.routeState
                if (routeSet?.route == null) return false
                // Rebuilds the request from the current route's destination, pass points and
                // condition text, so only the toll and jam settings differ. The start is a fresh
                // RoutePoint.
                val request = YNNaviWrapper.RouteRequest()
                request.areaCode = RoutingRequestType.CHANGE_GEN_TOLL.`val`
                request.level = 3
                request.start = YNNaviWrapper.RoutePoint()
                val route = routeSet.route
                request.destination = route.destination
                request.passPoints = route.passPoints
                // A missing stored value (null) counts as false.
                request.closed = StorageManager.readValue(CarRouteSearchSetting.USE_ETC) as Boolean? == true
                request.avoidToll = false
                request.calcType = 0
                request.carType = 0
                request.conditionText = routeSet.route.conditionText
                // The toll choice travels only in the start point's attitude field: 1 when
                // isTollRoad, otherwise 2.
                if (isTollRoad) {
                    request.start.attitude = 1
                } else {
                    request.start.attitude = 2
                }
                request.guidanceLevel = 2
                // Jam on gives jamType 3, limit 2, mode 0. Jam off gives 0, 0, 1, the same triples
                // searchRoute uses.
                if (isJamEnable) {
                    request.jamType = 3
                    request.limit = 2
                    request.mode = 0
                } else {
                    request.jamType = 0
                    request.limit = 0
                    request.mode = 1
                }
                // Runs before sending. It clears pending alerts and guide points, or stops the
                // engine when there is no application context.
                refreshNavi()
                routeRequested = true
                if (holder.naviWrapper!!.startRouteCalc(request)) {
                    // The dialog appears only after the engine accepts the request. It stays until
                    // update dismisses it.
                    showRouteDialog()
                    return true
                }
                routeRequested = false
            }
        }
        return false
    }

    @JvmStatic
    fun startNaviSession() {
        // Without a main activity, nothing is initialized or registered.
        val activity = MainActivityHolder.instance.getMainActivity() ?: return
        try {
            val hub = NaviEventHub.NaviEventHubFactory.instance
            if (hub != null) {
                NaviWrapperHolder.init(activity, hub, buildApiUrls())
            }
        } catch (e: UnsatisfiedLinkError) {
            // A missing native library shows an error dialog and execution continues. The wrapper
            // check below then skips the init callback if no wrapper exists.
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.NAVI_WRAPPER_UNSATISFIED_LINK_ERROR).show(activity.supportFragmentManager, "")
        }
        val wrapper = NaviWrapperHolder.naviWrapper
        if (wrapper != null) {
            // Engine setup waits until the wrapper reports that it has initialized.
            wrapper.setInitCallback { initNaviEngine(wrapper) }
        }
        // These observers are registered even if initialization failed. onDestroy removes the same
        // three and the lifecycle registration.
        NaviEventHub.NaviEventHubFactory.instance?.addRouteObserver(this)
        NaviEventHub.NaviEventHubFactory.instance?.addMatchingObserver(this)
        NaviEventHub.NaviEventHubFactory.instance?.addStatusObserver(this)
        activity.addLifeCycleObserver(this)
    }

    private fun initNaviEngine(wrapper: YNNaviWrapper) {
        // The first call to routeSearch creates the LocalKeyStore here, so the later preload has
        // an instance to initialize.
        NaviWrapperHolder.validateKeys(routeSearch.getScrambledIdBytes(), routeSearch.loadOrCreateKey())
        // Voice setup runs only when the engine is not already on synthesis. A recording engine is
        // stopped first. Exceptions from speech setup are logged and do not stop the remaining
        // steps.
        if (wrapper.currentSoundEngineType() != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
            if (wrapper.currentSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                wrapper.onStop()
            }
            try {
                val holder = NaviWrapperHolder
                // The bicycle flag chooses between playSpeech and playSpeechWithFlag.
                if (holder.isSuppressFields) {
                    holder.naviWrapper?.playSpeech("female")
                } else {
                    holder.naviWrapper?.playSpeechWithFlag("female", true)
                }
                holder.naviWrapper?.setSoundEngineType(YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS)
            } catch (e: Exception) {
                AppLogger2.logThrowable(e)
            }
        }
        NaviWrapperHolder.warmUp()
        // If no URLs are set, setup ends here with an exception. The error count, preload and
        // NaviHolder registration then never happen.
        if (!wrapper.areUrlsSet()) {
            throw RuntimeException("Set NaviEngine's Urls")
        }
        wrapper.setErrorCount(50000)
        // The preload starts on a background thread only when the key store is not ready.
        if (!routeSearch.isReady) {
            val ctx = MainActivityHolder.instance.getApplicationContext()
            startPreload(ctx)
        }
        // NaviHolder gets the wrapper as the last setup step.
        NaviHolder.instance.setWrapper(wrapper)
    }

    private fun dismissLoadingDialog() {
        if (isLoadingShown()) {
            // Nulling the field after dismiss makes isLoadingShown false again, so
            // showLoadingDialog can build a new dialog.
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    @JvmStatic
    fun dismissRouteDialog() {
        if (isRouteDialogShown()) {
            // Nulling the field after dismiss unblocks later route requests, which check
            // isRouteDialogShown.
            routeDialog!!.dismiss()
            routeDialog = null
        }
    }

    @JvmStatic
    fun refreshNavi() {
        // With no application context, navigation is stopped instead of refreshed.
        if (MainActivityHolder.instance.getApplicationContext() == null) {
            val holder = NaviWrapperHolder
            holder.naviWrapper?.stopNavi()
            return
        } else {
            val holder = NaviWrapperHolder
            holder.naviWrapper?.let {
                it.resetPendingAlerts()
                it.refreshGuidePoints(true)
            }
            return
        }
    }

    // Staging or production endpoints; in bicycle mode several of them use the "rfb" paths
    private fun buildApiUrls(): ApiUrlSet {
        // The bicycle flag is read each time this runs, so applyMapMode rebuilds the set after
        // changing the flag. The image guidance, traffic, VICS, probe and route-traffic endpoints
        // ignore the flag.
        val holder = NaviWrapperHolder
        return ApiUrlSet(
            if (WebApi.getDirection() == WebApi.Direction.STAGING) {
                if (holder.isSuppressFields) "https://staging.route-api.example/rfb/v1/carnavi/Mapmatching" else "https://staging.route-api.example/rf/v1/carnavi/Mapmatching"
            } else {
                if (holder.isSuppressFields) "https://route-api.example/rfb/v1/carnavi/Mapmatching" else "https://route-api.example/rf/v1/carnavi/Mapmatching"
            },
            if (WebApi.getDirection() == WebApi.Direction.STAGING) {
                if (holder.isSuppressFields) "https://staging.route-api.example/rfb/v1/carnavi/RoadGuidance" else "https://staging.route-api.example/rf/v1/carnavi/RoadGuidance"
            } else {
                if (holder.isSuppressFields) "https://route-api.example/rfb/v1/carnavi/RoadGuidance" else "https://route-api.example/rf/v1/carnavi/RoadGuidance"
            },
            if (WebApi.getDirection() == WebApi.Direction.STAGING) {
                if (holder.isSuppressFields) "https://staging.route-api.example/rfb/v1/carnavi/Routing" else "https://staging.route-api.example/rf/v1/carnavi/Routing"
            } else {
                if (holder.isSuppressFields) "https://route-api.example/rfb/v1/carnavi/Routing" else "https://route-api.example/rf/v1/carnavi/Routing"
            },
            if (WebApi.getDirection() == WebApi.Direction.STAGING) "https://staging.route-api.example/rf/v1/carnavi/ImageGuidance" else "https://route-api.example/rf/v1/carnavi/ImageGuidance",
            if (WebApi.getDirection() == WebApi.Direction.STAGING) {
                if (holder.isSuppressFields) "https://staging.route-api.example/rfb/v1/carnavi/MapVersion" else "https://staging.route-api.example/rf/v1/carnavi/MapVersion"
            } else {
                if (holder.isSuppressFields) "https://route-api.example/rfb/v1/carnavi/MapVersion" else "https://route-api.example/rf/v1/carnavi/MapVersion"
            },
            if (WebApi.getDirection() == WebApi.Direction.STAGING) "https://staging.route-api.example/rf/v1/carnavi/TrafficInformation" else "https://route-api.example/rf/v1/carnavi/TrafficInformation",
            if (WebApi.getDirection() == WebApi.Direction.STAGING) "https://staging.route-api.example/rf/v1/carnavi/VicsInformation" else "https://route-api.example/rf/v1/carnavi/VicsInformation",
            if (WebApi.getDirection() == WebApi.Direction.STAGING) "https://staging.route-api.example/pf/v1/carnavi/ProbeReceiver" else "https://route-api.example/pf/v1/carnavi/ProbeReceiver",
            if (WebApi.getDirection() == WebApi.Direction.STAGING) "https://staging.route-api.example/rf/v1/carnavi/RteTrafficInformation" else "https://route-api.example/rf/v1/carnavi/RteTrafficInformation"
        )
    }

    private fun startPreload(context: Context?) {
        // Runs on a new plain thread. preloadData initializes the key store only if the keyStore
        // field is already set.
        Thread { preloadData() }.start()
    }

    private fun preloadData() {
        keyStore?.initialize()
    }

    private fun isLoadingShown(): Boolean = loadingDialog != null

    private fun isRouteDialogShown(): Boolean = routeDialog != null

    @JvmStatic
    fun startRoute(filePath: String?) {
        val wrapper = NaviWrapperHolder.naviWrapper
        // A new log load is skipped while the loading dialog is up. The ActiveStateNotifier branch
        // of update closes that dialog.
        if (wrapper != null && !isLoadingShown()) {
            showLoadingDialog()
            wrapper.loadGpsLogFile(filePath)
        }
    }

    private fun startDefaultNavi() {
        // startNavi overwrites mode with 2 and isTunnel with true, so mode 1 here never reaches
        // the engine.
        val options = YNNaviWrapper.RouteOptions()
        options.destinationName = routeSetting
        options.enabled = false
        options.isTunnel = true
        options.mode = 1
        options.priority = 600
        options.avoidHighway = true
        startNavi(options)
    }

    @JvmStatic
    fun setRouteSetting(value: String) {
        routeSetting = value
    }

    @JvmStatic
    fun applyMapMode(mode: String?, isBicycle: Boolean) {
        // A null mode leaves everything unchanged, including the bicycle flag.
        if (mode == null) return
        val holder = NaviWrapperHolder
        // Guidance stops only when the flag actually flips; URLs and the extra parameter are
        // reapplied on every call. Example: flag false with isBicycle true gives changed true, so
        // stopGuidance runs.
        val changed = holder.isSuppressFields != isBicycle
        holder.isSuppressFields = isBicycle
        if (changed) {
            holder.naviWrapper?.stopGuidance()
        }
        NaviWrapperHolder.updateUrls(buildApiUrls())
        NaviWrapperHolder.applyExtraParam(mode, "map-android")
    }

    private fun showLoadingDialog() {
        if (!isLoadingShown()) {
            // Bound to the main activity and not cancelable, so it stays until
            // dismissLoadingDialog.
            val dialog = ProgressDialog(MainActivityHolder.instance.getMainActivity())
            loadingDialog = dialog
            dialog.apply {
                setProgressStyle(0)
                setMessage("\u30ed\u30b0\u30d5\u30a1\u30a4\u30eb\u8aad\u8fbc\u4e2d")
                setCancelable(false)
                show()
            }
        }
    }

    private fun showRouteDialog() {
        if (!isRouteDialogShown()) {
            // Not cancelable, so only dismissRouteDialog removes it, and until then route requests
            // are refused.
            val dialog = ProgressDialog(MainActivityHolder.instance.getMainActivity())
            routeDialog = dialog
            dialog.apply {
                setProgressStyle(0)
                setMessage("\u30eb\u30fc\u30c8\u63a2\u7d22\u4e2d\u2026")
                setCancelable(false)
                show()
            }
        }
    }

    @JvmStatic
    fun stopRouting() {
        val naviWrapper = NaviWrapperHolder.naviWrapper
        // The wrapper switches to map matching; nothing else changes here.
        naviWrapper?.startMapMatching()
    }

    @JvmStatic
    fun searchRoute(departureInfo: YNNaviWrapper.RoutePoint?, destinationInfoList: ArrayList<YNNaviWrapper.RoutePoint>?, timeKind: Int, baseTime: Long, showDialog: Boolean, isTrafficJam: Boolean, requestType: RoutingRequestType, routeCondition: String?, extraReg: String?): Boolean {
        val holder = NaviWrapperHolder
        // Preconditions: a wrapper exists, no route dialog is pending, and at least one non-null
        // destination remains.
        val wrapper = holder.naviWrapper ?: return false
        if (isRouteDialogShown()) return false
        val destinations = removeNulls(destinationInfoList)
        if (destinations.size == 0) return false

        val request = YNNaviWrapper.RouteRequest()
        request.areaCode = requestType.`val`
        request.jamType = 3
        request.level = 3
        // With a null departure, the request keeps its default start.
        if (departureInfo != null) {
            request.start = departureInfo
        }
        // The last non-null entry becomes the destination and the rest keep their order as pass
        // points. Example: [A, null, B, C] gives destination C and pass points [A, B]. With a
        // single point, passPoints stays unset.
        request.destination = destinations[destinations.size - 1]
        destinations.removeAt(destinations.size - 1)
        if (destinations.size > 0) {
            request.passPoints = destinations.toTypedArray()
        }
        request.count = timeKind
        request.timestamp = baseTime
        request.closed = StorageManager.readValue(CarRouteSearchSetting.USE_ETC) as Boolean? == true
        request.avoidToll = false
        // The isTrafficJam block below overwrites these bicycle-based limit and mode values, so
        // only carType keeps its mode choice. Example: bicycle with jam on gives limit 2, mode 0,
        // carType 66559.
        request.limit = if (holder.isSuppressFields) 0 else 2
        request.mode = if (holder.isSuppressFields) 1 else 0
        request.carType = if (holder.isSuppressFields) 66559 else 0
        if (isTrafficJam) {
            request.jamType = 3
            request.limit = 2
            request.mode = 0
        } else {
            request.jamType = 0
            request.limit = 0
            request.mode = 1
        }
        request.guidanceLevel = 2
        // A non-empty condition sends the request through requestRoute instead of startRouteCalc
        // below.
        if (!TextUtils.isEmpty(routeCondition)) {
            request.calcType = 0
            request.conditionText = routeCondition
        }
        if (!TextUtils.isEmpty(extraReg)) {
            request.code = extraReg
        }
        if (!holder.isSuppressFields) {
            // The fuel condition is set only in car mode.
            holder.naviWrapper?.setFuelConsumptionCondition(YNNaviWrapper.FuelConsumptionCondition.HG_1_5_T_UNDER)
        }
        if (showDialog) {
            // The dialog is shown before sending and closed below if sending fails.
            showRouteDialog()
        }
        val success = if (TextUtils.isEmpty(request.conditionText)) {
            // The branch is chosen before bicycle mode adds its own condition text. Such requests
            // still go through startRouteCalc.
            if (holder.isSuppressFields) {
                request.calcType = 0
                request.conditionText = "DIST4BIKE"
            }
            if (holder.naviWrapper?.isLocationUnknown == true) {
                // Blocks the calling thread for 2000 ms when the location is unknown, before
                // calculation starts.
                Thread.sleep(2000)
            }
            holder.naviWrapper!!.startRouteCalc(request)
        } else {
            holder.naviWrapper!!.requestRoute(request)
        }
        if (success) {
            return true
        }
        // searchRoute never raises routeRequested. Its later route-calculation notification
        // therefore takes update's dismiss branch and does not start guidance.
        routeRequested = false
        dismissRouteDialog()
        return false
    }

    @JvmStatic
    fun startNavi(param: YNNaviWrapper.RouteOptions): Boolean {
        val wrapper = NaviWrapperHolder.naviWrapper ?: return false
        // Replaces the caller's isTunnel and mode before guidance starts.
        param.isTunnel = true
        param.mode = 2
        wrapper.setNavigationFlag(true)
        val result = wrapper.startRouteGuidance(param)
        // The foreground service is requested only when guidance started.
        if (result) {
            val activity = MainActivityHolder.instance
            val intent = Intent(activity.getMainActivity(), OnNaviService::class.java)
            intent.putExtra("send", "goto_foreground")
            activity.getMainActivity()?.doForegroundService(intent)
        }
        return result
    }

    /**
     * The synchronized getter builds a single instance even when called from several threads.
     */
    @get:Synchronized
    val routeSearch: LocalKeyStore
        get() {
            if (keyStore == null) {
                keyStore = LocalKeyStore()
            }
            return keyStore!!
        }

    override fun onDestroy() {
        // Dialogs close first. Then the wrapper is stopped and destroyed, and the registrations
        // from startNaviSession are removed.
        dismissRouteDialog()
        dismissLoadingDialog()
        val wrapper = NaviWrapperHolder.naviWrapper
        if (wrapper != null) {
            wrapper.destroyTts()
            wrapper.onStop()
            wrapper.destroy()
        }
        NaviEventHub.NaviEventHubFactory.instance?.removeRouteObserver(this)
        NaviEventHub.NaviEventHubFactory.instance?.removeMatchingObserver(this)
        NaviEventHub.NaviEventHubFactory.instance?.removeStatusObserver(this)
        MainActivityHolder.instance.getMainActivity()?.removeLifeCycleObserver(this)
    }

    override fun onPause() {
        val holder = NaviWrapperHolder
        val wrapper = holder.naviWrapper ?: return
        val activity = MainActivityHolder.instance.getMainActivity() ?: return
        val navi = activity.naviFragmentManager
        // Navigating and ready forces a probe upload; any other state stops navigation. While
        // navigating, the service also gets check_move_start, and when ready, goto_background with
        // the bicycle flag.
        if (navi.isNavigating && navi.isReady) {
            wrapper.forceProbeUpload()
        } else {
            wrapper.stopNavi()
        }
        if (navi.isNavigating) {
            val intent = Intent(activity, OnNaviService::class.java)
            intent.putExtra("send", "check_move_start")
            activity.startService(intent)
            if (navi.isReady) {
                val bgIntent = Intent(activity, OnNaviService::class.java)
                bgIntent.putExtra("is_bicycle_navi", holder.isSuppressFields)
                bgIntent.putExtra("send", "goto_background")
                activity.startService(bgIntent)
            }
        }
    }

    override fun onResume() {
        NaviWrapperHolder.naviWrapper?.resumeMapMatching()
    }

    override fun onStop() {
        val wrapper = NaviWrapperHolder.naviWrapper
        wrapper?.resetSoundEngine()
    }

    /**
     * Example: an accepted changeTollRoute leaves routeRequested true. The route notification then
     * clears it, sets navigationStarted and starts default guidance. The next location
     * notification closes the route dialog.
     */
    override fun update(observable: Observable?, o: Any?) {
        when {
            observable is RouteCalcNotifier -> {
                if (routeRequested) {
                    routeRequested = false
                    navigationStarted = true
                    startDefaultNavi()
                } else {
                    dismissRouteDialog()
                }
            }
            observable is LocationStateNotifier -> {
                if (navigationStarted) {
                    navigationStarted = false
                    dismissRouteDialog()
                }
            }
            observable is ActiveStateNotifier -> {
                dismissLoadingDialog()
                // The loading dialog closes for any active-state notification. An inactive state
                // also shows a short toast.
                if (!observable.active) {
                    val msg = "\u30ed\u30b0\u30d5\u30a1\u30a4\u30eb\u8aad\u8fbc\u306b\u5931\u6557\u3057\u307e\u3057\u305f"
                    Toast.makeText(MainActivityHolder.instance.getMainActivity()!!.applicationContext, msg, 0).show()
                }
            }
        }
    }
}
