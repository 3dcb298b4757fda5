/*
 * Renders a walk that stays inside one station. It shows the gate-out and gate-in text, the
 * walking minutes and the wait until the next departure. Call setGateData before notify, because
 * notify reads gateOut and gateIn to choose between the gate-to-entrance wording and the plain
 * exit/enter wording. notify also increments the shared YTRouteDetailView.walkPosition counter and
 * binds a Handlers object that carries the new counter value. The click then passes the edge, the
 * station, the entrances and that position to the listener.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSameStationBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailWalkView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * 同一駅徒歩のView.
 */
internal class WalkSameStationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WalkBaseView(context, attrs, defStyleAttr) {
    /**
     * Stays null until setGateData runs; notify and both text builders read it only through safe
     * calls.
     */
    private var gateOut: RouteDetailWalkView.GateData? = null
    private var gateIn: RouteDetailWalkView.GateData? = null
    /**
     * Assigned only outside edit mode, so calling notify on an edit-mode instance would throw on
     * first access.
     */
    private lateinit var binding: YtViewWalkSameStationBinding
    private lateinit var routeStation: YTRouteStation
    private var listener: YTRouteDetailListener? = null

    /**
     * The position is fixed when the handler is built, so each view reports the counter value it
     * had at its own notify.
     */
    inner class Handlers(val position: Int) {
        fun onClickWalk(v: View) {
            // Uses the last station's walkRouteStation when present, otherwise the station passed
            // to notify.
            routeStation.last.let { routeStationLast ->
                listener?.onClickWalk(routeStationLast.nextEdgeId, routeStationLast.walkRouteStation ?: routeStation.walkRouteStation, gateOut?.entrance, gateIn?.entrance, position)
            }
        }
    }

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_walk_same_station, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_walk_same_station, this, true)
        }
    }


    /**
     * 通知.
     *
     * @inheritDoc
     */
    override fun notify(routeStation: YTRouteStation, priceView: RouteDetailPriceView, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation
        this.listener = listener
        // Both entrance names must be non-empty to show the entrance route; if either is missing
        // or empty, only the gate names are shown.
        if (!gateOut?.entrance?.name.isNullOrEmpty() && !gateIn?.entrance?.name.isNullOrEmpty()) {
            notifyExit()
        } else {
            notifyNotExit()
        }
        val edgeM = routeStation.last.edge?.property?.arrivalDatetime
        val edgeT = routeStation.last.nextEdge?.property?.arrivalDatetime
        // The walk time is the gap between arriving on the last edge and arriving on the next
        // edge; for example, 10:00 and 10:07 give 7.
        val minute = calcDiffMinute(edgeM, edgeT)
        binding.walkMinute.text = SpannableStringBuilder()
                .append(ResUtil.getString(R.string.yt_same_station_outside_gate))
                .append(ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(minute)), StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // 徒歩カウントアップ.
        YTRouteDetailView.walkPosition.countUp()
        val timeAM = routeStation.last.edge?.property?.arrivalDatetime
        val timePM = routeStation.next?.edge?.property?.departureDatetime
        // The wait is the time from arrival to the next departure minus the walk; for example,
        // arrival 10:00, departure 10:12 and a 7-minute walk give 5.
        val waitTime = calcDiffMinute(timeAM, timePM) - minute

        binding.waitMinute.text = SpannableStringBuilder()
                .append(ResUtil.getString(R.string.yt_change_and_wait_time))
                .append(hourMinuteString(waitTime), StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // 料金区間が続く場合、料金線のみ表示.
        routeStation.price?.let {
            // When the price section does not end here, only the price line is drawn.
            if (it.isPriceNotEnd) {
                priceView.notifyPriceLineOnly()
            }
        }

        // Read after countUp, so this view gets the incremented value.
        binding.handlers = Handlers(YTRouteDetailView.walkPosition.value)
    }

    // 改札の出入口データを設定.
    fun setGateData(gateOut: RouteDetailWalkView.GateData, gateIn: RouteDetailWalkView.GateData) {
        this.gateOut = gateOut
        this.gateIn = gateIn
    }

    /**
     * 出口の通知、および出口から駅までの経路の通知.
     */
    private fun notifyExit() {
        // The whole text is bold here, unlike notifyNotExit, where only the gate name is bold.
        binding.gateOut.apply {
            typeface = Typeface.DEFAULT_BOLD
            notifyGateToEntrance(this, gateOut?.name, gateOut?.entrance?.name)
        }
        binding.gateIn.apply {
            typeface = Typeface.DEFAULT_BOLD
            notifyEntranceToGate(this, gateIn?.entrance?.name, gateIn?.name)
        }
    }

    /**
     * 出口通知.
     */
    private fun notifyNotExit() {
        // Only the gate name is bold; the following phrase is plain.
        binding.gateOut.text = SpannableStringBuilder()
                .append(gateOut?.name, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .append(ResUtil.getString(R.string.yt_exit_from))
        binding.gateIn.text = SpannableStringBuilder()
                .append(gateIn?.name, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                .append(ResUtil.getString(R.string.yt_enter_from))
    }
}
