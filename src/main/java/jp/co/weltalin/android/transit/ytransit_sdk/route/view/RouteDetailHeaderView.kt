/*
 * Fills a route detail header from a YTRouteData: departure and arrival times, total time split
 * into hours and minutes, an optional adjusted label, price and transfer count shown only when
 * present, CO2 figures, and a route summary fitted to the window width. notify is the only public
 * entry and runs the private helpers in a fixed order. Each helper writes through the binding,
 * which is set only outside edit mode, so notify must not run on a layout-preview instance.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailHeaderBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailHeaderView : CustomLayout {
    /**
     * Assigned only in the non-edit-mode constructor branch, so reading it in edit mode throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: YtViewRouteDetailHeaderBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // In layout preview the layout is inflated without data binding, which leaves binding
        // unset.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_header, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.yt_view_route_detail_header,
                this,
                true
            )
        }
    }

    /**
     * isAdjusted defaults to false, which hides diaAdjustedLabel; the summary is rebuilt last,
     * after every header field is filled.
     */
    fun notify(routeData: YTRouteData, isAdjusted: Boolean = false) {
        notifyTime(routeData)
        notifyTotalTime(routeData)
        binding.diaAdjustedLabel.visibility = if (isAdjusted) View.VISIBLE else View.GONE
        notifyPriceAndTransferCount(routeData)
        notifyCO2View(routeData)
        // The summary width is the window width minus the header margin on both sides, e.g. a
        // width of 1080 with a margin of 16 gives 1048.
        val width = ScreenUtil.getWindowDisplayWidth(context) -
            ResUtil.getDimension(R.dimen.yt_route_detail_header_h_margin) * 2
        RouteSummaryCreator.create(context, binding.summaryLayout, width, routeData.routeStations)
    }

    private fun notifyCO2View(data: YTRouteData) {
        binding.exhaustCo2.text = data.getExhaustCO2()
        binding.exhaustCo2Unit.text = data.getExhaustCO2Unit()
    }

    private fun notifyPriceAndTransferCount(data: YTRouteData) {
        // A null number hides its whole group of views; a present one shows them and fills the
        // text.
        val hasPrice = data.totalPriceNumber != null
        val hasTransferCount = data.transferCountNumber != null

        // change visibility
        binding.totalPriceTitle1.visibility = if (hasPrice) View.VISIBLE else View.GONE
        binding.totalPriceTitle2.visibility = if (hasPrice) View.VISIBLE else View.GONE
        binding.totalPrice.visibility = if (hasPrice) View.VISIBLE else View.GONE
        binding.totalPriceLabel.visibility = if (hasPrice) View.VISIBLE else View.GONE
        binding.totalPriceMidpoint.visibility = if (hasPrice) View.VISIBLE else View.GONE
        // The ticket title uses the medium size only when ticket equals "ic" and the small size
        // otherwise; with no price the old texts stay but are hidden.
        if (hasPrice) {
            with(binding.totalPriceTitle1) {
                text = data.ticketDisplayName
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResUtil.getDimension(
                        if (data.ticket == "ic")
                            R.dimen.yt_medium_text_size
                        else
                            R.dimen.yt_small_text_size
                    )
                )
            }
            binding.totalPrice.text = data.totalPriceNumber
        }

        binding.changeNumTitle.visibility = if (hasTransferCount) View.VISIBLE else View.GONE
        binding.changeNum.visibility = if (hasTransferCount) View.VISIBLE else View.GONE
        binding.changeNumLabel.visibility = if (hasTransferCount) View.VISIBLE else View.GONE
        // With no transfer count the previous text is left in place, hidden.
        if (hasTransferCount) {
            binding.changeNum.text = data.transferCountNumber
        }
    }

    private fun notifyTime(data: YTRouteData) {
        binding.startTime.text = data.startTime
        binding.goalTime.text = data.goalTime
    }

    private fun notifyTotalTime(data: YTRouteData) {
        // totalTime is split by 60, e.g. 135 gives 2 and 15.
        val totalTimeHour = data.totalTime / 60
        val totalTimeMinute = data.totalTime % 60

        binding.totalTimeHour.text = totalTimeHour.toString()
        binding.totalTimeMinute.text = totalTimeMinute.toString()

        // 表示調整
        binding.totalTimeHour.visibility = if (totalTimeHour != 0) View.VISIBLE else View.GONE
        // Each part hides its number and label when it is zero: 60 shows only 1 hour, 45 only 45
        // minutes, and 0 hides both.
        binding.totalTimeHourLabel.visibility = if (totalTimeHour != 0) View.VISIBLE else View.GONE
        binding.totalTimeMinute.visibility = if (totalTimeMinute != 0) View.VISIBLE else View.GONE
        binding.totalTimeMinuteLabel.visibility =
            if (totalTimeMinute != 0) View.VISIBLE else View.GONE

        val smallTextSize = ResUtil.getDimension(R.dimen.yt_x_small_text_size)
        // The numbers use yt_small_text_size while the parentheses and unit labels use
        // yt_x_small_text_size.
        val mediumTextSize = ResUtil.getDimension(R.dimen.yt_small_text_size)

        // set text size
        binding.totalTimeLeftParenthesis.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
        binding.totalTimeHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        binding.totalTimeHourLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
        binding.totalTimeMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize)
        binding.totalTimeMinuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
        binding.totalTimeRightParenthesis.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)

        // The casts below need the number views to sit in a LinearLayout; assigning the params
        // back in also makes each view apply the new margins.
        val smallMargin = ResUtil.getDimensionPixelSize(R.dimen.yt_numbers_h_margin)

        // set small margin
        (binding.totalTimeHour.layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = smallMargin
            rightMargin = smallMargin
        }.also { binding.totalTimeHour.layoutParams = it }
        (binding.totalTimeMinute.layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = smallMargin
            rightMargin = smallMargin
        }.also { binding.totalTimeMinute.layoutParams = it }

        // Called after every visibility, text size and margin has been set.
        binding.totalTimeLayout.adjustSize()
    }
}
