/*
 * Binds one station leg of a route detail into a data-binding layout and keeps it updated with
 * realtime vehicle positions. notify fills the start and end nodes, rail lines, diagram-info
 * backgrounds, stop-station list, get-off, price and walk sections from a YTRouteStation. It then
 * registers property-changed callbacks on the station's train-trip and bus location data, which
 * route updates into notifyRealtimeTrainTrip and notifyRealtimeBus. The realtime methods read
 * routeStation, binding and adapter, so notify must run first.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailStationBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.RouteDetailStopStationExpandableAdapter
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import jp.co.weltalin.android.transit.ytransit_sdk.view.weak

class RouteDetailStationView @JvmOverloads constructor (
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only outside edit mode, so reading it inside the layout preview throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: YtViewRouteDetailStationBinding
    var routeStation: YTRouteStation? = null
    /**
     * notify passes this to nodeStart.notifyStart as it stands, so it has to be set before notify
     * to reach the start node; otherwise null is passed.
     */
    var routeData: YTRouteData? = null
    /**
     * Set by notify only when the station has stop stations or no-transfer stations; otherwise it
     * keeps its earlier value (null at first), and realtime train updates then skip the list.
     */
    var adapter: RouteDetailStopStationExpandableAdapter? = null

    init {
        // The layout editor gets a plain inflate without data binding, which leaves binding
        // uninitialised.
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_station, this)
        } else {
            val layoutInflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(layoutInflater, R.layout.yt_view_route_detail_station, this, true)
        }
    }

    fun notify(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation
        val binding = this.binding
        // A goal that is a spot or a walk route shows only the landmark end node, for example a
        // walk ending at a place rather than a station; every other station gets full start and
        // end nodes.
        if (routeStation.isGoal() && (routeStation.isSpot || routeStation.isWalkRoute)) { // 駅以外を終点としているときのみ場所名を表示する。
            binding.nodeStart.visibility = View.GONE // 場所名のみの時はnodeStartを表示させなく
            binding.nodeEnd.notifyEndLandmark(routeStation)
            binding.nodeEnd.visibility = View.VISIBLE
        } else {
            binding.nodeStart.notifyStart(routeStation, this.routeData, listener)
            // The helper may return null, in which case the background's visibility is left
            // unchanged.
            routeStation.setDiaInfoBackgroundColor(binding.nodeStartBackground)?.visibility = View.VISIBLE
            // The end node is shown only when notifyEnd reports true; otherwise it keeps the
            // visibility set by the layout.
            if (binding.nodeEnd.notifyEnd(routeStation)) {
                binding.nodeEnd.visibility = View.VISIBLE
            }
        }
        binding.railLine.notify(routeStation)
        val noTransferRouteStations = routeStation.noTransferRouteStations
        // Only the first no-transfer station drives the bottom rail line and the end-node
        // background.
        if (noTransferRouteStations.isNotEmpty()) {
            // 徒歩要素などがあり、複数のレールのラインに対応したものを表示する
            val bottomRouteStation = noTransferRouteStations.first()
            binding.railLineBottom.notify(bottomRouteStation)
            binding.railLineBottom.visibility = View.VISIBLE
            // 徒歩要素などにある駅を表示する。
            bottomRouteStation.setDiaInfoBackgroundColor(binding.nodeEndBackground)?.visibility = View.VISIBLE
        } else {
            // 通常の駅を表示する。
            routeStation.setDiaInfoBackgroundColor(binding.nodeEndBackground)?.visibility = View.VISIBLE
        }
        val diaInfoFirstPriorityStatus = routeStation.getDiaInfoFirstPriorityStatus()
        // A status that is present draws a position from the shared counter unless its code equals
        // this one value.
        val needDiaPriority = diaInfoFirstPriorityStatus != null && diaInfoFirstPriorityStatus.code != "000200010005"
        // Each qualifying station takes the next value from YTRouteDetailView.diaInfoPosition, so
        // the counter is shared across station views; all other stations pass 0 and leave the
        // counter unchanged.
        binding.railInfo.notify(routeStation, binding.price, listener,
                if (needDiaPriority) YTRouteDetailView.diaInfoPosition.countUp() else 0,
                false, null)
        // The list is hidden only when both collections are empty; a fresh layout manager and
        // adapter are created on each notify.
        if (routeStation.stopStations.isEmpty() && routeStation.noTransferRouteStations.isEmpty()) {
            binding.stopStationList.visibility = View.GONE
        } else {
            binding.stopStationList.layoutManager = LinearLayoutManager(context)
            adapter = RouteDetailStopStationExpandableAdapter(context, routeStation, listener)
            binding.stopStationList.adapter = adapter
        }
        binding.getOffInfo.notify(routeStation, listener)
        binding.price.notify(routeStation)
        // The walk section is bound only for non-goal stations that have a walk or wait time.
        if (!routeStation.isGoal()) {
            val walkWaitTimeMinute = routeStation.walkWaitTimeMinute
            if (walkWaitTimeMinute != null) {
                binding.walk.notify(routeStation, listener)
            }
        }

        // Weak reference so the data callbacks don't keep this view alive
        val weakThis = weak(this)
        // Each call to notify adds a new pair of callbacks to the station's data objects, and each
        // callback reaches the view only while it is still alive.
        with (routeStation) {
            locationTrainTripData.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (sender == null) return
                    weakThis.get()?.notifyRealtimeTrainTrip(sender as YTRouteStation.LocationTrainTripData)
                }
            })
            locationBusData.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (sender == null) return
                    // Bus updates with no entity are dropped before they reach the view.
                    val realtimeBusEntity: YTLocationBusData.Location.Entity = (sender as YTRouteStation.LocationBusData).entity ?: return
                    weakThis.get()?.notifyRealtimeBus(realtimeBusEntity)
                }
            })
        }
    }

    fun notifyRealtimeTrainTrip(realtimeTrainTripData: YTRouteStation.LocationTrainTripData) {
        // Without an entity, nothing is updated.
        val realtimeTrainTripEntity = realtimeTrainTripData.entity ?: return
        routeStation?.let {
            // The animation handler refreshes the running icon with its start flag, but only while
            // the entity's status is D_1.
            binding.railInfo.notifyRealtimeTrainTripData(it, realtimeTrainTripData, RouteDetailImakokoView.realtimeModuleAnimationHandler { isStart ->
                if (realtimeTrainTripEntity.statusPattern == YTLocationTrainTripData.StatusPattern.D_1) {
                    binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, isStart)
                }
            })
        }
        // The stop-station list is updated before the node icons are switched below.
        adapter?.notifyRealtimeTrain(realtimeTrainTripEntity)
        // Only one indicator stays active: E marks the end node, D_0 marks the start node and D_1
        // shows the running icon, and the other two are cleared in each case. Any other status
        // clears all three.
        when (realtimeTrainTripEntity.statusPattern) {
            YTLocationTrainTripData.StatusPattern.E -> {
                binding.nodeStart.notifyRealtimeTrain(null, null)
                binding.nodeEnd.notifyRealtimeTrain(realtimeTrainTripEntity, routeStation, true)
                binding.imakokoIconRunning.gone()
            }
            YTLocationTrainTripData.StatusPattern.D_0 -> {
                binding.nodeStart.notifyRealtimeTrain(realtimeTrainTripEntity, routeStation, true)
                binding.nodeEnd.notifyRealtimeTrain(null, null)
                binding.imakokoIconRunning.gone()
            }
            YTLocationTrainTripData.StatusPattern.D_1 -> {
                binding.imakokoIconRunning.notifyRealtimeImakoko(routeStation, true)
                binding.nodeStart.notifyRealtimeTrain(null, null)
                binding.nodeEnd.notifyRealtimeTrain(null, null)
            }
            else -> {
                binding.nodeStart.notifyRealtimeTrain(null, null)
                binding.nodeEnd.notifyRealtimeTrain(null, null)
                binding.imakokoIconRunning.gone()
            }
        }
    }

    /**
     * Called by the bus-location callback, which passes only non-null entities.
     */
    fun notifyRealtimeBus(realtimeBusEntity: YTLocationBusData.Location.Entity) {

    }
}
