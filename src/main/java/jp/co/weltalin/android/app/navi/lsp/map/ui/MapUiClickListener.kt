/*
 * Routes map-screen button callbacks from MapViewLayout.ClickListener and ViewStateListener to
 * actions. Most handlers log a click through CustomLoggerManager and then post a value into an
 * activity-scoped ViewModel, open a fragment or launch search. The ViewModels come from
 * ViewModelProviders on the activity, so they are shared with anything else scoped to it, and all
 * but mapButtonViewModel are looked up lazily on first use. Search and voice search run only while
 * lifecycleOwner is at least RESUMED. MapUiViewModel.flag makes onReset alternate between opening
 * the rain layer and navigating back.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.view.View
import android.widget.ListView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import camera.MapMoveRequest
import app.map.floor.FloorNavigationViewModel
import app.map.floor.FloorSelectorViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteTabSelectedTransitType
import jp.co.weltalin.android.app.navi.lsp.fragments.MapLayerSelectFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.NoticeFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.TooltipModel
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt
import jp.co.weltalin.android.app.navi.lsp.search.SearchLauncher
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteMapViewViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.app.navi.lsp.views.ViewStateListener
import jp.co.weltalin.android.app.navi.lsp.views.adapters.FloorItemsAdapter
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.viewmodel.MapUiViewModel2
import traffic.TrafficLayerViewModel

class MapUiClickListener(
    private val activity: MainActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val customLoggerManager: CustomLoggerManager,
) : MapViewLayout.ClickListener, ViewStateListener {
    private val searchHelper = SearchLauncher(activity)

    /**
     * Unlike the lazy ViewModels below, this one is fetched when the listener is constructed.
     */
    private val mapButtonViewModel: MapUiViewModel2 =
        ViewModelProviders.of(activity).get(MapUiViewModel2::class.java)
    private val selectFloorViewModel: FloorNavigationViewModel by lazy {
        ViewModelProviders.of(activity).get(FloorNavigationViewModel::class.java)
    }
    private val indoorDataViewModel: FloorSelectorViewModel by lazy {
        ViewModelProviders.of(activity).get(FloorSelectorViewModel::class.java)
    }

    private val mapUiViewModel by lazy {
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    private val topCardViewModel by lazy {
        ViewModelProviders.of(activity).get(TopCardViewModel::class.java)
    }

    private val trafficLayerSettingViewModel by lazy {
        ViewModelProviders.of(activity).get(TrafficLayerViewModel::class.java)
    }
    private val routeBalloonViewModel by lazy {
        ViewModelProviders.of(activity).get(RouteMapViewViewModel::class.java)
    }

    /**
     * Only RouteFragment and RouteDetailFragment supply a logger; any other current fragment
     * yields null, and onReset then skips its log call.
     */
    private fun getCurrentLoggerManager(): CustomLoggerManager? =
        when (val currentFragment = activity.getFragmentNavigator().getCurrentFragment()) {
            is RouteFragment -> currentFragment.customLoggerManager
            is RouteDetailFragment -> currentFragment.customLoggerManager
            else -> null
        }

    /**
     * Gate for both search entry points, so taps that arrive while the owner is paused or stopped
     * do nothing.
     */
    private fun isResumed(): Boolean =
        lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * Dismisses the Search tooltip through the TooltipModel singleton; onShow and onRefresh call
     * it before launching search.
     */
    private fun showSearchTooltip() {
        TooltipModel.getInstance().dismissTooltip(TooltipModel.TooltipType.Search)
    }

    /**
     * A map tap submits bearing 0.0 without animation and with forceMove false.
     */
    override fun onMapClick() {
        ViewModelProviders.of(activity).get(LocationViewModel2::class.java).let {
            it.submitRequest(MapMoveRequest(bearing = 0.0, animation = false, forceMove = false))
        }
    }

    // 階の選択を解除し、先頭の施設をログに送信する
    override fun onTextClick(v: View) {
        // Int.MIN_VALUE is also the floor id sent by the log call below, so both record the same
        // unselected value.
        selectFloorViewModel.pendingFloor.value = Int.MIN_VALUE
        val indoorItemData = indoorDataViewModel.floors.value
        // With no floors or an empty infoList, nothing is logged, but the pending floor has
        // already been reset.
        val firstInfo = indoorItemData?.infoList?.firstOrNull()
        if (firstInfo != null) {
            customLoggerManager.logEvent(
                "flrmap",
                CustomLoggerManager.createIndoorMapParam(true, "1", firstInfo.facilityId.toString(), Int.MIN_VALUE)
            )
        }
    }

    /**
     * onSearchClick and onVoiceSearchClick delegate to onShow and onRefresh, so all four share the
     * resume gate and the logging.
     */
    fun onSearchClick() = onShow()

    fun onVoiceSearchClick() = onRefresh()

    override fun onShow() {
        if (isResumed()) {
            customLoggerManager.logClick("srch", "srchbtn", 1)
            showSearchTooltip()
            searchHelper.searchKeyword("")
        }
    }

    override fun onViewLongClick(v: View) {
        // Publishes the long-pressed view itself through RouteMapViewViewModel.views.
        routeBalloonViewModel.views.value = v
        customLoggerManager.logClick("trainmap", "guidebtn")
    }

    override fun onDismiss() {
        // Stores the layer button's id in offset before the layer picker opens.
        mapButtonViewModel.offset.value = R.id.layerButton
        customLoggerManager.logClick("layer", "layer")
        MapLayerSelectFragment.openMapLayerSelect(activity)
    }

    override fun onExpand() {
        customLoggerManager.logClick("here", "here")

        // Mode 4 becomes 6 only in the DEFAULT UI type, while the button id is posted to count in
        // every case.
        if (topCardViewModel.isModeFour() && mapUiViewModel.getUiType().value == MapUiType.DEFAULT) {
            topCardViewModel.mode.value = 6
        }
        mapButtonViewModel.count.value = R.id.sightButton
    }

    override fun onCloseClick(view: View) {
        mapButtonViewModel.view.value = view
    }

    /**
     * Delegates to ViewStateListener's default onHide.
     */
    override fun onHide() {
        super<ViewStateListener>.onHide()
    }

    override fun onCollapse() {
        // Flips trafficLayerEnabled and, separately, posts the inverse of trafficLayerSetting:
        // true becomes false, false becomes true, and null becomes false because null == false is
        // false.
        trafficLayerSettingViewModel.trafficLayerEnabled = !trafficLayerSettingViewModel.trafficLayerEnabled
        trafficLayerSettingViewModel.trafficLayerSetting.setValue(
            trafficLayerSettingViewModel.trafficLayerSetting.value == false)
        // After logging, it re-runs the summary search on the RouteFragment tagged with its class
        // name; the cast requires that fragment to be present, or it throws.
        customLoggerManager.logClick("lyr", "lyrbtn")
        (
            activity.supportFragmentManager.findFragmentByTag(
                RouteFragment::class.java.name
            ) as RouteFragment
            ).reSearchSummary()
    }

    /**
     * Voice counterpart of onShow, with the same resume gate and tooltip dismissal but logging
     * "mic".
     */
    override fun onRefresh() {
        if (isResumed()) {
            customLoggerManager.logClick("srch", "mic", 1)
            showSearchTooltip()
            searchHelper.openVoiceSearch()
        }
    }

    override fun onPinClick(v: View) {
        customLoggerManager.logClick("rld", "rldbtn")

        // Posts the tapped view's id into index.
        mapButtonViewModel.index.value = v.id
    }

    override fun onReset() {
        // false opens the rain layer and sets flag to true; true and null both take the else
        // branch, which goes back and sets flag to false, so repeated taps alternate.
        when (mapUiViewModel.flag.value) {
            false -> {
                // Chooses the walking-specific rain event when the stored route-tab transit type
                // is WALK, and the general one otherwise.
                val event = if (RouteSearchManager.TransitType.WALK ==
                        StorageManager.readValue(RouteTabSelectedTransitType.SELECTED_TRANSIT_TYPE)
                ) {
                    RouteResultUlt.ClickEvent.weatherRainButton
                } else {
                    RouteResultUlt.ClickEvent.rainButton
                }
                // Logs through the current route fragment's logger rather than the injected one,
                // so nothing is logged when no route fragment is current.
                getCurrentLoggerManager()?.logClick(event.sec, event.slk, 0)

                mapUiViewModel.flag.value = true
                MapRainLayerFragment.open(activity, MapRainLayerFragment.From.ROUTE_DETAIL)
            }
            else -> {
                customLoggerManager.logClick("bck", "bckbtn")
                // flag is cleared only after onBackPressed returns.
                activity.onBackPressed()
                mapUiViewModel.flag.value = false
            }
        }
    }

    override fun onItemClick(parent: View, position: Int) {
        // Requires the parent to be a ListView backed by a FloorItemsAdapter; any other type
        // throws ClassCastException.
        val adapter = parent as ListView
        val floorItem = adapter.adapter as FloorItemsAdapter
        val item = floorItem.getItem(position)
        // Logs the item's first indoor id, so indoorIds must be non-empty, then queues
        // item.floorId as the pending floor.
        customLoggerManager.logEvent(
            "flrmap",
            CustomLoggerManager.createIndoorMapParam(true, "1", item.indoorIds[0], item.floorId)
        )
        selectFloorViewModel.pendingFloor.value = item.floorId
    }

    /**
     * Opens NoticeFragment on the activity passed in, not on this listener's own;
     * ClosedPlaceTooltipVisibilityPresenter calls it from its tooltip click.
     */
    fun openNotice(mainActivity: MainActivity) {
        NoticeFragment.open(mainActivity)
    }
}
