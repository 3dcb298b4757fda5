/*
 * Parses a long written in year-month-day-hour-minute digit order into a Date through one shared
 * formatter. The method locks the class because SimpleDateFormat is not thread-safe, and it
 * returns null when parsing fails.
 */
package jp.co.weltalin.android.navikit.route.detailsearch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Compact date parser for yyyyMMddHHmm format
 */
public class CompactDateParser {

    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);

    public static synchronized Date parse(long compactDate) {
        try {
            return formatter.parse(String.valueOf(compactDate));
        } catch (ParseException ignore) {
            return null;
        }
    }
}
