/*
 * Compares dates and times of day using Calendar in the default time zone. compareDates orders two
 * dates by calendar day, and isTimeInRange checks a minute of the day against a window that may
 * cross midnight.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    /**
     * Returns 0 when the field matches, 1 when the origin's value is smaller and -1 when it is
     * larger. For example, origin month 3 against argument month 5 gives 1.
     */
    private static int compareField(Calendar calorgin, Calendar calargs, int dateunit) {
        return calorgin.get(dateunit) == calargs.get(dateunit) ? 0 : calorgin.get(dateunit) < calargs.get(dateunit) ? 1 : -1;
    }

    /**
     * Compares year, then month, then day of month, stopping at the first difference. Hours and
     * smaller fields never count, so two moments on the same day give 0.
     */
    public static int compareDates(Date dateOrgin, Date dateArgs) {

        Calendar calOrigin = Calendar.getInstance();
        calOrigin.setTime(dateOrgin);

        Calendar calArgs = Calendar.getInstance();
        calArgs.setTime(dateArgs);

        int resultCompare = compareField(calOrigin, calArgs, Calendar.YEAR);
        if (resultCompare != 0) {
            return resultCompare;
        }
        resultCompare = compareField(calOrigin, calArgs, Calendar.MONTH);
        if (resultCompare != 0) {
            return resultCompare;
        }
        resultCompare = compareField(calOrigin, calArgs, Calendar.DATE);
        return resultCompare;
    }

    public static boolean isTimeInRange(final int beginHour, final int beginMinute, final int endHour, final int endMinute, final int hour, final int minute) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(Calendar.HOUR_OF_DAY, beginHour);
        beginTime.set(Calendar.MINUTE, beginMinute);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);

        Calendar finishTime = Calendar.getInstance();
        finishTime.set(Calendar.HOUR_OF_DAY, endHour);
        finishTime.set(Calendar.MINUTE, endMinute);
        finishTime.set(Calendar.SECOND, 0);
        finishTime.set(Calendar.MILLISECOND, 0);

        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, hour);
        currentTime.set(Calendar.MINUTE, minute);
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);

        // When begin equals end, only that same minute matches. Any other current time falls to
        // the next branch, where begin ≤ current < end cannot hold, so the result is false.
        if (beginTime.compareTo(finishTime) == 0 && beginTime.compareTo(currentTime) == 0) {
            return true;
        } else if (beginTime.compareTo(finishTime) <= 0) {
            return currentTime.compareTo(beginTime) >= 0 && currentTime.compareTo(finishTime) < 0;
        } else {
            if (currentTime.compareTo(finishTime) < 0) return true;
            else return currentTime.compareTo(beginTime) >= 0;
        }
    }

}
