/*
 * Holds one day's time spans and flags, which BusinessHours.parseOpeningHours sets, and turns them
 * into display text.
 */
package businesshours

import ch.poole.openinghoursparser.TimeSpan
import com.mapbox.promoted.service.mbp.MBPBusinessOpenStatus
import com.mapbox.promoted.service.mbp.MBPBusinessWeekday

class DaySchedule(
  val weekday: MBPBusinessWeekday,
  var hours: List<TimeSpan> = emptyList(),
  var is247: Boolean = false,
  var isPhOff: Boolean = false
) {
  fun formatHours(): String {
    // With no hours, a PH entry not marked off gives an empty string; any other day gives the
    // closed marker.
    if (hours.isEmpty()) return if (weekday == MBPBusinessWeekday.PH && isPhOff.not()) "" else "定休日"
    if (is247) return "24時間営業"
    // Spans are joined in list order.
    val text = hours.joinToString(" / ") {
      it.toString()
    }
    // 00:00-24:00 -> OPEN_247の表示
    return if (text == "00:00-24:00") MBPBusinessOpenStatus.OPEN_247.statusLabel else text
  }
}
