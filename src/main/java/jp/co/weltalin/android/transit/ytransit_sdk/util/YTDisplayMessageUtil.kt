/*
 * Formats weights and durations for display. convertWeightUnitFormat picks kg from 1000 upward,
 * matching the range that convertWeightFormat divides. minuteToDisplayTimeString writes hours and
 * minutes with Japanese suffixes.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.annotation.SuppressLint
import kotlin.math.ceil

object YTDisplayMessageUtil {

  @JvmStatic
  @SuppressLint("DefaultLocale")
  fun convertWeightUnitFormat(weightValue: Double): String {
    return if (1000 <= weightValue) {
      //kg
      "kg"
    } else {
      //g
      "g"
    }
  }

  @JvmStatic
  @SuppressLint("DefaultLocale")
  fun convertWeightFormat(weightValue: Double): String {
    var value = weightValue
    // From 1000 to 9999 the value is rounded up to tenths of a kilogram: 1234 gives "1.3" and 9950
    // gives "10". From 10000 upward, 25300 gives "26". Below 1000 the grams are rounded to a whole
    // number.
    if(1000 <= value && value < 10000) {
      value /= 100
      value =  ceil(value) / 10 //整数部分に切り上げ
      if (value >= 10) {
        value = ceil(value) //10以上の場合整数部分のみ
      } else {
        return value.toString()
      }
    } else if(10000 <= value) {
      value /= 1000
      value = ceil(value) //整数部分に切り上げ
    }
    return String.format("%.0f", value)
  }

  /**
   * 分を[hour]時間[minute]分に変換する
   * @param minute 時間
   * @return 計算した文字列
   */
  @JvmStatic
  fun minuteToDisplayTimeString(minute: Int): String? {
    // Zero or a negative value gives null; 60 gives only the hour part, and 61 gives both parts.
    if (minute <= 0) {
      return null
    }

    val hour = minute / 60
    val realMinute = minute % 60

    var timeStr = ""
    if (hour > 0) {
      timeStr += hour.toString() + "時間"
    }
    if (realMinute > 0) {
      timeStr += realMinute.toString() + "分"
    }
    return timeStr
  }


}
