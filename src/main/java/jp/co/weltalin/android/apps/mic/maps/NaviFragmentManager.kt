/*
 * Coordinates route search, turn-by-turn navigation and the navigation fragments for MainActivity,
 * working as a lifecycle observer that hands the work to NaviRoutingController and OnNaviService.
 * onCreate opens a navigation session and attaches one VICS detail fragment. onResume stops any
 * routing and, while navigating, refreshes guidance and moves the service to the foreground. A
 * search goes from startRouteSearchWithLocation, which checks location permission and sets the map
 * mode, into startRouteSearch. startNavi then sets isNavigating, which stopNavi clears. The
 * activity is held weakly and dereferenced with !! on each access, so members must be called only
 * while it is alive.
 */
package jp.co.weltalin.android.apps.mic.maps

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import java.lang.ref.WeakReference

import app.geo.AppVersion
import jp.co.weltalin.android.app.carnavi.constant.enums.LocationType
import jp.co.weltalin.android.app.carnavi.constant.enums.RoutingRequestType
import jp.co.weltalin.android.app.carnavi.engine.NaviRoutingController
import jp.co.weltalin.android.app.carnavi.engine.OnNaviService
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.NaviStartMessageDialogFragment
import jp.co.weltalin.android.app.carnavi.fragments.vics.VicsDetailFragment
import jp.co.weltalin.android.app.carnavi.map.traffics.CarTrafficLayers
import jp.co.weltalin.android.app.carnavi.model.LocationModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ShouldShowCaution
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealLaunchedDialogFragment
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StorageLiveData
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteDisplayViewModel
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper

class NaviFragmentManager(activity: MainActivity) : DefaultLifecycleObserver {

    companion object

    /**
     * A weak reference, so this observer does not keep the activity alive. The getter below throws
     * once the activity has been collected.
     */
    private val activityRef = WeakReference(activity)
    private val activity
        get(): MainActivity = activityRef.get()!!

    private val appContext
        get() = activity.applicationContext

    private val fragmentManager
        get(): FragmentManager = activity.supportFragmentManager

    private val routeSearchManager
        get() = RouteSearchManager.getInstance()

    /**
     * Reads the pending-route flag of the shared RouteSearchManager singleton on each access.
     */
    private val isRouteSearchActive : Boolean
        get() = routeSearchManager.isPendingRoute

    /**
     * Acts only while a route is pending: it clears the input hints of the activity-scoped
     * RouteDisplayViewModel and resets the flag. A repeat call then does nothing until a new route
     * is marked pending.
     */
    private fun clearRouteViewModel() {
        if (isRouteSearchActive) {
            val routeDisplayViewModel = ViewModelProvider(activity).get(RouteDisplayViewModel::class.java)
            routeDisplayViewModel.inputHints.value = null
            routeSearchManager.isPendingRoute = false
        }
    }

    /**
     * Filled in onCreate; until then showVicsDetail does nothing.
     */
    private var vicsDetailFragment: VicsDetailFragment? = null
    /**
     * Public so callers can assign it; tidyCarnaviFragment tidies it and then drops the reference.
     */
    var carnaviFragment: CarnaviFragment? = null
    private var routeFragment: RouteFragment? = null
    /**
     * Set only by a successful startNavi and cleared by stopNavi. startNavi refuses to start while
     * it is true, and onResume uses it to decide whether to refresh guidance.
     */
    var isNavigating: Boolean = false
    /**
     * The last dialog shown, kept so isReviewAppealShowing can query it.
     */
    private var reviewAppealDialog: ReviewAppealLaunchedDialogFragment? = null

    var routeMode: Int = 0
    val isReady = true

    /**
     * Binds the traffic layers to the activity and starts the session before the VICS fragment is
     * ensured, so that fragment exists after onCreate in both branches below.
     */
    override fun onCreate(owner: LifecycleOwner) {
        CarTrafficLayers.getInstance().bindActivity(activity)
        NaviRoutingController.startNaviSession()

        // VICS 詳細 Fragment を挿入する
        vicsDetailFragment = fragmentManager.findFragmentByTag("vics_detail_fragment") as? VicsDetailFragment
        if (vicsDetailFragment == null) {
            vicsDetailFragment = VicsDetailFragment()
            // Added with no container. commit() runs later, so the field holds the instance
            // directly and it can be used before the transaction executes.
            fragmentManager.beginTransaction()
                    .add(vicsDetailFragment!!, "vics_detail_fragment")
                    .commit()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Routing is stopped on every resume, whether or not navigation is active.
        NaviRoutingController.stopRouting()
        if (isNavigating) {
            NaviRoutingController.refreshNavi()

            val onNaviIntent = Intent(appContext, OnNaviService::class.java)
            onNaviIntent.putExtra("send", "goto_foreground")
            activity.doForegroundService(onNaviIntent)
        }
    }

    /**
     * Passes straight through to NaviRoutingController.searchRoute. type must be non-null because
     * !! throws on null.
     */
    fun startRouteSearch(
        departureInfo: YNNaviWrapper.RoutePoint?,
        destinationInfoList: ArrayList<YNNaviWrapper.RoutePoint>?,
        timeKind: Int,
        baseTime: Long,
        isOptionChkOuterAvailable: Boolean,
        isNeverToll: Boolean,
        type: RoutingRequestType?,
        routeOption: String?,
        extraReg: String?
    ): Boolean {

        return NaviRoutingController.searchRoute(departureInfo, destinationInfoList, timeKind,
                baseTime, isOptionChkOuterAvailable, isNeverToll, type!!, routeOption, extraReg)
    }

    fun startRouteSearchWithLocation(
        departureInfo: YNNaviWrapper.RoutePoint?,
        destinationInfoList: ArrayList<YNNaviWrapper.RoutePoint>?,
        timeKind: Int,
        baseTime: Long,
        isOptionChkOuterAvailable: Boolean,
        isSaveRouteOption: Boolean,
        isNeverToll: Boolean,
        isDestinationsMosaic: Boolean,
        destinations: ArrayList<LocationModel>?,
        departure: LocationModel?,
        type: RoutingRequestType?,
        routeOption: String?,
        extraReg: String?,
        isBicycleMode: Boolean
    ): Boolean {
        // When neither fine nor coarse location is granted, a search can only go ahead with an
        // explicit departure point. With departureInfo null it returns false before the map mode
        // is touched.
        if ((activity.checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            &&(activity.checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (departureInfo == null) {
                return false
            }
        }

        // Both types default to CURRENT and both gids to empty. They are overwritten only for the
        // departure and the last destination given. Example: departure null and destinations [A,
        // B] send CURRENT's typeId with an empty start_gid, and B's type and gid as the goal.
        var departureType: LocationType? = LocationType.CURRENT
        var destinationType: LocationType? = LocationType.CURRENT
        var departureGid = ""
        var destinationGid = ""

        departure?.let {
            departureType = it.type
            departureGid = it.getGid() ?: ""
        }

        // last() throws on an empty list, so callers must pass either null or at least one
        // destination.
        destinations?.last()?.let {
            destinationType = it.type
            destinationGid = it.getGid() ?: ""
        }

        // Builds the query string for the map mode. z is always 18.
        val mapUrlParams = java.lang.String.format(
            "device_type=android&app_ver=%s&goal_type=%d&start_type=%d&goal_gid=%s&start_gid=%s&z=%d",
            AppVersion.getVersionName(appContext),
            destinationType!!.typeId,
            departureType!!.typeId,
            destinationGid,
            departureGid,
            18
        )

        // The map mode is applied before the search starts; bicycle mode also dismisses the route
        // dialog.
        NaviRoutingController.applyMapMode(mapUrlParams, isBicycleMode)
        if (isBicycleMode) {
            NaviRoutingController.dismissRouteDialog()
        }

        return startRouteSearch(departureInfo, destinationInfoList, timeKind, baseTime, isOptionChkOuterAvailable, isNeverToll, type, routeOption, extraReg)
    }

    /**
     * Returns false without side effects while already navigating. destinationName must be
     * non-null because of !!.
     */
    fun startNavi(destinationName: String?): Boolean {
        if (isNavigating) {
            return false
        }

        NaviRoutingController.setRouteSetting(destinationName!!)

        // Every option is fixed except the destination name.
        val options = YNNaviWrapper.RouteOptions()
        options.destinationName = destinationName
        options.enabled = true
        options.isTunnel = true
        options.mode = 1
        options.priority = 600
        options.avoidHighway = true

        val naviResult = NaviRoutingController.startNavi(options)

        // The flag is set only on success, so a failed start can be retried.
        if (naviResult) {
            isNavigating = true
        }
        return naviResult
    }

    /**
     * Calls stopNavi on either navigation fragment type; any other type and null are ignored.
     */
    fun stopNaviFragment(fragment: Fragment?) {
        if (fragment is CarnaviFragment) {
            fragment.stopNavi()
        } else if (fragment is BicycleNaviFragment) {
            fragment.stopNavi()
        }
    }

    /**
     * Sends "end_of_midstream" to OnNaviService, clears the flag, then ends the session that
     * onCreate started.
     */
    fun stopNavi() {
        val onNaviIntent = Intent(activity, OnNaviService::class.java)
        onNaviIntent.putExtra("send","end_of_midstream")
        activity.doForegroundService(onNaviIntent)

        isNavigating = false

        NaviRoutingController.stopNaviSession()
    }

    /**
     * After this call carnaviFragment is null, so repeat calls do nothing until it is assigned
     * again.
     */
    fun tidyCarnaviFragment() {
        if (carnaviFragment != null) {
            carnaviFragment?.tidyForBackFragment()
            carnaviFragment = null
        }
    }

    /**
     * Acts only when the navigator's current fragment is a BicycleNaviFragment.
     */
    fun tidyBicycleNavi() {
        val fragment = activity.fragmentNavigator.getCurrentFragment()
        if (fragment is BicycleNaviFragment) {
            fragment.tidyForBackFragment()
        }
    }

    fun showVicsDetail(url: String?, param: String?) {
        vicsDetailFragment?.showVicsDetailInfo(url, param)
    }

    /**
     * Shows the dialog only when hasBeenDisplayed() is true and the launch is not from the
     * foreground. It stores the dialog and returns whether it was shown.
     */
    fun showReviewAppealDialog(isLaunchingFromForeground: Boolean): Boolean {
        if (ReviewAppealLaunchedDialogFragment.hasBeenDisplayed() && !isLaunchingFromForeground) {
            val dialog = ReviewAppealLaunchedDialogFragment.newInstance()
            dialog.show(fragmentManager)
            reviewAppealDialog = dialog

            return true
        }

        return false
    }

    /**
     * False when no dialog has been shown, when its dialog is not created yet, or when it has been
     * dismissed.
     */
    val isReviewAppealShowing: Boolean
        get() = reviewAppealDialog?.dialog?.isShowing ?: false

    /**
     * Stores false under the caution key for the given type: BICYCLE uses BICYCLE_ENABLE and every
     * other type uses CAR_ENABLE. A null type changes nothing.
     */
    fun setNaviStartCaution(naviType: NaviStartMessageDialogFragment.NaviType?) {
        if (naviType == null) {
            return
        }

        val cautionFlg = if (naviType == NaviStartMessageDialogFragment.NaviType.BICYCLE) {
            StorageLiveData<Boolean>(ShouldShowCaution.BICYCLE_ENABLE)
        } else {
            StorageLiveData<Boolean>(ShouldShowCaution.CAR_ENABLE)
        }
        cautionFlg.setValue(false)
    }

    /**
     * Tidies the car fragment, then the bicycle fragment, then the pending route state.
     */
    fun tidyAll() {
        tidyCarnaviFragment()
        tidyBicycleNavi()
        clearRouteViewModel()
    }

    /**
     * Calls onDestroy on the held fragment before replacing it. Passing null releases the current
     * one, and passing the same instance still calls its onDestroy.
     */
    fun setRouteFragment(routeFragment: RouteFragment?) {
        this.routeFragment?.onDestroy()

        this.routeFragment = routeFragment
    }
}
