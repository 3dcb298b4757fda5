package jp.co.weltalin.approach;

import android.util.Log;

/**
 * Log output of the deep-link ("approach") classes: debug, warn and info write a message, warn and error a message
 * with the exception that caused it.
 */
public final class ApproachLogger {

    private ApproachLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
