package logging;

import android.util.Log;

/**
 * Log calls of the navigation code, each with a tag and a message: debug and info lines go to the
 * Android log, warnings and errors also to the logger that {@link LogManager} holds.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logValue(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        LogManager.getLogger().logWarning(tag + ": " + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        LogManager.getLogger().logError(tag + ": " + message, null);
    }

    public static void error(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
        LogManager.getLogger().logError(tag, e);
    }
}
