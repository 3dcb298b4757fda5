/*
 * Resolves Android resources and formats transit time values. The string and dimension helpers
 * read from the shared context held by YTransitSDKManager, while the color and drawable helpers
 * use the caller's context. The time helpers parse 12-character yyyyMMddHHmm strings, checked only
 * by length through checkDateString. isToday compares epoch seconds with a day that starts at
 * 04:00 local time.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.nfc.FormatException
import androidx.core.content.ContextCompat
import java.util.Calendar
import jp.co.weltalin.android.transit.ytransit_sdk.R

internal object ResUtil {

  fun getString(id: Int): String {
    return YTransitSDKManager.context.resources.getString(id)
  }

  fun getString(stringResId: Int, vararg formatArgs: Any?): String {
    return YTransitSDKManager.context.resources.getString(stringResId, *formatArgs)
  }

  fun getColor(context: Context, resId: Int): Int {
    return ContextCompat.getColor(context, resId)
  }

  fun getDrawable(context: Context, resId: Int): Drawable? {
    return ContextCompat.getDrawable(context, resId)
  }

  fun getHexString(context: Context, colorResId: Int): String {
    val colorInt = getColor(context, colorResId)
    // Masking drops the alpha byte, and toHexString adds no zero padding, so an opaque pure blue
    // gives "ff" rather than six digits.
    return Integer.toHexString(colorInt and 0xFFFFFF)
  }

  fun getDimension(dimenResId: Int): Float {
    return YTransitSDKManager.context.resources.getDimension(dimenResId)
  }

  fun getDimensionPixelSize(dimenResId: Int): Int {
    return YTransitSDKManager.context.resources.getDimensionPixelSize(dimenResId)
  }

  /**
   * 時:分の文字列を取得
   */
  @Throws(FormatException::class)
  fun getTimeText(time: String): String {
    if (!checkDateString(time)) {
      throw FormatException("Start Time and Goal Time must be 12 characters.")
    }
    // Characters 8–9 hold the hour and the rest hold the minute, so a string ending in "0905"
    // passes the ints 9 and 5 to the format resource. Non-digit text throws NumberFormatException
    // from parseInt.
    val hour = Integer.parseInt(time.substring(8, 10))
    val minute = Integer.parseInt(time.substring(10))
    return getString(R.string.yt_format_time_with_colon, hour, minute)
  }

  /**
   * 日時(yyyyMMddHHmm)からCalendarを取得
   */
  fun getTimeCalendar(time: String): java.util.Calendar {
    if (!checkDateString(time)) {
      throw FormatException("Start Time and Goal Time must be 12 characters.")
    }
    val year = Integer.parseInt(time.substring(0, 4))
    val month = Integer.parseInt(time.substring(4, 6))
    val day = Integer.parseInt(time.substring(6, 8))
    val hour = Integer.parseInt(time.substring(8, 10))
    val minute = Integer.parseInt(time.substring(10, 12))
    val calendar = java.util.Calendar.getInstance()
    // clear() zeroes the seconds and milliseconds that getInstance filled from the current time.
    // The month is decremented because Calendar months start at 0.
    calendar.clear()
    calendar.set(year, month - 1, day, hour, minute)
    return calendar
  }

  /**
   * @return 時刻の形式が正しければtrue
   */
  private fun checkDateString(time: String?): Boolean {
    return time != null && time.length == 12
  }

  /**
   * 「xx時間xx分」用の文字列を生成する
   * @param totalTime 所要時間(分)
   * @return 時間文字列
   */
  fun convertMinuteToTotalTimeStr(totalTime: Int): String {
    // For 135 minutes the hour is 2 and the minute 15, giving "2" + hour label + "15" + minute
    // label. Below 60 only the minute part appears, so 0 yields "0" with the minute label.
    var minute = totalTime
    var hour = 0
    if (minute >= 60) {
      hour = minute / 60
      minute %= 60
    }

    var time = ""
    if (hour > 0) {
      time += hour.toString() + getString(R.string.yt_label_result_list_hour)
    }
    time += minute.toString() + getString(R.string.yt_label_result_list_min)

    return time
  }

  /**
   * 2色をアルファ値を使用して合成する. 第1引数がアルファ値つきの色コードであることが前提
   * @param argbColorResId アルファ値つきの色コードのカラーリソースID
   * @return 合成した色
   */
  fun blendColors(context: Context, argbColorResId: Int, rgbColorResId: Int): Int {
    val inColor = getColor(context, argbColorResId)
    val outColor = getColor(context, rgbColorResId)
    // α値に基づくインタポレーション
    val k = Color.alpha(inColor) / 255f
    val ik = 1f - k
    return Color.rgb(
        (Color.red(inColor) * k + Color.red(outColor) * ik).toInt(),
        (Color.green(inColor) * k + Color.green(outColor) * ik).toInt(),
        (Color.blue(inColor) * k + Color.blue(outColor) * ik).toInt())
  }

  /**
   * UNIX時間(秒)が今日(4時区切り)の範囲内か判定する
   */
  fun isToday(unixTime: String?): Boolean {
    if (unixTime == null || unixTime.isEmpty()) {
      return false
    }
    // Non-numeric text throws NumberFormatException here; only null and empty input return false.
    val base = unixTime.toLong()

    val calendar = Calendar.getInstance()
    // Before 04:00 the day still belongs to the previous date, so at 02:30 the window runs from
    // yesterday 04:00 to today 04:00.
    if (calendar.get(Calendar.HOUR_OF_DAY) < 4) {
      calendar.add(Calendar.DATE, -1)
    }
    calendar.set(Calendar.HOUR_OF_DAY, 4)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    val startTime = calendar.timeInMillis / 1000 // 秒に変換
    calendar.add(Calendar.DATE, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 4)
    val endTime = calendar.timeInMillis / 1000

    // Both bounds are inclusive, so the 04:00:00 second that ends the window still counts as
    // today.
    return !(startTime > base || base > endTime)
  }

}
