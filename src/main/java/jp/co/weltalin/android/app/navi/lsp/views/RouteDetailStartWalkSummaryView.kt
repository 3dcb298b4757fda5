/*
 * Shows the walking leg of a route: total time, total distance, a caption chosen from the
 * station's role, and back and start buttons that report to a listener. Construction inflates the
 * layout and creates the binding outside edit mode; callers then call bind. bind updates time,
 * distance and caption from the station and its walkInfo, then attaches the button handlers. A
 * null time or distance leaves those views as they were, so values from an earlier bind can
 * remain.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import layout.GlobalLayoutRegistrar
import app.databinding.RouteWalkDetailBindingBase
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import kotlin.math.ceil
import kotlin.math.roundToInt

class RouteDetailStartWalkSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Initialized only outside edit mode; calling bind in a layout preview would throw.
     */
    lateinit var binding: RouteWalkDetailBindingBase

    init {
        if (isInEditMode) {
            inflate(context, R.layout.view_route_detail_start_walk_summary, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.view_route_detail_start_walk_summary,
                this,
                true
            ) as RouteWalkDetailBindingBase
        }
    }

    private fun bindStartButton(listener: WalkSummaryListener?) {
        // Each bind replaces the previous handler; with a null listener a click does nothing.
        binding.naviStartButton.setOnClickListener { view -> onStartClicked(listener, view) }
    }

    private fun onStartClicked(listener: WalkSummaryListener?, view: View) {
        listener?.onClickNaviStartButton()
    }

    private fun bindReturnButton(listener: WalkSummaryListener?) {
        GlobalLayoutRegistrar(
            binding.routeReturn,
            Runnable {
                // 戻るボタンがsummaryAreaと重なる場合は、戻るボタンを正方形にしてパディングを調整します。
                if (binding.summaryArea.getLeft() < binding.routeReturn.getRight()) {
                    // Copying layoutParams.height makes the button as wide as it is tall; if the
                    // height is a mode such as WRAP_CONTENT, the width takes that mode rather than
                    // a pixel size.
                    binding.routeReturn.layoutParams.width = binding.routeReturn.layoutParams.height
                    val newPadding =
                        context.resources.getDimensionPixelSize(R.dimen.three_eighths_base_margin)
                    binding.routeReturn.setPadding(newPadding, newPadding, newPadding, newPadding)
                }
            }
        )

        binding.routeReturn.setOnClickListener { view -> onBackClicked(listener, view) }
    }

    private fun onBackClicked(listener: WalkSummaryListener?, view: View) {
        listener?.onClickBackButton()
    }

    private fun updateSummaryText(
        station: YTRouteStation,
        startNickNameString: String?,
        goalNickNameString: String?
    ) {
        val walkTextView = binding.walkSummaryText
        // Captions by role: a starting walk leg, a goal that is a spot or walk leg, a transfer
        // with both names known, and anything else, which falls back to the transfer-location
        // text. bind passes the two gate names in as the nickname strings.
        if (station.isWalkRoute && station.isStart) {
            // 開始
            val nextNode =
                station.next
            // Entrance text only when the next leg is a train and isEmptyEntranceAndTicketGateName
            // is false; a start followed by a bus leg gets the transfer-location text.
            if (nextNode != null && nextNode.isTrafficTypeTrain) {
                walkTextView.text = if (station.isEmptyEntranceAndTicketGateName) {
                    ResUtil.getString(R.string.walk_navi_transfer_location_text)
                } else {
                    ResUtil.getString(R.string.walk_navi_station_entrance_text)
                }
            } else {
                walkTextView.text = ResUtil.getString(R.string.walk_navi_transfer_location_text)
            }
        } else if (station.isGoal() && (station.isSpot || station.isWalkRoute)) {
            // 駅や駅出口名称が取れなかったりする場合は目的地表記に変更
            if (!station.isTrafficTypeTrain) {
                walkTextView.text = ResUtil.getString(R.string.walk_navi_station_destination_text)
            } else {
                val nextNode =
                    station.next
                // A train goal shows exit text only when a next node exists with usable gate and
                // rail names; otherwise it shows the destination text.
                if (nextNode == null || nextNode.invalidTicketGateNameAndRailName) {
                    walkTextView.text =
                        ResUtil.getString(R.string.walk_navi_station_destination_text)
                } else {
                    walkTextView.text = ResUtil.getString(R.string.walk_navi_station_exit_text)
                }
            }
        } else if (!startNickNameString.isNullOrEmpty() && !goalNickNameString.isNullOrEmpty()) {
            // 乗り換え
            walkTextView.text = ResUtil.getString(R.string.walk_navi_station_transfer_text)
        } else {
            // 乗り換え駅名が取れなかった場合は、乗り換えに至るまでの表記に変更
            walkTextView.text = ResUtil.getString(R.string.walk_navi_transfer_location_text)
        }
    }

    private fun updateDistance(totalDistance: Double?) {
        if (totalDistance != null) {
            // Rounding up first decides the unit: 999.2 becomes 1000 and switches to kilometres.
            val m = ceil(totalDistance).toInt()
            if (m < 1000) {
                binding.totalDistanceMeter.text = m.toString()
                binding.totalDistanceKilometer.visibility = View.GONE
                binding.totalDistanceKilometerLabel.visibility = View.GONE
                binding.totalDistanceMeter.visibility = View.VISIBLE
                binding.totalDistanceMeterLabel.visibility = View.VISIBLE
            } else {
                // Kilometres to one decimal: 1234 gives 12.34, rounds to 12 and shows 1.2; 999.2
                // shows 1.0, since Double.toString keeps the decimal.
                val km = (totalDistance / 100).roundToInt() / 10.0
                binding.totalDistanceKilometer.text = km.toString()
                binding.totalDistanceKilometer.visibility = View.VISIBLE
                binding.totalDistanceKilometerLabel.visibility = View.VISIBLE
                binding.totalDistanceMeter.visibility = View.GONE
                binding.totalDistanceMeterLabel.visibility = View.GONE
            }
        }
    }

    private fun updateTime(totalTime: Double?) {
        // totalTime is scaled by 60 and truncated to an Int: 75.5 gives 4530.
        val totalSec =
            totalTime?.times(60)?.toInt()
        // Rounding up to whole minutes: 4530 gives 76, so secRemainder is 16 and min60 is 1. Only
        // a truncated product of 0, meaning totalTime below 1/60, reaches 0 and the
        // less-than-a-minute text; 0.4 gives 24 and already rounds up to 1.
        val min = totalSec?.let { ceil(totalSec / 60.0).toInt() }
        val secRemainder = min?.rem(60)
        val min60 = min?.div(60)
        if (secRemainder != null) {
            if (secRemainder > 0) {
                // 分形式表記
                binding.totalTimeMinute.text = secRemainder.toString()
                binding.totalTimeMinute.visibility = View.VISIBLE
                binding.totalTimeMinuteLabel.visibility = View.VISIBLE
            } else {
                if (min60 != null && min60 > 0) {
                    // ちょうど○時間ぴったりなので分は表示しない
                    binding.totalTimeMinute.visibility = View.GONE
                    binding.totalTimeMinuteLabel.visibility = View.GONE
                } else {
                    // 0分の場合は「1分未満」と表示
                    binding.totalTimeMinute.text =
                        ResourceUtils.getString(R.string.common_date_time_less_1_minute)
                    binding.totalTimeMinute.visibility = View.VISIBLE
                    // The text carries its own wording, so the minute label is hidden.
                    binding.totalTimeMinuteLabel.visibility = View.GONE
                }
            }
        }
        // min60 is null exactly when secRemainder is, so a null time changes neither part.
        if (min60 != null) {
            if (min60 > 0) {
                // 時間形式表記
                binding.totalTimeHour.text = min60.toString()
                binding.totalTimeHour.visibility = View.VISIBLE
                binding.totalTimeHourLabel.visibility = View.VISIBLE
            } else {
                binding.totalTimeHour.visibility = View.GONE
                binding.totalTimeHourLabel.visibility = View.GONE
            }
        }
    }

    fun bind(
        routeStartStation: YTRouteStation,
        nearStationGateNameString: String?,
        destinationStationGateNameString: String?,
        walkSummaryListener: WalkSummaryListener?
    ) {
        val binding = this.binding

        // 書き換えるのは時間と距離と文言だけ
        updateTime(routeStartStation.walkInfo?.totalTime)
        updateDistance(routeStartStation.walkInfo?.totalDistance)
        updateSummaryText(
            routeStartStation,
            nearStationGateNameString,
            destinationStationGateNameString
        )

        // ボタンはbindするだけ
        bindReturnButton(walkSummaryListener)
        bindStartButton(walkSummaryListener)
    }

    /**
     * Receives the start and back button clicks wired by bind.
     */
    interface WalkSummaryListener {
        fun onClickNaviStartButton()
        fun onClickBackButton()
    }
}
