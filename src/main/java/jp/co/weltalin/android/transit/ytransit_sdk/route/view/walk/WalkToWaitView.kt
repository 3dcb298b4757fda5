/*
 * Shows a walk followed by a wait at a transfer. notify first computes walking minutes between the
 * arrival time of last's edge and the arrival time of last's next edge. It then computes waiting
 * minutes from that arrival to the departure time of the next station's edge. Both labels are set
 * before Handlers is bound with a position from the shared walkPosition counter, and clicks use
 * the station and listener stored by notify.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.bold
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkAndWaitBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class WalkToWaitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WalkBaseView(context, attrs, defStyle) {

    private lateinit var binding: YtViewWalkAndWaitBinding

    /**
     * Edit mode inflates without binding, leaving binding uninitialized, so notify is only usable
     * at runtime.
     */
    init {
        if (isInEditMode) {
            inflate(getContext(), R.layout.yt_view_walk_and_wait, this)
        } else {
            val inflater = LayoutInflater.from(getContext())
            binding = DataBindingUtil.inflate(
                inflater, R.layout.yt_view_walk_and_wait, this, true
            )
        }
    }

    /**
     * Reports last's next edge id with last's walk station, falling back to the current station's
     * walkRouteStation when last has none; nothing happens while the listener, station or last is
     * null.
     */
    inner class Handlers(val position: Int) {
        fun onClickWalk(v: View) {
            listener?.let { callback ->
                routeStation?.let { station ->
                    station.last?.let { last ->
                        callback.onClickWalk(
                            last.nextEdgeId,
                            last.walkRouteStation ?: routeStation?.walkRouteStation,
                            null,
                            null,
                            position
                        )
                    }
                }
            }
        }
    }

    override fun notify(
        routeStation: YTRouteStation,
        priceView: RouteDetailPriceView,
        listener: YTRouteDetailListener?
    ) {
        this.routeStation = routeStation
        this.listener = listener

        val prevArrivalDateTime = routeStation.last.edge?.property?.arrivalDatetime
        val currArrivalDateTime = routeStation.last.nextEdge?.property?.arrivalDatetime
        // Walk leg: from arriving on last's edge to arriving at the end of last's next edge.
        var diffMinutes = calcDiffMinute(prevArrivalDateTime, currArrivalDateTime)
        binding.walkMinute.text =
            ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(diffMinutes))
        // Counted up once per bound view, before Handlers reads the value at the end of notify.
        YTRouteDetailView.walkPosition.countUp()

        val nextArrivalDateTime = routeStation.last.nextEdge?.property?.arrivalDatetime
        // Null when there is no next station, or when it has no edge or property.
        val departureDateTime =
            routeStation.next?.let { next -> next.edge?.property?.departureDatetime }

        // Wait leg, reusing diffMinutes: the gap between the walk's arrival and the next edge's
        // departure.
        diffMinutes = calcDiffMinute(nextArrivalDateTime, departureDateTime)
        binding.waitMinute.text =
            SpannableStringBuilder()
                .append(ResUtil.getString(R.string.yt_change_and_wait_time))
                .bold {
                    append(hourMinuteString(diffMinutes))
                }

        binding.handlers = Handlers(YTRouteDetailView.walkPosition.value)
    }

    /**
     * Set by notify and read only by Handlers.
     */
    private var routeStation: YTRouteStation? = null
    private var listener: YTRouteDetailListener? = null
}
