/*
 * Splits the day into periods that start at 5:00, 11:00 and 15:00, stored as minutes after
 * midnight. current() picks the latest start at or before the device time, so the constants must
 * stay in ascending order. fromNow gives milliseconds until a period next starts.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import java.util.Calendar

enum class ForYouPeriod(private val minutes: Int) {
    MORNING(5 * 60),
    NOON(11 * 60),
    EVENING(15 * 60);

    companion object {
        fun current(): ForYouPeriod {
            val minutes = getMinutesOfDay()

            // Before 5:00 no start matches, so, for example, 03:00 (180 minutes) falls back to
            // EVENING.
            return values()
                .findLast { it.minutes <= minutes }
                ?: EVENING
        }

        fun getMinutesOfDay(): Int {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        }
    }

    val fromNow: Long
        get() {
            val toMinutes = minutes - getMinutesOfDay()
            // For NOON at 10:30 the gap is 660 − 630 = 30 minutes, or 1,800,000 ms; at or after
            // the start, 1440 is added to aim at the next day.
            val milliseconds = (if (toMinutes <= 0) {
                24 * 60 + toMinutes
            } else {
                toMinutes
            }) * 60 * 1000L
            return milliseconds
        }

    fun getNext(): ForYouPeriod {
        val values = values()
        return values[(this.ordinal + 1) % values.size]
    }
}
