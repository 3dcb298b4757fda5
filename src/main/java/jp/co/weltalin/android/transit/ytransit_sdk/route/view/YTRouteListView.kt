/*
 * Shows a vertical list of routes from navigation data and derives the times for searching the
 * next or previous route. notify must run first: it installs a LinearLayoutManager and a new
 * RouteListAdapter, then reports which items have Dia info once the next layout pass finishes.
 * calendarForSearchNext and calendarForSearchPrev cast the adapter to RouteListAdapter, read the
 * edges of the item at position 1, and turn a departure or arrival string into a Calendar shifted
 * by one minute.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.route.RouteListAdapter
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteListListener
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class YTRouteListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private const val ADD_MINUTE = 1
        private const val MINUS_MINUTE = -1
    }

    init {
        setBackgroundColor(ResUtil.getColor(context, R.color.yt_surface_common_primary_ui2021))
    }

    fun notify(
        naviData: YTNaviData,
        routeCondition: YTRouteCondition,
        viewType: YTRouteListViewType = YTRouteListViewType.DEFAULT,
        listener: YTRouteListListener
    ) {
        layoutManager = LinearLayoutManager(context)
        adapter = RouteListAdapter(context, routeCondition, naviData, listener, viewType)
        // The listener removes itself before reporting, so onNotifyCompleted fires once per notify
        // call, after the new adapter's items have been laid out.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener.onNotifyCompleted((adapter as RouteListAdapter).diaInfoExistsList)
            }
        })
    }

    val calendarForSearchNext: Calendar?
        get() = getAdjustCalender(ADD_MINUTE)
    val calendarForSearchPrev: Calendar?
        get() = getAdjustCalender(MINUS_MINUTE)

    private fun getAdjustCalender(minute: Int): Calendar? {
        val adapter = adapter as RouteListAdapter
        val edges = adapter.getItem(1)?.feature?.routeInfo?.edges ?: return null
        // Next uses the first edge's departure plus one minute and previous uses the last edge's
        // arrival minus one minute, so a departure parsed as 12:30 gives 12:31; a null time at
        // either step returns null.
        val datetime = if (minute == ADD_MINUTE) edges[0]?.property?.departureDatetime
            ?: return null else edges[edges.size -1]?.property?.arrivalDatetime
            ?: return null
        val calendar = dateTimeStringToCalendar(datetime) ?: return null
        calendar.add(Calendar.MINUTE, minute)
        return calendar
    }

    private fun dateTimeStringToCalendar(dateStr: String): Calendar? {
        // Expects twelve digits in yyyyMMddHHmm order; a ParseException is swallowed and null is
        // returned, so callers get null rather than an exception.
        val formatter = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
        try {
            val date = formatter.parse(dateStr)
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        } catch (e: ParseException) {
        }
        return null
    }
}
