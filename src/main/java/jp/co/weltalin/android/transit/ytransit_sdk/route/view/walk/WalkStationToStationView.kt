/*
 * Shows a transfer inside a station: an optional same-platform label with the car or car range to
 * use, and the change-and-wait time. It also draws the fare lines on the shared price view. Unlike
 * the spot walk views, it keeps no listener, sets no click handler and leaves the walkPosition
 * counter alone.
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
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewWalkStationToStationBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * 駅内での接続
 */
@SuppressLint("ViewConstructor")
internal class WalkStationToStationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WalkBaseView(context, attrs, defStyleAttr) {

    private lateinit var binding: YtViewWalkStationToStationBinding

    override fun notify(routeStation: YTRouteStation, priceView: RouteDetailPriceView, listener: YTRouteDetailListener?) {
        // A same-platform transfer shows the label and draws only the price line. sameHome is
        // never hidden here, so otherwise its visibility is whatever the layout sets.
        if (routeStation.isSameHome) {
            //同じホーム、案内ラベル表示
            binding.sameHome.text = SpannableStringBuilder().apply {
                // start is 0, so the bold span covers the label and its trailing space but not the
                // car text appended after it.
                val start = length
                append("${ResUtil.getString(R.string.yt_label_same_home)} ")
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                //同一ホームの場合は先頭の乗車位置の車両情報だけ判断
                val rideCar = routeStation.last.edge?.property?.ridingPosition?.get(0)?.cars?.get(0)
                if (rideCar != null) {
                    //車両数と車両の接続情報を確認
                    val totalCar = rideCar.numOfCar.toInt()
                    val cars = rideCar.outflows
                    // A car hint is added only when some but not all cars connect. For example, a
                    // 10-car train with outflows for cars 3, 4 and 5 gives the range from the
                    // first to the last listed car (3 to 5). A single outflow names one car, and
                    // 10 outflows or none add nothing.
                    if (cars.isNotEmpty() && totalCar != cars.size) {
                        if (cars.size == 1) {
                            //１両だけの乗り換え
                            //例）1号車のみ
                            append(ResUtil.getString(R.string.yt_label_car_only, cars[0].carNo))
                        } else {
                            //範囲の乗り換え（先頭～末尾の号車）
                            append(ResUtil.getString(R.string.yt_label_car_only_range, cars[0].carNo, cars[cars.size - 1].carNo))
                        }
                    }
                }
            }
            binding.sameHome.visibility = View.VISIBLE
            // This may run a second time just below when the fare section also continues.
            priceView.notifyPriceLineOnly()
        }

        val rsPrice = routeStation.price
        // The plain and express checks are independent, so both lines can be drawn for one
        // station.
        if (rsPrice != null && rsPrice.isPriceNotEnd) {
            //料金区間が続いている場合、料金線のみ表示
            priceView.notifyPriceLineOnly()
        }

        val rsExPrice = routeStation.price
        if (rsExPrice != null && rsExPrice.isPriceExpNotEnd) {
            //特急料金区間が続いている場合
            priceView.notifyPriceExpLine()
        }

        // The wait runs from the arrival of the last edge to the departure of the next edge, both
        // read from routeStation.last.
        val wtTime = calcDiffMinute(routeStation.last.edge?.property?.arrivalDatetime, routeStation.last.nextEdge?.property?.departureDatetime)
        //乗換時間
        binding.walkMinute.text = SpannableStringBuilder().apply {
            append(ResUtil.getString(R.string.yt_change_and_wait_time))
            val start = length
            // Unlike the walk views, the time is appended without the walk prefix string.
            append(hourMinuteString(wtTime))
            setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_walk_station_to_station, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_walk_station_to_station, this, true)
        }
    }
}
