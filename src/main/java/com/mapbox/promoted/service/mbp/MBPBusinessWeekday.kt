/*
 * Maps the seven weekdays to java.util.Calendar day numbers, 1 for Sunday through 7 for Saturday.
 * PH carries 99, outside that range, and has its own fixed names. Instances come from a plain
 * index or from a Date, and next() wraps Saturday back to Sunday.
 */
package com.mapbox.promoted.service.mbp

import java.util.Calendar
import java.util.Date
import java.util.Locale

enum class MBPBusinessWeekday(val value: Int) {
    SUN(Calendar.SUNDAY),
    MON(Calendar.MONDAY),
    TUE(Calendar.TUESDAY),
    WED(Calendar.WEDNESDAY),
    THU(Calendar.THURSDAY),
    FRI(Calendar.FRIDAY),
    SAT(Calendar.SATURDAY),
    PH(99);

    fun next(): MBPBusinessWeekday {
        // For example, SAT has value 7, so 7 + 1 = 8 wraps to 1, which is SUN. For PH, 99 + 1
        // leaves 93 after the wrap, so nothing matches and first throws NoSuchElementException.
        var count = this.value + 1
        if (count > Calendar.SATURDAY) {
            count -= Calendar.SATURDAY
        }

        return values().first { it.value == count }
    }

    companion object {
        fun fromIndex(weekday: Int): MBPBusinessWeekday {
            // Index 0 gives 2, which is MON, and index 6 gives 8 - 7 = 1, which is SUN. Any result
            // outside 1..7 matches nothing, so first throws.
            var count = weekday + 2
            if (count > Calendar.SATURDAY) {
                count -= Calendar.SATURDAY
            }

            return values().first { it.value == count }
        }

        fun fromDate(date: Date): MBPBusinessWeekday {
            // Uses the default time zone, so the weekday is local to the device. DAY_OF_WEEK is
            // always 1..7, so PH is never returned here.
            val cal = Calendar.getInstance()
            cal.time = date
            val day = cal.get(Calendar.DAY_OF_WEEK)

            return values().first { it.value == day }
        }
    }

    val shortName: String get() {
        if (this == PH) {
            return "祝"
        }
        val cal = Calendar.getInstance()
        cal[Calendar.DAY_OF_WEEK] = value
        // The display name is always Japanese, whatever the device locale is. A null display name
        // becomes an empty string.
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.JAPAN) ?: ""
    }

    val fullName: String get() {
        // The PH name keeps its trailing spaces.
        return if (this == PH) {
            "祝日    "
        } else {
            val cal = Calendar.getInstance()
            cal[Calendar.DAY_OF_WEEK] = value
            cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.JAPAN) ?: ""
        }
     }
}
