/*
 * Shows the walk from a spot to a station in the route detail and passes taps on it to the route
 * listener. init inflates the layout once. notify then fills it from a YTRouteStation, either as
 * one walk time or as a walk to the entrance plus a time inside the station. It also advances the
 * shared YTRouteDetailView.walkPosition counter and stores the new value in a Handlers object.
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
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSpotToStationBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * 地点―駅の接続
 */
@SuppressLint("ViewConstructor")
internal class WalkSpotToStationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WalkBaseView(context, attrs, defStyleAttr) {

    /**
     * Set only in the non-edit-mode branch of init, so notify must not run in the layout preview
     * or this throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: YtViewWalkSpotToStationBinding

    /**
     * Kept so the click handler reads the station last passed to notify rather than one captured
     * at handler creation.
     */
    private var routeStation: YTRouteStation? = null

    private var listener: YTRouteDetailListener? = null

    override fun notify(routeStation: YTRouteStation, priceView: RouteDetailPriceView, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation
        this.listener = listener

        // With an entrance or ticket gate name known, two lines are shown: the walk to the
        // entrance (walkTime) and the time inside the station (walkWaitTimeMinute). The single
        // walkMinute line is hidden. Otherwise the single line shows travelTime and the two lines
        // are hidden.
        if (routeStation.isEmptyEntranceAndTicketGateName.not()) {
            binding.walkMinute.visibility = View.GONE
            binding.toStationEntranceWalkMinute.visibility = View.VISIBLE
            binding.insideStationWalkMinuteLayout.visibility = View.VISIBLE
            binding.toStationEntranceWalkMinute.text = SpannableStringBuilder().apply {
                append(ResUtil.getString(R.string.yt_to_entrance))
                // Marks where the time text begins, so the bold span covers only the time and not
                // the label before it.
                val start = length
                append(ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(routeStation.walkTime)))
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.insideStationWalkMinute.text = SpannableStringBuilder().apply {
                append(ResUtil.getString(R.string.yt_walk_inside_station_time))
                val start = length
                append(ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(routeStation.walkWaitTimeMinute)))
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            binding.walkMinute.visibility = View.VISIBLE
            binding.toStationEntranceWalkMinute.visibility = View.GONE
            binding.insideStationWalkMinuteLayout.visibility = View.GONE
            binding.walkMinute.text = ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(routeStation.travelTime))
        }

        //ゲートカウント
        YTRouteDetailView.walkPosition.countUp()

        //入場口・ゲート
        notifyEntranceToGate(binding.gate, routeStation.entrance, routeStation.ticketGateName)

        // The counter is advanced before its value is read here, so this row's handler gets the
        // position that includes its own gate.
        binding.handlers = Handlers(
            position = YTRouteDetailView.walkPosition.value
        )
    }

    /**
     * onClickWalk takes a View it never reads, which is what this suppression covers.
     */
    @Suppress("UNUSED_PARAMETER")
    inner class Handlers(val position: Int) {
        /**
         * Does nothing unless notify has set both listener and routeStation. The walk starts at no
         * gate and ends at the station's enterGate.
         */
        fun onClickWalk(v: View) {
            listener?.run {
                routeStation?.let {
                    onClickWalk(
                        edgeId = it.edgeId,
                        edge = it,
                        fromGate = null,
                        toGate = it.enterGate,
                        gatePosition = position
                    )
                }
            }
        }
    }

    /**
     * In edit mode the layout is inflated without data binding, so binding stays unassigned there.
     */
    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_walk_spot_to_station, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_walk_spot_to_station, this, true)
        }
    }
}
