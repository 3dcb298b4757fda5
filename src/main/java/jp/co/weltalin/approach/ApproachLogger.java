package jp.co.weltalin.approach;

import android.util.Log;

/**
 * Log output of the deep-link ("approach") classes: a, c and e write a message, b and d a message with the
 * exception that caused it.
 */
public final class ApproachLogger {

    private ApproachLogger() {
    }

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    public static void d(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }
}
