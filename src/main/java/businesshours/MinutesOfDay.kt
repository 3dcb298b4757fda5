/*
 * Turns a Date into minutes since local midnight, read through the default Calendar.
 */
package businesshours

import java.util.Calendar
import java.util.Date

/**
 * [Date]を分数で現した時刻(0:00〜23:59)を返す
 */
fun Date.minutesOfDay(): Int = this.timeByMinutes()

private fun Date.timeByMinutes(): Int {
  val calender = Calendar.getInstance()
  calender.time = this
  val hour = calender[Calendar.HOUR_OF_DAY]
  val minutes = calender[Calendar.MINUTE]
  // Example: 13:45 gives 13 * 60 + 45 = 825.
  return (hour * 60) + minutes
}
