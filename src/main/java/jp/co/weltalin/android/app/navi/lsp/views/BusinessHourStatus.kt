/*
 * Decides which opening-hours tag and time line to show for a place at a given moment, from a map
 * of per-date BusinessHourEntity values keyed by DateUtils2.formatter.formatDate strings.
 * updateStatus first hides the label, the time text and the layout. It then tries its checks in a
 * fixed order: yesterday's last slot, today's status, then tomorrow opening soon. It stops at the
 * first check that reports it has drawn something. Only when all of them fail does it show the
 * closed tag, followed by either today's next start time or tomorrow's first start time with its
 * weekday. isHospital is set at the start of each update and picks the medical-examination wording
 * for every tag and prefix.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.poi.getEndTimeText
import app.poi.getStartTimeAt
import app.poi.getStartTimeText
import app.poi.isEndingSoon
import app.poi.isOpenAt
import app.poi.isOpeningSoon
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.BusinessHourEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.TimeEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils2
import jp.co.weltalin.android.apps.map.R
import java.util.Calendar

/**
 * 営業時間のステータスを表示する
 */
class BusinessHourStatus(
    private val context: Context,
    private val timeLayout: LinearLayout,
    private val labelTextView: TextView,
    private val timeTextView: TextView
) {
    /**
     * Rewritten by every updateStatus call that has a non-null map; the show helpers read it, so
     * they must run only after it is set.
     */
    private var isHospital = false

    /**
     * 時刻に関するビューを表示する
     */
    fun updateStatus(
        businessHourEntityMap: Map<String, BusinessHourEntity>?,
        placeResultType: PlaceResultType,
        currentTime: Calendar = Calendar.getInstance()
    ) {
        // ステータス、営業時間を非表示にする
        labelTextView.visibility = View.GONE
        timeTextView.visibility = View.GONE
        timeLayout.visibility = View.GONE
        // A null map leaves all three views hidden.
        businessHourEntityMap ?: return

        isHospital = (PlaceResultType.HOSPITAL == placeResultType)

        // Checked first: yesterday's last slot is judged against the current time, and if it still
        // counts as open, its close time and tag take the place of today's status.
        if (checkYesterdayOpen(businessHourEntityMap, currentTime)) {
            return
        }

        if (showTodayStatus(businessHourEntityMap, currentTime)) {
            return
        }

        // A true return here also covers a missing tomorrow entry or one with a null time list,
        // which ends the update without the closed tag.
        if (checkTomorrowOpen(businessHourEntityMap, currentTime)) {
            return
        }

        // Reached only when no earlier step drew anything; the closed tag is set before the time
        // line so that one of the next two steps can add a start time beside it.
        showClosed()
        if (showCloseTimeIfOpen(businessHourEntityMap, currentTime)) {
            return
        }

        // Shows nothing if tomorrow is missing, a holiday, or has no slots, leaving only the
        // closed tag.
        showNextOpenTomorrow(businessHourEntityMap, currentTime)
    }

    private fun showTodayStatus(
        businessHourEntityMap: Map<String, BusinessHourEntity>,
        currentTime: Calendar
    ): Boolean {
        // A date with no entry returns false so updateStatus moves on to the tomorrow check.
        val businessHourEntity =
            businessHourEntityMap[DateUtils2.formatter.formatDate(currentTime.time)] ?: return false

        return when {
            // A holiday counts as handled even when tomorrow has no open time to add, so the
            // closed tag is never shown for it.
            businessHourEntity.businessHoliday -> {
                showHoliday()
                showNextOpenTomorrow(businessHourEntityMap, currentTime)
                true
            }
            businessHourEntity.openTwentyFourHours -> {
                showOpen24Hours()
                true
            }
            else ->
                businessHourEntity
                    .timeList
                    ?.run { checkTodayTimeList(this, currentTime) }
                    ?: false
        }
    }

    /**
     * Shows the start of the first slot today whose start is still after now. For example, at
     * 14:30 with slots 11:00–14:00 and 17:00–22:00 it shows 17:00. It returns false if no slot
     * starts later or today is a holiday.
     */
    private fun showCloseTimeIfOpen(
        businessHourEntityMap: Map<String, BusinessHourEntity>,
        currentTime: Calendar
    ): Boolean {
        val businessHourEntity =
            businessHourEntityMap[DateUtils2.formatter.formatDate(currentTime.time)] ?: return false

        // 本日これから始まる営業時間の開始時刻を表示
        return businessHourEntity.takeIf { !it.businessHoliday }
            ?.timeList
            ?.find { currentTime.before(it.getStartTimeAt(currentTime)) }
            ?.let {
                showOpenTime(it)
                true
            }
            ?: false
    }

    /**
     * Works on a separate Calendar set to the same instant one day later, so the caller's
     * currentTime is not changed.
     */
    private fun checkTomorrowOpen(
        businessHourEntityMap: Map<String, BusinessHourEntity>,
        currentTime: Calendar
    ): Boolean {
        // 明日の「営業時間」を判定
        val tomorrow = Calendar.getInstance().apply {
            setTimeInMillis(currentTime.timeInMillis)
            add(Calendar.DATE, 1)
        }
        // A missing tomorrow entry yields true, the same as an entry with no time list.
        return businessHourEntityMap[DateUtils2.formatter.formatDate(tomorrow.time)]?.run {
            checkTomorrowTimeList(this, tomorrow, currentTime)
        } ?: true
    }

    private fun showClosed() {
        showTag(R.color.alert_ui2021, if (isHospital) R.string.tag_closed_medical_examination else R.string.tag_closed)
    }

    private fun checkYesterdayOpen(
        businessHourEntityMap: Map<String, BusinessHourEntity>,
        currentTime: Calendar
    ): Boolean {
        // 昨日の「営業時間」を判定
        val yesterday = Calendar.getInstance().apply {
            setTimeInMillis(currentTime.timeInMillis)
            add(Calendar.DATE, -1)
        }
        // No entry, or an empty or null slot list, yields false.
        return businessHourEntityMap.get(DateUtils2.formatter.formatDate(yesterday.time))
            ?.run { checkYesterdayTimeList(this, yesterday, currentTime) }
            ?: false
    }

    /**
     * Each tag call overwrites the label text and colour; the time line is set separately by
     * showOpenTime and showCloseTime.
     */
    private fun showTag(@ColorRes textColor: Int, @StringRes text: Int) {
        labelTextView.setTextColor(ContextCompat.getColor(context, textColor))
        labelTextView.setText(text)
        timeLayout.visibility = View.VISIBLE
        labelTextView.visibility = View.VISIBLE
    }

    /**
     * calendar is the current day; tomorrow's first slot start is shown with tomorrow's weekday,
     * passed to DateTimeUtil.weekdayHalfName as epoch seconds (timeInMillis / 1000).
     */
    private fun showNextOpenTomorrow(
        businessHourEntityMap: Map<String, BusinessHourEntity>,
        calendar: Calendar
    ) {
        val tomorrow = Calendar.getInstance().apply {
            setTimeInMillis(calendar.timeInMillis)
            add(Calendar.DATE, 1)
        }
        val businessHourEntity =
            businessHourEntityMap[DateUtils2.formatter.formatDate(tomorrow.time)] ?: return

        if (businessHourEntity.businessHoliday) {
            return
        }

        businessHourEntity
            .timeList
            ?.firstOrNull()
            ?.let { showOpenTime(it, tomorrow.timeInMillis / 1000) }
    }

    private fun showOpenSoon() {
        showTag(R.color.basic_orange_ui2021, if (isHospital) R.string.tag_open_soon_medical_examination else R.string.tag_open_soon)
    }

    private fun showOpen24Hours() {
        showTag(R.color.basic_green_ui2021, if (isHospital) R.string.tag_open_24_medical_examination else R.string.tag_open_24)
    }

    private fun showOpenNow() {
        showTag(R.color.basic_green_ui2021, if (isHospital) R.string.tag_open_now_medical_examination else R.string.tag_open_now)
    }

    private fun showHoliday() {
        showTag(R.color.common_secondary_text_ui2021, if (isHospital) R.string.tag_holiday_medical_examination else R.string.tag_holiday)
    }

    private fun showClosingSoon() {
        showTag(R.color.basic_orange_ui2021, if (isHospital) R.string.tag_close_soon_medical_examination else R.string.tag_close_soon)
    }

    /**
     * Without dayOfWeekTime the weekday part is empty, so the text ends with the start time and a
     * trailing space.
     */
    private fun showOpenTime(timeEntity: TimeEntity, dayOfWeekTime: Long? = null) {
        val prefix = if (isHospital)
            context.getString(R.string.prefix_open_time_medical_examination)
        else
            context.getString(R.string.prefix_open_time)
        val yobi = dayOfWeekTime?.let { DateTimeUtil.weekdayHalfName(it) } ?: ""
        timeTextView.text = "$prefix ${timeEntity.getStartTimeText(context)} $yobi"
        timeTextView.visibility = View.VISIBLE
    }

    private fun showCloseTime(timeEntity: TimeEntity) {
        val prefix = if (isHospital)
            context.getString(R.string.prefix_close_time_medical_examination)
        else
            context.getString(R.string.prefix_close_time)
        timeTextView.text = "$prefix ${timeEntity.getEndTimeText(context)}"
        timeTextView.visibility = View.VISIBLE
    }

    /**
     * Slots are tested in list order, and the first that is open now or opening soon decides the
     * result; later slots are not reached once one matches.
     */
    private fun checkTodayTimeList(timeListEntity: List<TimeEntity>, currentTime: Calendar): Boolean {
        for (timeEntity in timeListEntity) {
            when {
                showOpenOrClosingStatus(timeEntity, currentTime, currentTime) -> return true
                timeEntity.isOpeningSoon(currentTime, currentTime) -> {
                    showOpenSoon()
                    showOpenTime(timeEntity)
                    return true
                }
            }
        }
        return false
    }

    /**
     * calendar is the day the slot belongs to (today or yesterday) and currentTime the moment
     * being judged. When the slot is open, the close time is always shown, and the tag is
     * closing-soon or open-now depending on isEndingSoon.
     */
    private fun showOpenOrClosingStatus(
        timeEntity: TimeEntity,
        calendar: Calendar,
        currentTime: Calendar
    ) = if (timeEntity.isOpenAt(calendar, currentTime)) {
        // 営業中の時
        showCloseTime(timeEntity)
        if (timeEntity.isEndingSoon(calendar, currentTime)) {
            // 閉店間近の時
            showClosingSoon()
        } else {
            // 閉店間近でないとき
            showOpenNow()
        }
        true
    } else {
        false
    }

    /**
     * 「今日の営業時間」が一つもなかった（定休日判定も含む）場合、「明日の営業時間」を確認
     * @return 開店間近を検知した場合、または営業時間が未設定の場合は true
     */
    private fun checkTomorrowTimeList(
        businessHourEntity: BusinessHourEntity,
        tomorrow: Calendar,
        currentTime: Calendar
    ): Boolean {
        return when {
            businessHourEntity.businessHoliday ->
                false // 定休日だった場合は何もしない。
            businessHourEntity.timeList == null ->
                true
            // Only tomorrow's first slot is tested, against tomorrow's date; an empty list falls
            // through to false. The open time is shown without a weekday.
            businessHourEntity.timeList?.firstOrNull()?.isOpeningSoon(tomorrow, currentTime) ?: false -> {
                showOpenSoon() // 開店間近
                showOpenTime(businessHourEntity.timeList!![0])
                true
            }
            else -> false
        }
    }

    private fun checkYesterdayTimeList(
        businessHourEntity: BusinessHourEntity,
        yesterday: Calendar,
        currentTime: Calendar
    ): Boolean {
        // Only yesterday's last slot is judged against the current time; earlier slots of
        // yesterday are ignored.
        val list = businessHourEntity.timeList?.takeIf { it.isNotEmpty() } ?: return false
        // 営業時間を再判定
        return showOpenOrClosingStatus(
            list[list.size - 1],
            yesterday,
            currentTime
        )
    }
}
