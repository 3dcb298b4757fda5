/*
 * Shows the walk from a station out to a spot, taking every displayed value from the station's
 * next entry. notify writes the gate and rail names and, when an edge exists, the exit walk time.
 * It then shows the time inside the station as the rest of the next station's walk time. The
 * shared walkPosition counter advances only when an edge exists, and its value is stored in the
 * click handler.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk

import android.annotation.SuppressLint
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
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkStationToSpotBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * 駅―地点の接続
 */
@SuppressLint("ViewConstructor")
internal class WalkStationToSpotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WalkBaseView(context, attrs, defStyleAttr) {

    /**
     * Assigned only outside edit mode in init; notify relies on it being set.
     */
    private lateinit var binding: YtViewWalkStationToSpotBinding

    private var routeStation: YTRouteStation? = null

    private var listener: YTRouteDetailListener? = null

    override fun notify(routeStation: YTRouteStation, priceView: RouteDetailPriceView, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation
        this.listener = listener

        // A null next passes null gate and rail names and skips the exit walk entirely.
        val next = routeStation.next

        //改札名・路線名
        notifyGateToEntrance(binding.gate,  next?.ticketGateName, next?.railName)

        // Stays 0 when there is no edge, so the time inside the station then equals the whole
        // walkTime.
        var minute: Long = 0
        val edge = next?.edge
        // Only with an edge is exitWalkMinute filled and the counter advanced. Without one, that
        // text is left untouched and the handler receives the counter's unchanged value.
        if (edge != null) {
            //降車出口までの徒歩移動時間
            val property = edge.property
            // Minutes for the exit walk are derived from the edge's departure and arrival
            // datetimes.
            minute = calcDiffMinute(property.departureDatetime, property.arrivalDatetime)
            binding.exitWalkMinute.text = SpannableStringBuilder().apply {
                append(ResUtil.getString(R.string.yt_from_station_exit))
                val start = length
                append(ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(minute)))
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            //ゲートカウント
            YTRouteDetailView.walkPosition.countUp()
        }

        //駅構内の徒歩時間
        binding.stationWalkMinute.text = SpannableStringBuilder().apply {
            append(ResUtil.getString(R.string.yt_inside_station))
            val start = length
            // The time inside the station is what remains of next.walkTime after the exit walk:
            // for example, a walkTime of 12 with a 5-minute exit walk gives 7. If next is null,
            // null is passed on.
            append(ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(next?.walkTime?.minus(minute))))
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.handlers = Handlers(
            position = YTRouteDetailView.walkPosition.value
        )
    }

    @Suppress("UNUSED_PARAMETER")
    inner class Handlers(val position: Int) {
        /**
         * Fires only when listener, routeStation and its next entry are all set. The walk starts
         * at next's exitGate and ends at no gate, the mirror of the spot-to-station view.
         */
        fun onClickWalk(v: View) {
            listener?.run {
                routeStation?.let {
                    it.next?.let { next ->
                        onClickWalk(
                            edgeId = next.edgeId,
                            edge = next,
                            fromGate = next.exitGate,
                            toGate = null,
                            gatePosition = position
                        )
                    }
                }
            }
        }
    }

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_walk_station_to_spot, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_walk_station_to_spot, this, true)
        }
    }
}
