/*
 * Shows a walking leg between two stations before navigation starts, then runs a detail route
 * search and opens navigation with the result. createInstance packs the station, edge id and gates
 * into arguments, and onActivityCreated reads them back into fields before binding the layout and
 * filling the summary view and list. A start tap registers a SearchResultHandler on the shared
 * RouteSearchManager and sends a query. When the detail result arrives, the handler reads the
 * fragment's gates and stations, closes this screen through the parent RouteFragment and opens
 * NaviFragment. The handler is unregistered on success, on error, on the next tap or in onDestroy.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import app.databinding.WalkRouteDetailBinding

import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.route.TransitWalkData
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchError
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchListener
import jp.co.weltalin.android.app.navi.lsp.views.RouteDetailStartWalkSummaryView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation

open class RouteDetailStartWalkFragment : BaseFragment(), RouteDetailStartWalkSummaryView.WalkSummaryListener {
    /**
     * Back handling is delegated to the parent, so the unchecked cast requires this fragment to be
     * a child of a RouteFragment, or it throws.
     */
    open fun backPressed(): Boolean = (parentFragment as RouteFragment).onBackPressed()

    /**
     * The hed/bckbtn, card/nvstart and card/back links declared here match the logClick calls made
     * further down.
     */
    override fun getPageViewParam(): PageViewParam? = PageViewParam(
            "ナビ開始前の画面",
            "RouteDetailNaviStart",
            true,
            mapOf(
                Pair("pagetype", PageParam("detail", true)),
                Pair("conttype", PageParam("navistart", true))
            ),
            listOf(
                LinkData("hed", false, listOf(UltLink("bckbtn", "0"))),
                LinkData("card", false, listOf(UltLink("nvstart", "0"), UltLink("back", "0")))
            )
        )

    private lateinit var binding: WalkRouteDetailBinding

    var routeStation: YTRouteStation? = null
    /**
     * Becomes -1 if the key is missing, or null if there are no arguments; initializeViews fills
     * the list only when it is non-null.
     */
    private var edgeId: Int? = null
    var exitGate: Feature.RouteInfo.Edge.Property.GateList.Gate? = null
    var enterGate: Feature.RouteInfo.Edge.Property.GateList.Gate? = null
    private var searchHandler: SearchResultHandler? = null

    override fun getHierarchyId() = SpaceId.RouteDetailNaviStart

    /**
     * The enum names serve as the Bundle keys, so renaming an entry changes the stored key.
     */
    private enum class ArgumentsKey {
        ROUTE_STATION_DATA, EDGE_ID, EXIT_GATE, ENTER_GATE
    }

    companion object {
        /**
         * Null station or gates are left out of the Bundle and read back as null by the safe casts
         * in onActivityCreated; edgeId is always stored.
         */
        fun createInstance(
            routeStation: YTRouteStation?,
            edgeId: Int,
            exitGate: Feature.RouteInfo.Edge.Property.GateList.Gate?, enterGate: Feature.RouteInfo.Edge.Property.GateList.Gate?
        ): RouteDetailStartWalkFragment {
            val args = Bundle()
            routeStation?.let { args.putSerializable(ArgumentsKey.ROUTE_STATION_DATA.name, it) }
            args.putInt(ArgumentsKey.EDGE_ID.name, edgeId)
            exitGate?.let { args.putSerializable(ArgumentsKey.EXIT_GATE.name, it) }
            enterGate?.let { args.putSerializable(ArgumentsKey.ENTER_GATE.name, it) }

            val fragment = RouteDetailStartWalkFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(
            station: YTRouteStation?,
            edgeId: Int,
            exitGate: Feature.RouteInfo.Edge.Property.GateList.Gate?,
            enterGate: Feature.RouteInfo.Edge.Property.GateList.Gate?
        ): RouteDetailStartWalkFragment {
            return createInstance(station, edgeId, exitGate, enterGate)
        }
    }

    /**
     * Holds the fragment strongly until it is removed from the manager; summary search callbacks
     * are ignored.
     */
    class SearchResultHandler(
        private val manager: RouteSearchManager,
        private val fragment: RouteDetailStartWalkFragment
    ) : RouteSearchListener {
        override fun onSuccessSummarySearch() {}
        override fun onSuccessDetailSearch() {
            // Each tap on the start button replaces the fragment's handler, and it unregisters
            // itself once a detail result arrives.
            manager.removeListener(this)
            // If mainActivity is null, nothing opens, but the listener has already been removed.
            fragment.mainActivity?.let {
                val data = TransitWalkData(
                    exitGateName = fragment.exitGate?.name,
                    enterGateName = fragment.enterGate?.name,
                    exitGateLatLng = gateToCoordinates(fragment.exitGate),
                    enterGateLatLng = gateToCoordinates(fragment.enterGate),
                    startStationLatLng = fragment.routeStation?.currentStation?.let { station ->
                        stationToCoordinates(
                            station
                        )
                    },
                    goalStationLatLng = fragment.routeStation?.nextStation?.let { station ->
                        stationToCoordinates(
                            station
                        )
                    }
                )
                // The parent closes this screen before the navigation screen opens, using the
                // activity reference captured above.
                fragment.backPressed()
                NaviFragment.open(it, data)
            }
        }

        override fun onErrorSummarySearch(e: RouteSearchError) {}
        override fun onErrorDetailSearch(e: RouteSearchError) {
            // Removing before showing the dialog keeps a failed search from reporting again to
            // this handler; state loss is allowed so the dialog can still be shown after state is
            // saved.
            manager.removeListener(this)
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.TRANSIT_START_WALK_ERROR)
                .showAllowingStateLoss(fragment.childFragmentManager)
        }
    }

    /**
     * Only ACTION_UP of the back key is handled, so one press runs backPressed once; the view must
     * be focusable and focused to receive key events.
     */
    open fun initializeViews(view: View?) {
        // KEYBACK イベント受け取り
        view?.setOnKeyListener { _, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) backPressed() else false }
        view?.isFocusableInTouchMode = true
        view?.requestFocus()

        // Without a station nothing is bound, and the list also needs an edge id.
        routeStation?.also { routeStationData ->
            binding.startWalkSummary.bind(routeStationData, exitGate?.name, enterGate?.name, this)
            edgeId?.also { edgeId ->
                val data = RouteSearchManager.getInstance().ytRouteData
                binding.walkRouteDetailList.apply {
                    layoutManager = LinearLayoutManager(this@RouteDetailStartWalkFragment.context)
                    isNestedScrollingEnabled = true
                    setDataFromNaviSearch(edgeId, data, routeStationData.currentStation?.name, routeStationData.nextStation?.name, exitGate?.name, enterGate?.name,
                        routeStationData.walkInfo?.totalTime, routeStationData.walkInfo?.totalDistance)
                }
            }
        }
    }

    fun logClickHeaderBackButton() {
        customLoggerManager.logClick("hed", "bckbtn", "0")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fields are filled from arguments here, so they are null until this runs.
        routeStation = arguments?.getSerializable(ArgumentsKey.ROUTE_STATION_DATA.name) as? YTRouteStation
        edgeId = arguments?.getInt(ArgumentsKey.EDGE_ID.name, -1)
        exitGate = arguments?.getSerializable(ArgumentsKey.EXIT_GATE.name) as? Feature.RouteInfo.Edge.Property.GateList.Gate
        enterGate = arguments?.getSerializable(ArgumentsKey.ENTER_GATE.name) as? Feature.RouteInfo.Edge.Property.GateList.Gate
        // The !! throws if onCreateView produced no view; binding must be assigned before
        // initializeViews, which uses it.
        binding = view?.let { DataBindingUtil.bind<WalkRouteDetailBinding>(it) }!!
        initializeViews(view)
    }

    override fun onClickBackButton() {
        customLoggerManager.logClick("card", "back", "0")
        backPressed()
    }

    override fun onClickNaviStartButton() {
        customLoggerManager.logClick("card", "nvstart", "0")
        // A tap does nothing beyond logging when the station has no walk query.
        routeStation?.walkInfo?.query?.let { query ->
            val manager = RouteSearchManager.getInstance()
            // Dropping the previous handler keeps one listener per fragment, so repeated taps
            // don't open navigation twice.
            searchHandler?.let { manager.removeListener(it) }
            searchHandler = SearchResultHandler(manager, this@RouteDetailStartWalkFragment).also { manager.addListener(it) }
            // The query is appended verbatim; a query of "?a=1" would give the key
            // "/v2/totalnavi?a=1".
            manager.searchDetailRouteByKey("/v2/totalnavi$query")
        }
    }

    override fun onDestroy() {
        // Unregistering stops the manager from calling back into a destroyed fragment.
        searchHandler?.let { RouteSearchManager.getInstance().removeListener(it) }
        searchHandler = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; data binding is applied to this view later, in
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_route_detail_start_walk, container, false)
    }
}
