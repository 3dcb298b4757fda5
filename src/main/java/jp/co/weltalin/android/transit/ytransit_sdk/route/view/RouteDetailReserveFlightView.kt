/*
 * Shows the airline logo and a reservation button for a flight leg of a route. notify shows the
 * logo only when a drawable can be resolved. It enables the button and tints it with the key color
 * only when the display flag is true and the link is not blank. Otherwise it tints the button with
 * the disabled color. The view is then always shown.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailReserveFlightBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

/**
 * 飛行機予約表示View
 */
internal class RouteDetailReserveFlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Assigned only outside edit mode; notify reads it without a check.
     */
    lateinit var binding: YtViewRouteDetailReserveFlightBinding

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_reserve_flight, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_reserve_flight, this, true
            )
        }
    }

    /**
     * 航空会社ロゴと予約ボタンの表示を更新
     *
     * @param routeStation 駅情報
     * @param listener 予約ボタンのクリック通知先
     */
    fun notify(routeStation: YTRouteStation, listener: YTRouteDetailListener?) {
        binding.apply {
            // Both a null logo id and a drawable that does not resolve hide the logo.
            val dpAirlineDrawable = routeStation.getDpAirlineLogo()?.let {
                ResUtil.getDrawable(context, it)
            }
            if (dpAirlineDrawable != null) {
                airlineLogo.visibility = VISIBLE
                airlineLogo.setImageDrawable(dpAirlineDrawable)
            } else {
                airlineLogo.visibility = GONE
            }

            val airportDPLinkSP = routeStation.airportDPLinkSP
            // The display flag is nullable, so null counts as disabled, just like false; a blank
            // link also disables the button.
            if (routeStation.airportDPLinkSPDisp == true &&
                !airportDPLinkSP.isNullOrBlank()
            ) {
                reserveButton.isClickable = true
                reserveButton.drawable.setTint(
                    ResUtil.getColor(
                        context,
                        R.color.yt_text_common_key_ui2021
                    )
                )
                // countUp runs once per enabled bind, and its result is captured. A click reports
                // the value from bind time, and the disabled path does not call countUp.
                val flightDpPosition = YTRouteDetailView.flightDpPosition.countUp()
                reserveButton.setOnClickListener {
                    listener?.onClickReserveFlightButtonGet(
                        airportDPLinkSP,
                        flightDpPosition
                    )
                }
            } else {
                // Only clickability and tint change here; no click listener is set on this path.
                reserveButton.isClickable = false
                reserveButton.drawable.setTint(
                    ResUtil.getColor(
                        context,
                        R.color.yt_text_common_disabled_ui2021
                    )
                )
            }
        }

        show()
    }
}
