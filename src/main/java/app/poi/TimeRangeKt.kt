/*
 * Time values are integers holding hours times 100 plus minutes. These helpers format them as text
 * and place them on a given calendar day so they can be compared with the current instant.
 */
package app.poi

import android.content.Context
import java.util.Calendar
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.TimeEntity
import jp.co.weltalin.android.apps.map.R

/**
 * 905 becomes "9", the time_colon string, then "05"; minutes below 10 get a leading zero.
 */
private fun Int.format(context: Context): String =
    with(StringBuilder()) {
        this
                .apply {
                    append(this@format / 100)
                    append(context.getResources().getString(R.string.time_colon))
                    if (this@format % 100 < 10) {
                        append(0)
                    }
                    append(this@format % 100)
                }.toString()
    }

internal fun TimeEntity.getEndTimeText(context: Context): String = end.format(context)

/**
 * calendarの日付での開始時刻を返す
 */
internal fun TimeEntity.getStartTimeAt(calendar: Calendar): Calendar = getCalendarAtTime(calendar, start)

internal fun TimeEntity.getStartTimeText(context: Context): String = start.format(context)

/**
 * currentTimeが開始時間と終了時間の間かどうかをdateを加味して判定する
 */
internal fun TimeEntity.isOpenAt(calendar: Calendar, currentTime: Calendar): Boolean {
    // The comparisons are strict, so a time exactly at start or end counts as not open.
    getCalendarAtTime(calendar, start).apply {
        val startTimeAt = this
        getCalendarAtTime(calendar, end).apply {
            val endTimeAt = this
            return currentTime.after(startTimeAt) && currentTime.before(endTimeAt)
        }
    }
}

/**
 * currentTimeが終了時間より30分以内かどうかをdateを加味して判定する
 */
internal fun TimeEntity.isEndingSoon(calendar: Calendar, currentTime: Calendar): Boolean {
    // With end 2200 and now 21:45, now is before 22:00 and 22:15 is after it, so the result is
    // true.
    getCalendarAtTime(calendar, end).apply {
        val endTimeAt = this
        Calendar.getInstance()
                .apply {
                    timeInMillis = currentTime.timeInMillis
                    add(Calendar.MINUTE, 30)
                }.apply {
                    return currentTime.before(endTimeAt) && after(endTimeAt)
                }
    }
}

/**
 * currentTimeが開始時間より30分以内かどうかをdateを加味して判定する
 */
internal fun TimeEntity.isOpeningSoon(calendar: Calendar, currentTime: Calendar): Boolean {
    // With start 1000 and now 09:40, 10:10 is after 10:00, so the result is true.
    getCalendarAtTime(calendar, start).apply {
        val startTimeAt = this
        Calendar.getInstance()
                .apply {
                    timeInMillis = currentTime.timeInMillis
                    add(Calendar.MINUTE, 30)
                }.apply {
                    return currentTime.before(startTimeAt) && after(startTimeAt)
                }
    }
}

/**
 * Calendar is lenient by default, so hours of 24 or more roll into the next day: 2530 on day D
 * becomes 01:30 on D+1.
 */
private fun getCalendarAtTime(calendar: Calendar, time: Int): Calendar {
    val hour = time / 100
    val minute = time % 100
    return Calendar
            .getInstance()
            .apply {
                timeInMillis = calendar.timeInMillis
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
}
