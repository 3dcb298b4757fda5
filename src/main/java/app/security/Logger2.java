package app.security;

import android.util.Log;

/**
 * Log output of the login classes, written when its level (an android.util.Log priority) is at least the
 * current one; log() writes at DEBUG.
 */
public final class Logger2 {
    public static final int DEFAULT_LEVEL = Log.INFO;

    private static volatile int level = DEFAULT_LEVEL;

    private Logger2() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    private static void write(int priority, String tag, String message) {
        if (priority >= level) {
            Log.println(priority, tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }
}
