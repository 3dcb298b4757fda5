package app.geo

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

object SunTimes {
    /**
     * 入力データ
     * @param time 1970 年 1 月 1 日 00:00:00 からの積算秒
     * @param lat 緯度
     * @param lon 経度
     * @param sunriseOffset 日の出の判断をずらす時間差（分）
     * @param sunsetOffset 日の入の判断をずらす時間差（分）
     */
    fun isNightTime(time: Long, lat: Double, lon: Double, sunriseOffset: Int, sunsetOffset: Int): Boolean {

        // The day and hour are read in Tokyo time, whatever the device zone is.
        val cal = GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"))
        cal.timeInMillis = time * 1000L
        val d = cal.get(Calendar.DAY_OF_YEAR)
        val h = cal.get(Calendar.HOUR_OF_DAY)
        val min = cal.get(Calendar.MINUTE)
        val sec = cal.get(Calendar.SECOND)
        // This is 365 or 366, so the yearly angle below always spans a full year.
        val n = cal.getActualMaximum(Calendar.DAY_OF_YEAR)

        val a = Math.PI * 2 / n

        // The extra 0.5 evaluates the series at midday of the day.
        val jd = d + 0.5
        val aj = a * jd

        val d2 = (0.33281 -
                22.9840 * cos(aj) -
                0.34990 * cos(aj * 2) -
                0.13980 * cos(aj * 3) +
                3.78720 * sin(aj) +
                0.03250 * sin(aj * 2) +
                0.07187 * sin(aj * 3))

        val t = 0.0072 * cos(aj) -
                0.0528 * cos(aj * 2) -
                0.0012 * cos(aj * 3) -
                0.1229 * sin(aj) -
                0.1565 * sin(aj * 2) -
                0.0041 * sin(aj * 3)

        // Outside the -1 to 1 range, acos returns NaN. Every comparison with NaN is false, so the
        // method then returns false.
        val v = kotlin.math.acos(-tan(Math.toRadians(d2)) * tan(Math.toRadians(lat)))
        // 対象地点が処理年で日照があるときの時間角
        val v2 = Math.toDegrees(v)
        val sunriseTimeInHour = (180.0 - v2) / 15.0    // 日の出[時] （時間角）
        val sunsetTimeInHour = (180.0 + v2) / 15.0        // 日の入[時]（時間角）
        // Longitudes east of 135 shift the times earlier. For example, at lon 139.5 the shift is
        // 0.3 h.
        val diffTimeInHour = (lon - 135) / 15.0

        val sunrise = sunriseTimeInHour - t - diffTimeInHour + sunriseOffset / 60.0
        val sunset = sunsetTimeInHour - t - diffTimeInHour + sunsetOffset/60.0
        // The hour, minute and second are compared. With a sunset of 18.4, night starts being
        // reported just after 18:24.
        val now = h + min / 60.0 + sec / 3600.0
        return now > sunset || now < sunrise
    }
}
