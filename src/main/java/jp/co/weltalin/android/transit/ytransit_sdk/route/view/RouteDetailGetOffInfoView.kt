/*
 * Shows where to get off for one route station: track number and door for a train, a bus stop
 * label for a bus, and nothing for a walking leg. notify is the entry point. It stores the station
 * and listener, fills the bus or train views, and shows the view and its rail line only when one
 * of those got content. It then builds click Handlers that carry the current arrival bus stop
 * position. BusStopSetter serves both arrival and departure through its isDeparture flag. It also
 * advances counters held on YTRouteDetailView, so positions depend on the order in which rows are
 * bound.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailGetOffInfoBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

/**
 * 下車情報(列車の場合：番線と乗車口、バスの場合：バス停)を表示するViewクラス。
 */
internal class RouteDetailGetOffInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only outside edit mode.
     */
    private lateinit var binding: YtViewRouteDetailGetOffInfoBinding
    /**
     * The station and listener are kept so the click handler can read the coordinate and report it
     * later.
     */
    private var routeStation: YTRouteStation? = null
    private var listener: YTRouteDetailListener? = null
    /**
     * Track and door are kept so that notify can decide which icons and separator to show after
     * the setters run.
     */
    private var arrivalTrack: String? = null
    private var door: String? = null

    init {
        if (!isInEditMode) {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_get_off_info, this, true)
        } else {
            View.inflate(context, R.layout.yt_view_route_detail_get_off_info, this)
        }
    }

    /**
     * Views are only made visible here, never hidden; for null or empty input they stay as they
     * are, but the field still records the value.
     */
    private fun setArrivalTrack(arrivalTrack: String?) {
        if (!TextUtils.isEmpty(arrivalTrack)) {
            binding.arrivalTrackNum.text = arrivalTrack
            binding.arrivalTrackNum.visibility = VISIBLE
            binding.arrivalTrackText.visibility = VISIBLE
        }
        this.arrivalTrack = arrivalTrack
    }

    private fun setBusStop(routeStation: YTRouteStation) {
        // Passes false for isDeparture, so a bus stop with coordinates advances the arrival
        // counter.
        BusStopSetter.set(
            routeStation.arrivalTrackNumber,
            routeStation.arrivalTrackCoordinateData,
            binding.busStopText,
            binding.busStopIcon,
            binding.busStopBackground,
            binding.busStopArrow,
            binding.busStopGroup,
            false
        )
    }

    private fun setDoor(door: String?) {
        if (!TextUtils.isEmpty(door)) {
            // Only the first character of the door is put into the string; for example "A12" gives
            // "A".
            binding.door.text = ResUtil.getString(R.string.yt_route_detail_door, door?.substring(0, 1))
            binding.door.visibility = VISIBLE
        }
        this.door = door
    }

    // region public methods

    object BusStopSetter {
        @JvmStatic
        fun set(
            arrivalTrack: String?,
            arrivalTrackCoordinateData: YTCoordinateData?,
            busStopText: TextView,
            busStopIcon: ImageView,
            busStopBackground: View,
            busStopArrow: View,
            busStopGroup: Group,
            isDeparture: Boolean
        ) {
            // 発着ホームがあり座標がnullの場合は、文字とアイコンの色を通常色に設定する。
            if (!TextUtils.isEmpty(arrivalTrack) && arrivalTrackCoordinateData == null) {
                // The color is applied to the text and, through an SRC_IN filter, to the icon.
                ResUtil.getColor(busStopText.context, R.color.yt_text_common_primary_ui2021).also {
                    busStopText.setTextColor(it)
                    busStopIcon.setColorFilter(it, PorterDuff.Mode.SRC_IN)
                }
            }
            // 発着バス停の座標がある場合は、矢印と背景を表示し、バス停位置のカウントを進める。
            if (arrivalTrackCoordinateData != null) {
                busStopArrow.visibility = View.VISIBLE
                busStopBackground.visibility = View.VISIBLE
                // Each call with a coordinate raises exactly one counter by one, so binding the
                // same stop twice counts it twice.
                if (isDeparture) {
                    YTRouteDetailView.departureBusStopPosition.countUp()
                } else {
                    YTRouteDetailView.arrivalBusStopPosition.countUp()
                }
            }
            // 発着ホームありの場合はホーム名付きの文言、座標のみある場合はバス停の文言を表示する。
            val text = when {
                // A track name takes precedence over a coordinate; a track "3" with a coordinate
                // shows the prefixed label with "3" and also shows the arrow.
                !TextUtils.isEmpty(arrivalTrack) -> {
                    ResUtil.getString(
                        if (isDeparture) R.string.yt_label_departure_track_bus_prefix else R.string.yt_label_arrival_track_bus_prefix,
                        arrivalTrack
                    )
                }
                arrivalTrackCoordinateData != null -> {
                    ResUtil.getString(
                        if (isDeparture) R.string.yt_label_departure_track_bus else R.string.yt_label_arrival_track_bus
                    )
                }
                else -> {
                    null
                }
            }
            // With neither a track nor a coordinate, the text and group visibility are left
            // unchanged.
            text?.let {
                busStopText.text = it
                busStopGroup.visibility = View.VISIBLE
            }
        }
    }

    fun notify(routeStation: YTRouteStation?, listener: YTRouteDetailListener?) {
        this.routeStation = routeStation
        this.listener = listener
        routeStation?.let {
            // 徒歩は表示しない
            if (it.isWalkRoute) {
                // Returns early, so for a walking leg the rail line and click handlers are not
                // set.
                gone()
                return
            }

            if (it.isTrafficTypeBus()) {
                setBusStop(it)
            } else {
                setArrivalTrack(it.arrivalTrackNumber)
                setDoor(it.door)
                // Reads the fields just written by the two setters above.
                val isEmptyArrivalTrack = arrivalTrack.isNullOrEmpty()
                val isEmptyDoor = door.isNullOrEmpty()
                // Either a track or a door is enough to show the icon, while the middle dot needs
                // both.
                if (!isEmptyArrivalTrack || !isEmptyDoor) {
                    // アイコン表示
                    binding.arrivalTrackDoor.visibility = VISIBLE
                }
                if (!isEmptyArrivalTrack && !isEmptyDoor) {
                    // 中点表示
                    binding.midpoint.visibility = VISIBLE
                }
            }
        }

        // The bus stop group can only have become visible through BusStopSetter.
        if (binding.busStopGroup.visibility == VISIBLE || !arrivalTrack.isNullOrEmpty() || !door.isNullOrEmpty()) {
            // With a non-empty list, its first station drives the rail line and background color;
            // with an empty list, the station itself sets the background; with a null list,
            // neither happens, but the view is still shown.
            routeStation?.noTransferRouteStations?.let {
                if (it.isNotEmpty()) {
                    it.first().also { stations ->
                        binding.railLine.notify(stations, false)
                        binding.railLine.visibility = VISIBLE
                        stations.setDiaInfoBackgroundColor(binding.root)
                    }
                } else {
                    routeStation.setDiaInfoBackgroundColor(binding.root)
                }
            }

            show()
        }

        // The position is captured now, after this row's own countUp, so later counting by other
        // rows does not change it.
        binding.handlers = Handlers(
            position = YTRouteDetailView.arrivalBusStopPosition.value
        )
    }
    // endregion

    inner class Handlers(
        val position: Int
    ) {
        /**
         * 着バス停タップ処理。着バス停の座標をリスナーに通知する。
         */
        fun onClickBusStop(v: View) {
            // Does nothing if there is no station or the arrival stop has no coordinate.
            val arrivalTrackLocation = routeStation?.arrivalTrackCoordinateData ?: return
            listener?.onClickArrivalBusStop(arrivalTrackLocation, position)
        }
    }
}
