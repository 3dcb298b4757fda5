/*
 * Static helpers for string trimming, padding, date formatting and int-list joining and splitting,
 * plus a connectivity check that reports false when it lacks a context, permission or service.
 */
package jp.co.lorrara.networkreachability.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtils {

    /**
     * Tag for the null-context warning in isNetworkConnected.
     */
    public static final String TAG = "a";

    public static final boolean IS_ENABLED;

    static {
        IS_ENABLED = true;
    }

    /**
     * Cuts to the first maxLength characters, e.g. truncate("abcdef", 3) gives "abc"; shorter
     * strings and null come back unchanged.
     */
    public static String truncate(String s, int maxLength) {
        if (s == null)
            return null;
        if (s.length() > maxLength)
            return s.substring(0, maxLength);
        return s;
    }

    /**
     * set padding
     * @param value
     * @param pad
     * @param length
     * @return string
     */
    public static String padLeft(String value, String pad, int length) {
        // pad is added once per missing character, so padLeft("7", "0", 3) gives "007", while
        // padLeft("7", "ab", 3) gives "abab7".
        StringBuilder buf = new StringBuilder();
        if (value.length() < length) {
            for(int i = 0; i < length - value.length(); i++ ) {
                buf.append(pad);
            }
        }
        buf.append(value);
        return buf.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter each call gives millisecond-precision text in US locale and the default
        // time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return fmt.format(date);
    }

    /**
     * Separator goes only between items: {1, 2, 3} with "," gives "1,2,3".
     */
    public static String joinInts(int[] ints, String separator) {
        if (ints.length == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            if (i != 0) {
                buf.append(separator);
            }
            buf.append(ints[i]);
        }
        return buf.toString();
    }

    /**
     * determine if connected to the network
     * @return true:connect
     */
    public static boolean isNetworkConnected(Context appliContext) {
        if (appliContext == null) {
            DebugLogger.warn(TAG, "isNetworkConnected: Context is null.");
            return false;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(appliContext, Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE granted, reports not connected instead of querying the
        // system.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) appliContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo info = mgr.getActiveNetworkInfo();

        // No active network counts as not connected.
        return (info != null) && (info.isConnected());
    }

    public static int[] splitToInts(String split_str, String regex) {
        // null character or blank
        if (TextUtils.isEmpty(split_str)) {
            return new int[0];
        }
        // split
        String[] split = split_str.split(regex);
        // split can give an empty array, as for ",," split on ",", since trailing empty strings
        // are dropped.
        if (split.length == 0) {
            return new int[0];
        }
        int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // Any token that is not a whole number, such as the empty middle token of "1,,2",
            // throws NumberFormatException.
            ints[i] = Integer.valueOf(split[i]);
        }
        return ints;
    }
}
