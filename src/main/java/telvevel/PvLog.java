/*
 * Static logging wrapper that sends messages under one fixed tag to android.util.Log, dropping
 * verbose and debug output unless setDebugEnabled has switched debugging on.
 */
package telvevel;

import android.util.Log;

public class PvLog {
    /**
     * Defaults to false, so debug messages are suppressed until enabled.
     */
    private static boolean debugEnabled;

    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean desiredState) {
        debugEnabled = desiredState;
    }

    /**
     * Levels follow android.util.Log's constants (2 verbose through 6 error); the result is what
     * Log returns, or -1 when the message is suppressed or the level is unknown.
     */
    private static int log(int level, String message, Throwable error) {
        // Below info level, only log when debugging is enabled
        if (!isDebugEnabled() && level < 4) {
            return -1;
        }
        if (level == 2) {
            return Log.v("YJPvLibrary", message, error);
        }
        if (level == 3) {
            return Log.d("YJPvLibrary", message, error);
        }
        if (level == 4) {
            return Log.i("YJPvLibrary", message, error);
        }
        if (level == 5) {
            return Log.w("YJPvLibrary", message, error);
        }
        if (level == 6) {
            return Log.e("YJPvLibrary", message, error);
        }
        Log.e("YJPvLibrary", "Invalid Tag : " + level);
        return -1;
    }

    public static int logDebug(String message) {
        return log(3, message, null);
    }

    public static int logWarning(String message) {
        return log(5, message, null);
    }

    public static int logWarningWithException(String message, Throwable error) {
        return log(5, message, error);
    }
}
