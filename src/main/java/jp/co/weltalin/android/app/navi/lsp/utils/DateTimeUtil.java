/*
 * Turns numbers, dates and strings into Japanese display text for durations, dates, times and
 * weekdays, and compares a date with the current clock minute. All duration text comes from one
 * private routine. It splits a value into days, hours and minutes, builds each part from string
 * resources through ResourceUtils, and picks a layout by FormatType. Each date helper creates a
 * fresh SimpleDateFormat per call, mostly with the Japanese locale and, where set, a UTC or
 * Asia/Tokyo zone. Parse failures are logged or ignored, and most helpers then return an empty
 * string.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.weltalin.android.apps.map.R;

public class DateTimeUtil {
    /**
     * 時間数を概略の所要時間表記に変換する
     * @param hours hours
     * @return formatted hour string, "-" if hours is null
     */
    public static String formatHoursSummary(final Double hours) {
        // Null yields "-". Otherwise the value times 60 is truncated toward zero by the int cast
        // and formatted in the FULL_SUMMARY layout.
        return hours == null ? "-" : formatDuration((int)(hours * 60), FormatType.FULL_SUMMARY);
    }
    public static String formatHoursFull(final Double hours) {
        // Same conversion as formatHoursSummary, but the FULL layout shows hours plus minutes with
        // no rounding to days or whole hours.
        return hours == null ? "-" : formatDuration((int)(hours * 60), FormatType.FULL);
    }
    private static String formatDuration(int minutesTotal, FormatType type) {
        final String hour;
        final String nextHour;
        final String days;
        final String nextDays;
        double dHours = minutesTotal / 60.0;

        // The argument over 60 is rounded up to a whole number, which is then split into whole
        // hours and a remainder below 60. For example, an argument of 3900 gives 65, so hours=1
        // and minutes=5.
        int minutes = (int) Math.ceil(dHours);
        int hours = (int) Math.floor(minutes / 60.0);
        minutes = minutes % 60;
        // Integer division, so 47 hours count as one day.
        int days1 = hours / 24;
        String duration;

        // 分
        if (minutes > 0) {
            // Minute text appears only for a non-zero remainder, so exact hours carry no minute
            // part.
            duration = ResourceUtils.getFormattedString(R.string.common_date_time_min, minutes);
        } else {
            duration = "";
        }
        // 時間
        if (hours > 0) {
            hour = ResourceUtils.getFormattedString(R.string.common_date_time_hour, hours);
            // The count plus one is kept so FULL_SUMMARY can round up without formatting again.
            nextHour = ResourceUtils.getFormattedString(R.string.common_date_time_hour, hours + 1);
        } else {
            hour = "";
            nextHour = "";
        }

        // 日
        if (days1 > 0) {
            days = ResourceUtils.getFormattedString(R.string.common_date_time_day, days1);
            // Day text and the next day's text are built the same way as the hour pair above.
            nextDays = ResourceUtils.getFormattedString(R.string.common_date_time_day, days1 + 1);
        } else {
            days = "";
            nextDays = "";
        }

        // 00分, 00時間00分, 00時間などの表記
        switch (type) {
            case SHORT:
                // Shows hours with any minutes appended. Without hours it keeps the minute text,
                // and with neither it uses the under-one-minute text.
                if (hours > 0) duration = hour + duration;
                else if (minutes <= 0) duration = ResourceUtils.getString(R.string.common_date_time_less_1_minute);
                break;
            case FULL_SUMMARY:
                // A day or more shows days only, rounded up when 12 or more hours are left:
                // hours=36 leaves 12 and gives the two-day text, while hours=30 leaves 6 and gives
                // the one-day text. Ten to 23 hours show hours only, rounded up at 30 minutes.
                // Fewer than ten hours show hours and minutes.
                if (hours <= 0 && minutes <= 0) duration = ResourceUtils.getString(R.string.common_date_time_less_1_minute);
                else if (days1 >= 1) {
                    if (hours % 24 >= 12) duration = nextDays;
                    else duration = days;
                } else if (hours >= 10) {
                    if (minutes >= 30) {
                        // Rounding 23h30m up would read as 24 hours, so the one-day text is used
                        // instead.
                        if (hours == 23) duration = ResourceUtils.getFormattedString(R.string.common_date_time_day, 1);
                        else duration = nextHour;
                    } else {
                        duration = hour;
                    }
                } else duration = hour + duration;
                break;
            case DECIMAL:
            	if (hours > 0) {
                    // Total minutes over 60, rounded to tenths. For hours=1 and minutes=20,
                    // 80/60=1.333 and round(13.33)=13, so the one-decimal pattern gets 1.3. For
                    // hours=1 and minutes=57, the value rounds to 20, whose tenth digit is zero,
                    // so the integer pattern gets 2.
                    int allMinutes = ((hours * 60) + minutes);
                    double dCalcHours = allMinutes / 60.0;
                    int calcHours = (int) Math.round(dCalcHours * 10);
                    if ((calcHours % 10) > 0) {
                        duration = String.format(ResourceUtils.getString(R.string.common_date_time_format_hours1), (calcHours / 10.0));
                    } else {
                        duration = String.format(ResourceUtils.getString(R.string.common_date_time_format_hours2), calcHours / 10);
                    }
                } else if (minutes <= 0) {
                    duration = ResourceUtils.getString(R.string.common_date_time_less_1_minute);
                }
                break;
            case FULL:
                // Hours followed by minutes, exactly as computed; zero gives the under-one-minute
                // text.
                if (hours <= 0 && minutes <= 0) duration = ResourceUtils.getString(R.string.common_date_time_less_1_minute);
                else duration=hour + duration;
                break;
        }
        return duration;
    }
    private enum FormatType {
        FULL,
        FULL_SUMMARY,
        SHORT,
        DECIMAL
    }

    /**
     *
     * UTC yyyyMMddHHmmss -> 月日（曜日）
     *
     */
    public static String formatUtcCompactDate(String utcDate) {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Input is read as UTC. formatMonthDayWeekday sets no zone, so the output follows the
        // device's default zone. A parse failure is logged and returns "".
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String pettern = "";
        Date date = new Date();
        try {
            date = isoFormat.parse(utcDate);
        } catch (ParseException e) {
            AppLogger2.logThrowable(e);
            return "";
        }
        if(date != null){
            pettern = formatMonthDayWeekday(date);
        }
        return pettern;
    }

    // yyyy-MM-dd -> 月日（曜日）
    public static String formatDateToMonthDayWeekday(String date) {
        // No zone is set on either side, so both parsing and output use the default zone and the
        // calendar date is kept.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        try {
            return formatMonthDayWeekday(format.parse(date));
        } catch (ParseException e) {
            AppLogger2.logThrowable(e);
            return "";
        }
    }

    public static String formatMonthDayWeekday(Date date) {
        // The output pattern comes from a string resource, and the Japanese locale fixes the month
        // and weekday names.
        SimpleDateFormat format = new SimpleDateFormat(ResourceUtils.getString(R.string.common_date_time_format_mde), Locale.JAPAN);
        return format.format(date);
    }

    public static String formatYearMonthDayWeekday(Date date) {
        SimpleDateFormat yearFormat = new SimpleDateFormat(ResourceUtils.getString(R.string.common_date_time_format_yyyymmdde), Locale.JAPAN);
        return yearFormat.format(date);
    }

    // yyyyMMddHHmm to HH:mm
    public static String formatTime(long dateInyyyyMMddHHmm){
        DateFormat inputDateFormatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        DateFormat outputDateFormatter = new SimpleDateFormat("HH:mm", Locale.JAPAN);
        Date date = new Date();
        try {
            // The number is turned into its decimal digits and parsed as yyyyMMddHHmm. If parsing
            // fails, the message is logged at debug level and the current time is formatted
            // instead.
            date = inputDateFormatter.parse(String.valueOf(dateInyyyyMMddHHmm));
        } catch (ParseException e) {
            AppLogger2.logDebug(e.getMessage());
        }
        return outputDateFormatter.format(date);
    }

    // UTC -> 東京時間 M/d
    public static String formatUtcToTokyoMonthDay(String utcDate) {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        // UTC input is moved to Tokyo time before taking month and day, so input at 15:00 UTC or
        // later shows the following day. A parse failure returns "".
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatted = "";

        SimpleDateFormat format = new SimpleDateFormat("M/d", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        try {
            formatted = format.format(isoFormat.parse(utcDate));
        } catch (ParseException e) {
            // ignore error
        }
        return formatted;

    }

    // yyyy-MM-dd'T'HH:mm (東京時間) -> yyyy/M
    public static String formatYearMonth(String utcDate) {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        // Input is read as Tokyo time, but the output format has no zone, so the year and month
        // follow the device's default zone.
        isoFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        String patternInMonth = "";

        SimpleDateFormat outputYearMonthFormat = new SimpleDateFormat("yyyy/M", Locale.JAPAN);

        try {
            patternInMonth = outputYearMonthFormat.format(isoFormat.parse(utcDate));
        } catch (ParseException e) {
            // ignore error
        }
        return patternInMonth;
    }

    // yyyy-MM-dd -> yyyy/M/d 東京時間は変換しない date only
    @SuppressLint("SimpleDateFormat")
    public static String formatDateSlashed(String date) {
        // Null returns "". Both formats use Asia/Tokyo, so the date is never shifted; a parse
        // failure or null result also returns "".
        if (date == null) return "";
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
        isoFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        try {
            Date d = isoFormat.parse(date);
            if (d != null) return format.format(d);
        } catch (ParseException e) {
            // ignore error
        }
        return "";
    }

    public static String formatMonthDay(final long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        SimpleDateFormat sf = new SimpleDateFormat("M/d", Locale.JAPAN);
        String formatted = "";
        Date value = new Date();
        try {
            // Same digit parsing as formatTime, and the current date is used if parsing fails. M/d
            // drops leading zeros.
            value = sdf.parse(String.valueOf(time));
        } catch (ParseException e) {
            AppLogger2.logDebug(e.getMessage());
        }
        if (value != null) {
            formatted = sf.format(value);
        }
        return formatted;
    }

    public static String formatHourMinute(final long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        // H:mm drops the hour's leading zero, unlike the HH:mm used by formatTime.
        SimpleDateFormat sf = new SimpleDateFormat("H:mm", Locale.JAPAN);
        Date value = new Date();
        try {
            value = sdf.parse(String.valueOf(time));
        } catch (ParseException e) {
            AppLogger2.logDebug(e.getMessage());
        }
        return sf.format(value);
    }

    /*
     * 端末のロケールで "H:mm"
     * */
    public static String formatHourMinuteLocal(Date date) {
        // Uses the device's default locale and zone rather than the Japanese locale.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.getDefault());
        return sdf.format(date);
    }

    /*
     * 絶対時間に "HH:mm"
     * */
    public static String formatTimeHHmm(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }
    public static String formatCompactDateTime(Date date) {
        // Second-precision output in the default zone, the same shape formatUtcCompactDate reads.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).format(date);
    }

    public static String formatJapaneseDate(String utcDate) {
        // UTC input is shown as a full Japanese year-month-day in Tokyo time, or "" if parsing
        // fails.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatted = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        try {
            formatted = format.format(isoFormat.parse(utcDate));
        } catch (ParseException e) {
            // ignore error
        }
        return formatted;
    }

    /*
     * epoch seconds -> MM/dd
     * */
    public static String formatMonthDaySlash(long epochSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM'/'dd", Locale.JAPAN);
        // Seconds times 1000 gives milliseconds. The quotes keep the slash literal, and the
        // default zone decides the day. The text is logged at debug level before it is returned.
        Date date = new Date(epochSec * 1000L);
        AppLogger2.logDebug(sdf.format(date));
        return sdf.format(date);
    }

    /*
     * epoch seconds -> yyyyMMdd
     */
    public static String formatCompactDay(long epochSec) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        // Same as formatMonthDaySlash but in compact year-month-day form, also logged before it is
        // returned.
        Date date = new Date(epochSec * 1000L);
        AppLogger2.logDebug(sdf.format(date));
        return sdf.format(date);
    }

    public static String weekdayName(long epochSec) {
        // The calendar uses the device's default zone, so the weekday is the one at that instant
        // in the device's zone. Each of the seven cases returns a resource string.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSec * 1000L);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return ResourceUtils.getString(R.string.common_date_time_sunday);
            case Calendar.MONDAY:
                return ResourceUtils.getString(R.string.common_date_time_monday);
            case Calendar.TUESDAY:
                return ResourceUtils.getString(R.string.common_date_time_tuesday);
            case Calendar.WEDNESDAY:
                return ResourceUtils.getString(R.string.common_date_time_wednesday);
            case Calendar.THURSDAY:
                return ResourceUtils.getString(R.string.common_date_time_thursday);
            case Calendar.FRIDAY:
                return ResourceUtils.getString(R.string.common_date_time_friday);
            case Calendar.SATURDAY:
                return ResourceUtils.getString(R.string.common_date_time_saturday);
        }
        return "";
    }

    public static String weekdayHalfName(long epochSec) {
        // Same lookup as weekdayName, using the _half resources.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSec * 1000L);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return ResourceUtils.getString(R.string.common_date_time_sunday_half);
            case Calendar.MONDAY:
                return ResourceUtils.getString(R.string.common_date_time_monday_half);
            case Calendar.TUESDAY:
                return ResourceUtils.getString(R.string.common_date_time_tuesday_half);
            case Calendar.WEDNESDAY:
                return ResourceUtils.getString(R.string.common_date_time_wednesday_half);
            case Calendar.THURSDAY:
                return ResourceUtils.getString(R.string.common_date_time_thursday_half);
            case Calendar.FRIDAY:
                return ResourceUtils.getString(R.string.common_date_time_friday_half);
            case Calendar.SATURDAY:
                return ResourceUtils.getString(R.string.common_date_time_saturday_half);
        }
        return "";
    }

    private static long toEpochSeconds(Calendar calendar) {
        // Integer division drops the milliseconds.
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * 秒を切り捨てた現在時刻との差が1分未満かどうか
     */
    public static boolean isSameMinute(Date ariDate) {
        // Only the seconds field is cleared. Milliseconds stay, and toEpochSeconds drops them.
        // Both values become exact minute marks, so the result is true only when both fall in the
        // same clock minute: 10:05:40 and 10:05:10 give a delta of 0 and true, while 10:05:40 and
        // 10:04:59 give a delta of 60 and false.
        Calendar nowDate = Calendar.getInstance();
        Calendar ari = Calendar.getInstance();
        ari.setTime(ariDate);

        nowDate.set(Calendar.SECOND, 0);
        ari.set(Calendar.SECOND, 0);
        long deltaTime = toEpochSeconds(nowDate) - toEpochSeconds(ari);
        return Math.abs(deltaTime) < 60L;
    }

    public static boolean isWithinTenMinutes(boolean searchTimeChanged,Date ariDate) {
        // With a changed search time the result is always true. Otherwise it is true when the two
        // minutes are 600 seconds or more apart in either direction. Seconds are dropped as in
        // isSameMinute.
        Calendar nowDate = Calendar.getInstance();
        Calendar ari = Calendar.getInstance();
        ari.setTime(ariDate);

        nowDate.set(Calendar.SECOND, 0);
        ari.set(Calendar.SECOND, 0);
        // Positive when ariDate lies in an earlier minute than now.
        long deltaTime = toEpochSeconds(nowDate) - toEpochSeconds(ari);
        long TEN_MINUTE = 60 * 10;
        if (searchTimeChanged) {
            return true;
        } else {
            return Math.abs(deltaTime) >= TEN_MINUTE;
        }
    }
}
