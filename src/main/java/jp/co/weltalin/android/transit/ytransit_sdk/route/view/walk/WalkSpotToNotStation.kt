/*
 * Renders a walk from a spot to a destination that is not a station. It shows the walk time from
 * walkTime and, only when walkWaitTimeMinute is positive, a wait line. notify increments the
 * shared walkPosition counter and binds a handler with that value. Unlike the same-station view,
 * the handler sends no entrances, and priceView is ignored.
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
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkSpotToNotStationBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * スポットから駅以外への徒歩のView.
 */
internal class WalkSpotToNotStation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WalkBaseView(context, attrs, defStyleAttr) {
    private lateinit var binding: YtViewWalkSpotToNotStationBinding
    /**
     * Nullable so that a click arriving before notify does nothing instead of failing.
     */
    private var routeStation: YTRouteStation? = null
    private var listener: YTRouteDetailListener? = null

    inner class Handlers(val position: Int) {
        fun onClickWalk(v: View) {
            // Forwards only when both the listener and the station are set; this walk has no gate
            // entrances, so both are passed as null.
            listener?.let { detailListener ->
                routeStation?.let { station ->
                    detailListener.onClickWalk(station.edgeId, station, null, null, position)
                }
            }
        }
    }

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_walk_spot_to_not_station, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_walk_spot_to_not_station, this, true)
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
        // Shows the walk time without bold styling, taken directly from walkTime rather than from
        // edge times.
        binding.walkMinute.text = ResUtil.getString(R.string.yt_walk_prefix, hourMinuteString(routeStation.walkTime))

        // 徒歩カウントアップ.
        YTRouteDetailView.walkPosition.countUp()

        // A null, zero or negative wait leaves the wait text and its visibility as they were; for
        // example, 3 shows a bold three-minute wait.
        routeStation.walkWaitTimeMinute?.toLong()?.let {
            if (0 < it) {
                binding.waitMinute.text = SpannableStringBuilder()
                        .append(ResUtil.getString(R.string.yt_walk_and_wait_time))
                        .append(hourMinuteString(it), StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.waitMinute.visibility = View.VISIBLE
            }
        }
        // Built after countUp, so the click reports this walk's incremented position.
        binding.handlers = Handlers(YTRouteDetailView.walkPosition.value)
    }
}
