/*
 * Fills one node row of a route detail (a start station, an end station or a landmark goal) from a
 * YTRouteStation, and shows or hides an imakoko indicator from realtime train locations. Callers
 * fill the row with notifyStart, notifyEnd or notifyEndLandmark, and each of these ends by
 * measuring the header with adjustNameTextSize. notifyRealtimeTrain may then be called repeatedly.
 * imakokoArrivedTimestamp and the goneImakoko flag carry across those calls, so that after an
 * arrival the indicator shows for at most one minute and then stays hidden. binding exists only
 * outside edit mode, so every method here assumes a running app.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import java.util.Calendar
import java.util.concurrent.TimeUnit

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailNodeBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailNodeView : CustomLayout {
    /**
     * Assigned only in the non-edit-mode branch of the constructor; in a layout preview it stays
     * uninitialized and any method reading it would throw.
     */
    private lateinit var binding: YtViewRouteDetailNodeBinding
    /**
     * Wall-clock time of the first arrived location this instance saw; it is never reset, so the
     * one-minute window counts from that first arrival.
     */
    private var imakokoArrivedTimestamp: Long? = null
    /**
     * Sticky flag: once true, every later arrived location hides the indicator at once.
     */
    private var goneImakoko: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) inflate(getContext(), R.layout.yt_view_route_detail_node, this)
        else {
            val inflater = LayoutInflater.from(getContext())
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_node, this, true)
            // These defaults mark the time as adjustable; setClickableTime(false) overrides both
            // style and flag.
            binding.setDefaultStyleForTime(R.style.yt_time_node_text)
            binding.setCanDiaAdjust(true)
        }
    }

    /**
     * The same color tints the icon, so a line color turns the generic traffic icon into that
     * line's icon.
     */
    private fun notifyIcon(@DrawableRes iconResId: Int, color: Int) {
        with(binding) {
            icon.setImageResource(iconResId)
            icon.setColorFilter(color)
        }
    }

    /**
     * Only the false branch changes the time style and canDiaAdjust; the true branch leaves them
     * as they already are.
     */
    private fun setClickableTime(clickable: Boolean) {
        with(binding) {
            if (clickable) {
                time.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_key_ui2021))
                iconDia.visibility = VISIBLE
            } else {
                time.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_primary_ui2021))
                iconDia.visibility = INVISIBLE
                setDefaultStyleForTime(R.style.yt_time_node_text_can_not_dia_adjust)
                setCanDiaAdjust(false)
            }
        }
    }

    /**
     * Returns true only when the node is not a walk route and has an end station name; delay and
     * icon are set in every case before those checks.
     */
    fun notifyEnd(routeStation: YTRouteStation): Boolean {
        binding.delayTime = routeStation.arrivalDelayTime
        //walkを除いた最後の電車
        if (routeStation.noTransferRouteStations.isNotEmpty()) {
            val station = routeStation.noTransferRouteStations.last()
            notifyIcon(station.trafficTypeIcon, station.lineColor.colorInt(context))
        } else {
            notifyIcon(routeStation.trafficTypeIcon, routeStation.lineColor.colorInt(context))
        }
        if (routeStation.isWalkRoute) {
            setClickableTime(false)
            return false
        }
        // With no name, the time is made non-clickable and the name and time fields are left
        // untouched.
        val name = routeStation.endNodeStationName ?: run {
            setClickableTime(false)
            return false
        }
        with(binding) {
            this.name.text = name
            // Times without timetable data are wrapped in parentheses, e.g. "12:30" becomes
            // "(12:30)".
            scheduledTimeStr = if (routeStation.hasTimetableData) {
                routeStation.endNodeArrivalTimeString
            } else {
                "(${routeStation.endNodeArrivalTimeString})"
            }
            iconStartEnd.setImageResource(R.drawable.yt_ic_node_time_goal)
            setClickableTime(false)
        }
        adjustNameTextSize()

        return true
    }

    /**
     * Name, time and goal time icon are set only when the name is present; the goal marker icon is
     * always set and, unlike notifyIcon, is not tinted.
     */
    fun notifyEndLandmark(routeStation: YTRouteStation) {
        with(binding) {
            delayTime = routeStation.arrivalDelayTime
            routeStation.endNodeStationName?.let { name ->
                this.name.text = name
                scheduledTimeStr = routeStation.endNodeArrivalTimeString
                iconStartEnd.setImageResource(R.drawable.yt_ic_node_time_goal)
            }
            icon.setImageResource(R.drawable.yt_ic_node_marker_goal)
            setClickableTime(false)
        }
        adjustNameTextSize()
    }

    fun goneImakoko() {
        binding.icon.visibility = VISIBLE
        binding.imakokoIcon.gone()
    }

    /**
     * The normal icon becomes INVISIBLE rather than GONE, so it keeps its space while imakokoIcon
     * is drawn.
     */
    private fun showImakoko(startStation: YTRouteStation?, fromTrains: Boolean) {
        binding.icon.visibility = INVISIBLE
        binding.imakokoIcon.notifyRealtimeImakoko(startStation, fromTrains)
    }

    fun notifyRealtimeTrain(
        location: YTLocationTrainTripData.Location.Entity?,
        startStation: YTRouteStation?,
        fromTrains: Boolean = false
    ) {
        // A null location hides the indicator but leaves the timestamp and flag as they are.
        if (location == null) {
            goneImakoko()
            return
        }

        when {
            location.isArrived() -> {
                //初回レスポンス時、または一度消した後は消したままにする
                if (location.isFirstTimeResponse || goneImakoko) {
                    goneImakoko = true
                    goneImakoko()
                    return
                }

                // Trace: the first arrival at t=0 stores 0, schedules a hide at 60000 ms and shows
                // the indicator; a call at t=30000 shows it again; a call at t=61000 hides it.
                val stamp = Calendar.getInstance().timeInMillis
                if (imakokoArrivedTimestamp == null) {
                    imakokoArrivedTimestamp = stamp
                    // The delayed hide acts only when the context is an AppCompatActivity; if that
                    // activity is not resumed, it waits for the next ON_RESUME.
                    postDelayed(
                        {
                            context?.let {
                                if(it is AppCompatActivity) {
                                    if(it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                        goneImakoko()
                                    } else {
                                        it.lifecycle.addObserver(object : LifecycleEventObserver {
                                            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                                if (event == Lifecycle.Event.ON_RESUME) {
                                                    goneImakoko()
                                                    // Removing the observer inside its own callback
                                                    // makes it fire only once.
                                                    it.lifecycle.removeObserver(this)
                                                }
                                            }
                                        })
                                    }
                                }
                            }
                        },
                        TimeUnit.MINUTES.toMillis(1L)
                    )
                }

                // This is never null here, because it was either set just above or on an earlier
                // call.
                imakokoArrivedTimestamp?.let { arrivedTime ->
                    if (stamp - arrivedTime >= TimeUnit.MINUTES.toMillis(1L)) {
                        //1分以上経過したらもう非表示にする
                        goneImakoko()
                    } else {
                        showImakoko(startStation, fromTrains)
                    }
                }
            }
            else -> showImakoko(startStation, fromTrains)
        }
    }

    /**
     * Fills the departure side of the row and, when the node has an edge, wires the time label tap
     * to detailListener.
     */
    fun notifyStart(
        routeStation: YTRouteStation,
        routeData: YTRouteData?,
        detailListener: YTRouteDetailListener?
    ) {
        binding.delayTime = routeStation.departureDelayTime
        var result = false
        // Only a start node that is a walk route gets the start marker and a non-clickable time;
        // other spot or walk nodes fall through to the tinted traffic icon.
        if (routeStation.isSpot || routeStation.isWalkRoute) {
            if (routeStation.isStart && routeStation.isWalkRoute) {
                binding.icon.setImageResource(R.drawable.yt_ic_node_marker_start)
                setClickableTime(false)
                result = true
            }
        }
        if (!result) {
            notifyIcon(routeStation.trafficTypeIcon, routeStation.lineColor.colorInt(context))
        }

        binding.name.text = routeStation.currentStation?.name
        // Zero means there is no congestion image; otherwise the icon keeps its layout visibility.
        if (routeStation.normalCongestionLevelResId != 0) {
            with(binding.iconCongestion) {
                setImageResource(routeStation.normalCongestionLevelResId)
                visibility = VISIBLE
            }
        }
        binding.scheduledTimeStr = if (routeStation.hasTimetableData) {
            routeStation.departureTimeString
        } else {
            "(${routeStation.departureTimeString})"
        }
        // An edgeId of -1 is treated as no edge, so no tap listener is set.
        if (!routeStation.isWalkRoute && routeData != null && routeStation.edgeId != -1) {
            // The value from countUp is captured once, at bind time, so each node keeps its own
            // index, and the order in which nodes are bound decides those indices.
            val positionIndex = YTRouteDetailView.timeLabelPosition.countUp()
            binding.tapArea.setOnClickListener {
                detailListener?.onClickTimeLabel(
                    routeData,
                    routeStation.edgeId,
                    routeStation.trafficType,
                    positionIndex
                )
            }
        }
        adjustNameTextSize()
    }

    private fun adjustNameTextSize() {
        with(binding) {
            // Measuring with UNSPECIFIED gives the header's natural width, unconstrained by its
            // parent.
            header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val width = ScreenUtil.getWindowDisplayWidth(
                context
            ) - ResUtil.getDimension(R.dimen.yt_route_detail_horizontal_margin) * 2
            // E.g. a window width of 1080 px with a margin of 48 px leaves 984 px, and a header of
            // 1100 px switches the name to yt_x_large_text_size in pixels. Nothing here restores
            // the size if a later fill fits.
            if (header.measuredWidth > width) {
                name.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ResUtil.getDimension(R.dimen.yt_x_large_text_size)
                )
                val marginTop = ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_node_view_margin_two_lines)
                // Equal top and bottom margins give the two-line name its spacing.
                ViewUtil.setMargin(name, 0, marginTop, 0, marginTop)
            }
        }
    }
}
