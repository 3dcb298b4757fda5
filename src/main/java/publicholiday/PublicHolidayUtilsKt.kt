/*
 * Checks a date by formatting it as yyyy-MM-dd and matching the response's holiday date strings; a
 * null holiday list gives false, and null entries are dropped.
 */
package publicholiday

import app.util.formatDate
import com.mapbox.promoted.model.mbp.MBPPublicHolidayResponse
import java.util.Date

/**
 * APIから取得した祝日のレスポンスか、パラメータのDateが祝日かを判断する関数.
 *
 * 祝日の場合は「true」.
 *
 * @param date 検索対象のDate.
 * @return 祝日の場合は「true」.
 */
fun MBPPublicHolidayResponse.isPublicHoliday(date: Date): Boolean {
    val dateStrings = holidays?.map { it.date }?.mapNotNull { it } ?: return false
    return dateStrings.contains(date.formatDate("yyyy-MM-dd"))
}
