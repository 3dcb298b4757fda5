/*
 * Shows the walk from getting off to a spot. notify stores the station and listener, builds the
 * label from this station's arrival time and the next station's arrival time, and then binds a
 * Handlers object carrying a position from the shared walkPosition counter. Clicks read the stored
 * station and listener, so a click does nothing until notify has run.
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
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkToSpotBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class WalkToSpotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : WalkBaseView(context, attrs, defStyle) {

    private lateinit var binding: YtViewWalkToSpotBinding

    /**
     * In the layout editor the layout is inflated without data binding, so binding stays
     * uninitialized and notify must not be called there.
     */
    init {
        if (isInEditMode) {
            inflate(getContext(), R.layout.yt_view_walk_to_spot, this)
        } else {
            val inflater = LayoutInflater.from(getContext())
            binding = DataBindingUtil.inflate(
                inflater, R.layout.yt_view_walk_to_spot, this, true
            )
        }
    }

    /**
     * Keeps the position fixed at bind time; onClickWalk reports the next station's edge only when
     * both the listener and the next station are non-null.
     */
    inner class Handlers(val position: Int) {
        fun onClickWalk(v: View) {
            listener?.let { callback ->
                routeStation?.next?.let { next ->
                    callback.onClickWalk(next.edgeId, next, null, null, position)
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

        val from = routeStation.endNodeArrivalTimeLong.toString()
        // With no next station the ?. call yields null, which toString turns into the text "null"
        // before it reaches calcDiffMinute.
        val to = routeStation.next?.endNodeArrivalTimeLong.toString()
        val diffMinutes = calcDiffMinute(from, to)
        binding.walkMinute.text =
            SpannableStringBuilder()
                .append(ResUtil.getString(R.string.yt_after_get_off))
                .bold {
                    append(
                        ResUtil.getString(
                            R.string.yt_walk_prefix,
                            hourMinuteString(diffMinutes)
                        )
                    )
                }
        // The counter is incremented before Handlers reads it, and every walk view's notify
        // advances the same counter, so positions follow the order in which views are bound.
        YTRouteDetailView.walkPosition.countUp()
        binding.handlers = Handlers(YTRouteDetailView.walkPosition.value)
    }

    /**
     * Null until notify runs; read only by Handlers on click.
     */
    private var routeStation: YTRouteStation? = null
    private var listener: YTRouteDetailListener? = null
}
