/*
 * Builds the detail row for a walking leg of a route. notify stores the route station and picks
 * one WalkBaseView subclass. The choice depends on whether the leg starts the route, the gate
 * list, the next leg's type and the station names. notify then hands that view the price binding
 * and listener and adds it to the walk frame. The gate helpers parse the gate list into the gateIn
 * and gateOut fields, which are later passed to the same-walking-type view, so analyzeGateList
 * must run before they are read.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.GateList
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature.RouteInfo.Edge.Property.GateList.Gate
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailWalkBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkBaseView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSameStationView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSpotToNotStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkSpotToStationView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToSpotView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkStationToStationView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToSpotView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk.WalkToWaitView
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailWalkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Set by notify and read through safe calls by isEqualName and isStationToBus, so null is
     * treated as absent rather than failing.
     */
    private var routeStation: YTRouteStation? = null
    /**
     * Filled by analyzeGateList from the gate list entry with index "1". It keeps its previous
     * value when the list has no such entry.
     */
    private var gateOut: GateData = GateData()
    private var gateIn: GateData = GateData()
    private lateinit var binding: YtViewRouteDetailWalkBinding

    /**
     * In the layout editor the plain inflate is used and binding stays uninitialized.
     */
    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_walk, this)
        } else {
            val layoutInflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(layoutInflater, R.layout.yt_view_route_detail_walk, this, true)
        }
    }

    /**
     * 乗換で使う、改札名と徒歩の種類を解析する
     *   gateList の index が 0 が入場、1 が出場
     *   入場と出場の徒歩の種類が同じく 1 か 2 ならその値、それ以外は 0 を返す
     */
    private fun analyzeGateList(gateLists: List<GateList>?): Int {
        // A null list leaves gateIn and gateOut unchanged, and the result is then computed from
        // those earlier values. Entries whose index is neither "0" nor "1" are ignored, and a
        // repeated index overwrites the earlier one.
        gateLists?.let {
            it.forEach { gateList ->
                if (gateList.index == "0") {
                    gateIn = getGateData(gateList.gate)
                } else if (gateList.index == "1") {
                    gateOut = getGateData(gateList.gate)
                }
            }
        }

        // Example: in 2 and out 2 gives 2; in 1 and out 2 gives 0; in 0 and out 0 also gives 0,
        // because only 1 and 2 count.
        return when {
            gateIn.walkingType == gateOut.walkingType &&
                (gateIn.walkingType == 1 || gateIn.walkingType == 2) -> gateIn.walkingType
            else -> 0
        }
    }

    /**
     * 入場ゲート or 出場ゲートデータを返す
     *  type
     *   ゲート「1」
     *   付加情報「2」
     */
    private fun getGateData(gates: List<Gate>?): GateData {
        // A fresh instance per call, so name, entrance and walkingType stay "", null and 0 when no
        // matching gate appears.
        val gateData = GateData()
        gates?.let {
            it.forEach { gate ->
                when (gate.type) {
                    "1" -> gateData.name = gate.name
                    "2" -> {
                        // Only a type "2" gate with a non-empty name becomes entrance, but its
                        // walkingType is taken either way, and the last such gate wins. Example:
                        // gates [type "1" name A, type "2" name "" walkingType 1] give name A,
                        // entrance null and walkingType 1.
                        if (gate.name.isNotEmpty()) {
                            gateData.entrance = gate
                        }
                        gateData.walkingType = gate.walkingType
                    }
                }
            }
        }

        return gateData
    }

    /**
     * 駅名と次の駅名が同じかどうかを比較
     */
    private fun isEqualName(): Boolean {
        val endNodeStationName = routeStation?.endNodeStationName
        val name = routeStation?.next?.currentStation?.name
        // If routeStation or either name is null, that side is null, and two nulls compare equal,
        // so this returns true.
        return endNodeStationName == name
    }

    /**
     * 電車->バス もしくは バス->電車かどうか
     */
    private fun isStationToBus(): Boolean {
        // A null anywhere in a safe-call chain makes that comparison with true fail, so a missing
        // station or next station yields false.
        return if (routeStation?.isTrafficTypeTrain == true && routeStation?.next?.isTrafficTypeBus() == true) {
            true
        } else if (routeStation?.isTrafficTypeBus() == true && routeStation?.next?.isTrafficTypeTrain == true) {
            true
        } else {
            false
        }
    }

    /**
     * 徒歩区間の種類に応じたビューを作って表示する
     */
    fun notify(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation

        // 出発地からの徒歩
        val baseView: WalkBaseView = when {
            // This path is decided only by the next leg's type, before any gate analysis, so
            // gateIn and gateOut are not refreshed here.
            routeStation.isWalkRoute && routeStation.isStart -> {
                // 次区間が電車かどうか
                if (routeStation.next?.isTrafficTypeTrain == true) {
                    WalkSpotToStationView(context)
                } else {
                    WalkSpotToNotStation(context)
                }
            }
            else -> {
                // Must run before WalkSameStationView is built, since setGateData receives the
                // gateOut and gateIn it fills, passed out first, then in.
                val code = analyzeGateList(routeStation.walkRouteStation?.gateList)
                if (code == 1 || code == 2) {
                    // 入場と出場の徒歩の種類が同じ
                    WalkSameStationView(context).also { view ->
                        view.setGateData(gateOut, gateIn)
                    }
                } else {
                    // Checked in order: a goal leg that is a spot or walk route wins over the
                    // station-name match, and WalkToWaitView is the fallback.
                    when {
                        // 次区間が到着地で、スポットもしくは徒歩経路
                        routeStation.next?.isGoal() == true && (routeStation.next?.isSpot == true || routeStation.next?.isWalkRoute == true) -> {
                            // invalidTicketGateNameAndRailName must be exactly false. A null next
                            // makes this false and falls through to WalkToSpotView.
                            if (routeStation.isTrafficTypeTrain && routeStation.next?.invalidTicketGateNameAndRailName == false) {
                                WalkStationToSpotView(context)
                            } else {
                                WalkToSpotView(context)
                            }
                        }
                        // 徒歩経路の直前の駅と、徒歩経路後の次の駅が同じか?
                        isEqualName() -> {
                            WalkStationToStationView(context)
                        }
                        // それ以外
                        else -> {
                            WalkToWaitView(context)
                        }
                    }
                }
            }
        }
        // The chosen view receives the price view from this layout's binding, then is attached to
        // walkFrame before show is called.
        baseView.notify(routeStation, binding.price, listener)
        binding.walkFrame.addView(baseView)
        show()
    }

    /** 入出場時のゲートデータ */
    data class GateData(
        var name: String = "",
        var walkingType: Int = 0,
        var entrance: Gate? = null
    )
}
