/*
 * Fills one row of a route search result list from a route model. The constructor inflates a
 * data-binding layout into this view, and the caller then binds a route through either notify
 * (ordinary routes) or notifyFlight (routes with flights). Both entry points send row clicks to
 * the listener with the row index and route. They then run shared private helpers on the same
 * binding for the service-status banner, times, price and transfer count, badges and total
 * duration. notifyFlight reuses most of these helpers but hides ride time, sort badges and
 * congestion, and clears highlights. It also caps the summary at three lines and adds one card per
 * flight segment.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteListItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteListListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil

class RouteListItemView : ConstraintLayout {

    /**
     * Created once in the constructor and used by every helper through binding.run. Because the
     * layout is inflated with attachToRoot true, this view is the parent of the inflated root.
     */
    private val binding: YtViewRouteListItemBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so binding is assigned on every construction path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_list_item, this, true)
    }

    /**
     * Binds an ordinary route. notifyDiaInfo must run on each bind because it is what resets the
     * row background.
     */
    fun notify(routeData: YTRouteData, index: Int, listener: YTRouteListListener) = binding.run {
        root.setOnClickListener {
            listener.onClickList(index, routeData)
        }

        // Shows index exactly as passed; for example, index 3 shows "3". No offset is added, so
        // the caller decides whether numbering starts at 0 or 1.
        number.text = String.format(FORMAT, index)

        notifyDiaInfo(routeData)
        notifyTime(routeData)
        notifyRideTime(routeData)
        notifyPriceAndTransferCount(routeData)
        notifySortAndTotalTime(routeData)

        // The summary is drawn in the screen width minus the start and end margins. For example,
        // 1080 px minus 48 and 48 leaves 984 px.
        val screenWidth = ScreenUtil.getWindowDisplayWidth(context)
        val summaryWidth =
            screenWidth - ResUtil.getDimension(R.dimen.yt_route_list_summary_start_margin) - ResUtil.getDimension(R.dimen.yt_route_list_summary_end_margin)
        RouteSummaryCreator.create(context, summaryLayout, summaryWidth, routeData.routeStations)
        normalCongestion.show(routeData)

        // Ordinary routes have no flight cards, so a row last bound by notifyFlight hides its
        // cards here.
        flightCardList.visibility = GONE
    }

    /**
     * Binds a route that contains flight segments. The sort-badge logic of notifySortAndTotalTime
     * is replaced by the steps below.
     */
    fun notifyFlight(routeData: YTRouteData, index: Int, listener: YTRouteListListener) = binding.run {
        root.setOnClickListener {
            listener.onClickList(index, routeData)
        }

        number.text = String.format(FORMAT, index)

        notifyDiaInfo(routeData)
        notifyTime(routeData)
        notifyPriceAndTransferCount(routeData)
        // Ride time is always hidden for flight rows, whatever notifyRideTime would have decided.
        rideTime.visibility = GONE
        rideTimeLabel.visibility = GONE
        rideTimeMidpoint.visibility = GONE

        // 飛行機は専用のソートアイコンの表示処理を行う
        notifyEcoView(routeData)
        sortFast.visibility = GONE
        sortCheap.visibility = GONE
        sortEasy.visibility = GONE
        // Resets colour and typeface to the non-highlighted style. Without this, a reused row
        // could keep the highlights set by notify.
        setTextHighlight(false, goalTime, changeNumTitle, changeNum, changeNumLabel, totalPriceTitle, totalPrice, totalPriceLabel)
        notifyTotalTime(routeData)

        val screenWidth = ScreenUtil.getWindowDisplayWidth(context)
        val summaryWidth =
            screenWidth - ResUtil.getDimension(R.dimen.yt_route_list_summary_start_margin) - ResUtil.getDimension(R.dimen.yt_route_list_summary_end_margin)
        // 乗車時間の表示を省略し3行まで描画
        summaryLayout.setMaxLine(3)
        RouteSummaryCreator.create(context, summaryLayout, summaryWidth, routeData.routeStations)
        normalCongestion.visibility = GONE

        // 飛行機の搭乗カード一覧を生成する
        flightCardList.visibility = VISIBLE
        // Clears earlier cards first, so binding the same view again does not duplicate them.
        flightCardList.removeAllViews()
        // 種別 2 は飛行機
        val stationList = routeData.routeStations.filter {
            it.trafficType == 2
        }

        // Each flight segment gets one card with the same vertical margin above and below. For
        // example, two flight segments produce two cards.
        stationList.forEach { station ->
            val v = RouteListItemFlightCardView(context).apply {
                show(station)
            }
            flightCardList.addView(v)
            val margin = ResUtil.getDimensionPixelSize(R.dimen.yt_route_list_flight_card_margin_vertical)
            ViewUtil.setMargin(
                v,
                0,
                margin,
                0,
                margin,
            )
        }
    }

    /**
     * Shows the status banner only when a status exists and its code differs from the excluded
     * code. When the banner is hidden, the root gets the default pressed background. When shown,
     * the background follows the banner style, so every bind replaces the previous background.
     */
    private fun notifyDiaInfo(data: YTRouteData) = binding.run {
        val status = data.diaInfoFirstPriorityStatus
        diaInfoGroup.visibility = if (status != null && status.code != "000200010005") VISIBLE else GONE
        if (diaInfoGroup.visibility == GONE) {
            root.setBackgroundResource(R.drawable.yt_bg_pressed_secondary)
        } else {
            status?.let {
                var tintColorRes: Int
                var iconRes: Int
                var text: String
                var bgResId: Int
                // One code gives the stop style with the status message. Five codes give the alert
                // style, and two of those append statusSup1 and situation in brackets; for
                // example, message "M", "A" and "B" give "M[AB]". Any other code gives the warning
                // style with a generic string.
                when (status.code) {
                    "000200010001" -> {
                        tintColorRes = R.color.yt_text_common_operation_stop_ui2021
                        iconRes = R.drawable.yt_ic_operation_stop
                        text = status.message
                        bgResId = R.drawable.yt_bg_pressed_operation_stop
                    }
                    "000200010002", "000200010004", "000200010003", "000200010006", "000200049001" -> {
                        tintColorRes = R.color.yt_text_common_alert_ui2021
                        iconRes = R.drawable.yt_ic_operation_delay
                        text = if (status.code == "000200010002" || status.code == "000200010004") {
                            "${status.message}[${status.statusSup1}${status.situation}]"
                        } else {
                            status.message
                        }
                        bgResId = R.drawable.yt_bg_pressed_alert
                    }
                    else -> {
                        tintColorRes = R.color.yt_text_common_warning_ui2021
                        iconRes = R.drawable.yt_ic_operation_other
                        text = ResUtil.getString(R.string.yt_route_result_dia_info_other_message)
                        bgResId = R.drawable.yt_bg_pressed_warning
                    }
                }
                val textColor = ResUtil.getColor(context, tintColorRes)

                // SRC_IN keeps the icon's shape but paints it in the same colour as the banner
                // text.
                diaInfoIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                diaInfoIcon.setImageResource(iconRes)
                diaInfoText.setTextColor(textColor)
                diaInfoText.text = text

                root.setBackgroundResource(bgResId)
            }
        }
    }

    private fun notifyTime(data: YTRouteData) = binding.run {
        startTime.text = data.startTime
        goalTime.text = data.goalTime
    }

    /**
     * Expects routeStations to hold at least one segment, because index 0 is read without a size
     * check.
     */
    private fun notifyRideTime(details: YTRouteData) = binding.run {
        var visible = false
        val routeStations = details.routeStations
        routeStations[0].let {
            // 先頭区間の種別が 16 または 128 のときのみ次区間の乗車時刻を表示
            if ((it.trafficType == 16 ||
                    it.trafficType == 128) && details.routeStations.size > 1
            ) {
                visible = true
                val route = details.routeStations[1]
                rideTime.text = route.departureTimeString
                rideTimeLabel.text = when (route.trafficType) {
                    2 -> {
                        ResUtil.getString(R.string.yt_label_result_list_on_board_flight)
                    }
                    8 -> {
                        ResUtil.getString(R.string.yt_label_result_list_on_board_ship)
                    }
                    else -> {
                        ResUtil.getString(R.string.yt_label_result_list_on_board)
                    }
                }
            }
        }
        // All three views share one flag, so they are shown or hidden together.
        rideTime.visibility = if (visible) VISIBLE else GONE
        rideTimeLabel.visibility = if (visible) VISIBLE else GONE
        rideTimeMidpoint.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Each group is shown only when its value is non-null, and its views are hidden together
     * otherwise. The transfer group has no midpoint view.
     */
    private fun notifyPriceAndTransferCount(data: YTRouteData) = binding.run {
        val existPrice = data.totalPriceNumber != null
        totalPriceTitle.visibility = if (existPrice) VISIBLE else GONE
        totalPrice.visibility = if (existPrice) VISIBLE else GONE
        totalPriceLabel.visibility = if (existPrice) VISIBLE else GONE
        totalPriceMidpoint.visibility = if (existPrice) VISIBLE else GONE
        if (existPrice) {
            totalPriceTitle.text = data.ticketDisplayName
            // The ticket name uses the medium text size when ticket equals "ic" and the small size
            // otherwise.
            totalPriceTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (data.ticket == "ic") ResUtil.getDimension(R.dimen.yt_medium_text_size) else ResUtil.getDimension(
                    R.dimen.yt_small_text_size
                )
            )
            totalPrice.text = data.totalPriceNumber
        }

        val existTransferCount = data.transferCountNumber != null
        changeNumTitle.visibility = if (existTransferCount) VISIBLE else GONE
        changeNum.visibility = if (existTransferCount) VISIBLE else GONE
        changeNumLabel.visibility = if (existTransferCount) VISIBLE else GONE
        if (existTransferCount) {
            changeNum.text = data.transferCountNumber
        }
    }

    /**
     * The eco icon is set first so that adjustIconSize can size it along with the sort badges.
     */
    private fun notifySortAndTotalTime(data: YTRouteData) = binding.run {
        notifyEcoView(data)
        adjustIconSize(data)

        // Each flag shows its badge and highlights the value it is about: fast highlights goal
        // time, easy highlights the transfer count, and cheap highlights the price. Each call also
        // sets the non-highlighted style when its flag is false.
        val isFast = data.isFast()
        sortFast.visibility = if (isFast) VISIBLE else GONE
        setTextHighlight(isFast, goalTime)

        val isEasy = data.isEasy()
        sortEasy.visibility = if (isEasy) VISIBLE else GONE

        setTextHighlight(isEasy, changeNumTitle, changeNum, changeNumLabel)

        val isCheap = data.isCheap()
        sortCheap.visibility = if (isCheap) VISIBLE else GONE

        setTextHighlight(isCheap, totalPriceTitle, totalPrice, totalPriceLabel)

        notifyTotalTime(data)
    }

    /**
     * totalTime is split by 60 into hours and a remainder. For example, 135 shows 2 and 15, and
     * 120 hides the minute pair. A value of 45 hides the hour pair, and 0 hides both pairs.
     */
    private fun notifyTotalTime(data: YTRouteData) = binding.run {

        val hours = data.totalTime / 60
        val minutes = data.totalTime % 60
        totalTimeHour.text = hours.toString()
        totalTimeMinute.text = minutes.toString()

        totalTimeHour.visibility = if (hours != 0) VISIBLE else GONE
        totalTimeHourLabel.visibility = if (hours != 0) VISIBLE else GONE
        totalTimeMinute.visibility = if (minutes != 0) VISIBLE else GONE
        totalTimeMinuteLabel.visibility = if (minutes != 0) VISIBLE else GONE

        // Text sizes and margins are set on every bind, so values left by an earlier bind are
        // overwritten.
        val smallSize = ResUtil.getDimension(R.dimen.yt_x_small_text_size)
        val mediumSize = ResUtil.getDimension(R.dimen.yt_small_text_size)

        totalTimeLeftParenthesis.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize)
        totalTimeHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize)
        totalTimeHourLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize)
        totalTimeMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize)
        totalTimeMinuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize)
        totalTimeRightParenthesis.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize)

        val margin = ResUtil.getDimensionPixelSize(R.dimen.yt_numbers_h_margin)
        (totalTimeHour.layoutParams as LinearLayout.LayoutParams).let {
            it.leftMargin = margin
            it.rightMargin = margin
            totalTimeHour.layoutParams = it
        }

        (totalTimeMinute.layoutParams as LinearLayout.LayoutParams).let {
            it.leftMargin = margin
            it.rightMargin = margin
            totalTimeMinute.layoutParams = it
        }

        totalTimeLayout.adjustSize()
    }

    /**
     * The screen width in pixels is divided by density to get a width in dp. For example, 720 px
     * at density 2.25 gives 320 dp, which qualifies. Icons shrink only on such narrow screens, and
     * only when all four badges are shown at once.
     */
    private fun adjustIconSize(data: YTRouteData) = binding.run {
        if ((ScreenUtil.getWindowDisplayWidth(context) / resources.displayMetrics.density) <= 320.0f
            && data.isFast() && data.isCheap() && data.isEasy() && data.isBestCO2Utilisation
        ) {
            val size = ResUtil.getDimensionPixelSize(R.dimen.yt_route_list_small_icon_size)
            (sortFast.layoutParams as LinearLayout.LayoutParams).apply {
                width = size
                height = size
            }
            (sortCheap.layoutParams as LinearLayout.LayoutParams).apply {
                width = size
                height = size
            }
            (sortEasy.layoutParams as LinearLayout.LayoutParams).apply {
                width = size
                height = size
            }
            (ecoIcon.layoutParams as LinearLayout.LayoutParams).apply {
                width = size
                height = size
            }
        }
    }

    private fun notifyEcoView(data: YTRouteData) = binding.run {
        val isEco = data.isBestCO2Utilisation
        ecoIcon.visibility = if (isEco) VISIBLE else GONE
    }

    /**
     * Applies one colour and typeface to every view passed in. With no views it does nothing, and
     * it is used to both set and clear highlights.
     */
    private fun setTextHighlight(isHighLight: Boolean, vararg item: TextView) {
        val colorId =
            if (isHighLight) R.color.yt_text_common_highlight_ui2021 else R.color.yt_text_common_primary_ui2021

        val typeface = if (isHighLight) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }

        for (t in item) {
            t.setTextColor(ResUtil.getColor(context, colorId))
            t.typeface = typeface
        }
    }

    companion object {
        /**
         * Formats the row number as a plain decimal using the default locale.
         */
        private const val FORMAT = "%d"
    }
}
