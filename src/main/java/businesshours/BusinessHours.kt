/*
 * Decides whether a business is open at one fixed moment, using an opening-hours string and the
 * public-holiday state from PromotionRepository. parseOpeningHours must run first: it fills one
 * DaySchedule per weekday, plus a PH entry, from the parsed rules and returns display texts.
 * requestStatus then gets the holiday flag, picks today's or the PH schedule, checks the current
 * minute against its spans and caches both the flag and the result. Later calls reuse these cached
 * values even if the hours are parsed again.
 */
package businesshours

import androidx.annotation.ColorRes
import com.mapbox.promoted.R
import ch.poole.openinghoursparser.TimeSpan
import ch.poole.openinghoursparser.OpeningHoursParser
import ch.poole.openinghoursparser.RuleModifier
import com.mapbox.promoted.service.mbp.MBPBusinessOpenStatus
import com.mapbox.promoted.service.mbp.MBPBusinessWeekday
import app.promo2.PromotionRepository
import java.util.Date

class BusinessHours(
  val now: Date = Date(),
  private var profileService: PromotionRepository
) {

  /**
   * Both today and currentTime are fixed at construction, so the instance always reports the
   * moment it was created with.
   */
  private val today = MBPBusinessWeekday.fromDate(now)
  private val currentTime: Date = now
  private var openingHours: String = ""
  /**
   * Null until the first holiday fetch completes.
   */
  private var cachedPhState: Boolean? = null
  /**
   * Once set, it is returned no matter which closingSoonMinutesBefore or holiday flag is passed.
   */
  private var cachedStatus: Pair<MBPBusinessOpenStatus, String>? = null
  private val schedules: Map<MBPBusinessWeekday, DaySchedule> =
    mapOf(
      MBPBusinessWeekday.MON to DaySchedule(weekday = MBPBusinessWeekday.MON),
      MBPBusinessWeekday.TUE to DaySchedule(weekday = MBPBusinessWeekday.TUE),
      MBPBusinessWeekday.WED to DaySchedule(weekday = MBPBusinessWeekday.WED),
      MBPBusinessWeekday.THU to DaySchedule(weekday = MBPBusinessWeekday.THU),
      MBPBusinessWeekday.FRI to DaySchedule(weekday = MBPBusinessWeekday.FRI),
      MBPBusinessWeekday.SAT to DaySchedule(weekday = MBPBusinessWeekday.SAT),
      MBPBusinessWeekday.SUN to DaySchedule(weekday = MBPBusinessWeekday.SUN),
      MBPBusinessWeekday.PH to DaySchedule(weekday = MBPBusinessWeekday.PH)
    )

  /**
   * This is a substring check on the raw string, so "PH" anywhere in it counts.
   */
  private fun hasPhRule(): Boolean = openingHours.contains("PH")

  private fun computeStatus(
    closingSoonMinutesBefore: Int,
    isPublicHoliday: Boolean
  ): Pair<MBPBusinessOpenStatus, String> {
    var status = MBPBusinessOpenStatus.CLOSE
    // The PH schedule is used only on a holiday when the string mentions PH; otherwise today's
    // weekday schedule is used.
    val targetDaySchedule = if (isPublicHoliday && hasPhRule()) schedules[MBPBusinessWeekday.PH] else schedules[today]
    if (targetDaySchedule == null) return status to "$status "
    val timeMinutes = currentTime.minutesOfDay()

    var statusText = targetDaySchedule.formatHours()

    if (targetDaySchedule.is247) {
      return MBPBusinessOpenStatus.OPEN_247 to targetDaySchedule.formatHours()
    } else {
      // Spans are checked in list order and each match overwrites status, so the last matching
      // span decides the result.
      targetDaySchedule.hours.forEach {
        val startMinutes = it.getStart()
        val endMinutes = it.getEnd()
        // Example with start 600 (10:00) and a 20-minute lead: minutes 580 to 599 give OPEN_SOON.
        if (timeMinutes in (startMinutes - closingSoonMinutesBefore) until startMinutes) {
          status = MBPBusinessOpenStatus.OPEN_SOON
        }
        if (startMinutes < endMinutes) {
          if (timeMinutes in startMinutes until endMinutes) {
            status = MBPBusinessOpenStatus.OPEN
          }
        } else {
          // closing time is past midnight
          if (timeMinutes in startMinutes until endMinutes + 60 * 24) {
            status = MBPBusinessOpenStatus.OPEN
          }
        }
        // For an overnight entry, endMinutes is small, so this window falls in the early morning of
        // today.
        if (timeMinutes in (endMinutes - closingSoonMinutesBefore) until endMinutes) {
          status = MBPBusinessOpenStatus.CLOSE_SOON
        }
      }
    }

    // When nothing matched, a later span today is tried first, then the next open day.
    if (status == MBPBusinessOpenStatus.CLOSE) {
      findNextOpeningHour()?.let {
        status = MBPBusinessOpenStatus.CLOSE_BY_NEXT_HOUR
        // The text shows all of today's hours, not just the next span.
        return status to "${status.statusPrefix} $statusText"
      }
      findNextOpenDay()?.let { daySchedule ->
        status = MBPBusinessOpenStatus.CLOSE_BY_NEXT_DAY
        return status to "${status.statusPrefix} ${daySchedule.weekday.shortName} ${daySchedule.formatHours()}"
      }
    }

    // The 24-hour label is shown without a status prefix.
    if (statusText != MBPBusinessOpenStatus.OPEN_247.statusLabel) {
      statusText = status.statusPrefix + " " + statusText
    }
    return status to statusText
  }

  private fun retrieveStatus(
    closingSoonMinutesBefore: Int,
    isPublicHoliday: Boolean,
    completion: ((Pair<MBPBusinessOpenStatus, String>) -> Unit)?
  ) {
    // A cached result is delivered synchronously.
    cachedStatus?.let {
      completion?.invoke(it)
    } ?: run {
      val status = computeStatus(closingSoonMinutesBefore, isPublicHoliday)
      completion?.invoke(status)
      cachedStatus = status
    }
  }

  /**
   * @param closingSoonMinutesBefore in minutes, default: 20 minutes
   */
  fun requestStatus(closingSoonMinutesBefore: Int = 20, completion: ((Pair<MBPBusinessOpenStatus, String>) -> Unit)?) {
    cachedPhState?.let {
      retrieveStatus(closingSoonMinutesBefore, it, completion)
    } ?: run {
      // cachedPhState is set only after the callback runs, so calls made before then fetch again.
      profileService.fetchPublicHolidays(now) {
        retrieveStatus(closingSoonMinutesBefore, it, completion)
        cachedPhState = it
      }
    }
  }

  @ColorRes
  fun getStatusColor(status: MBPBusinessOpenStatus) = when (status) {
    MBPBusinessOpenStatus.OPEN -> R.color.promoted_b
    MBPBusinessOpenStatus.OPEN_247 -> R.color.promoted_b
    MBPBusinessOpenStatus.OPEN_SOON -> R.color.promoted_c
    MBPBusinessOpenStatus.CLOSE_SOON -> R.color.promoted_c
    MBPBusinessOpenStatus.CLOSE -> R.color.promoted_a
    MBPBusinessOpenStatus.CLOSE_BY_NEXT_HOUR -> R.color.promoted_a
    MBPBusinessOpenStatus.CLOSE_BY_NEXT_DAY -> R.color.promoted_a
  }

  /**
   * Looks at up to six following days and never wraps back to today; a missing schedule or one
   * with no hours counts as closed.
   */
  fun findNextOpenDay(): DaySchedule? {
    var nextDay = today
    repeat(6) {
      nextDay = nextDay.next()
      val daySchedule = schedules[nextDay]
      if (daySchedule == null || daySchedule.hours.isEmpty()) {
        // skip to next day since its closed
      } else {
        return daySchedule
      }
    }
    return null
  }

  fun findNextOpeningHour(): TimeSpan? {
    // Returns the first span in list order whose start is later than now.
    val todayEntries = schedules[today]?.hours ?: return null
    val timeMinutes = currentTime.minutesOfDay()
    todayEntries.forEach {
      if (it.getStart() > timeMinutes) {
        return it
      }
    }
    return null
  }

  /**
   * This map is shared and rewritten on every parse, so callers holding the returned map see later
   * updates.
   */
  val displayTexts = mutableMapOf<MBPBusinessWeekday, String>()

  fun parseOpeningHours(openingHours: String): Map<MBPBusinessWeekday, String> {
    this.openingHours = openingHours
    // Rules are applied in order, so a later rule overwrites the hours of days an earlier rule
    // set.
    OpeningHoursParser(openingHours.encodeToByteArray().inputStream()).rules(false).forEach { rule ->
      if (rule.isTwentyfourseven) {
        // A 24/7 rule sets every entry, PH included, to 0-1440.
        schedules.forEach {
          it.value.apply {
            hours = listOf(TimeSpan().apply {
              setStart(0)
              setEnd(24 * 60)
            })
            is247 = true
          }
        }
      } else {
        val days = rule.getDays()
        if (days != null) {
          days.forEach {
            // A range with no start day is skipped; a range with no end day covers only the start
            // day.
            val startDayIndex = it.getStartDay()?.ordinal ?: return@forEach
            val endDayIndex = it.getEndDay()?.ordinal ?: startDayIndex
            // If the end ordinal is lower than the start, 7 is added. Example: start 5 and end 0
            // give 5..7, and % 7 turns that into 5, 6 and 0.
            for (dayIndex in startDayIndex..(if (endDayIndex < startDayIndex) endDayIndex + 7 else endDayIndex)) {
              val day = MBPBusinessWeekday.fromIndex(dayIndex % 7)
              schedules[day]?.hours = rule.getTimes() ?: emptyList()
              schedules[day]?.is247 = false
            }
          }
        } else {
          // Only the first holiday of a rule is used, and only if it is of PH type; isPhOff
          // records an off modifier.
          val holiday = rule.getHolidays()?.firstOrNull()
          if (holiday != null && holiday.getType().name == MBPBusinessWeekday.PH.name) {
            schedules[MBPBusinessWeekday.PH]?.hours = rule.getTimes() ?: emptyList()
            schedules[MBPBusinessWeekday.PH]?.is247 = false
            schedules[MBPBusinessWeekday.PH]?.isPhOff = rule.getModifier()?.toString() == RuleModifier.Modifier.OFF.toString()
          }
        }
      }
    }
    // Display texts are recomputed for all eight entries after every rule has been applied.
    schedules.forEach {
      displayTexts[it.key] = it.value.formatHours()
    }
    return displayTexts
  }
}
