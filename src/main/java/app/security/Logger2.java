package app.security;

import android.util.Log;

/**
 * Log output of the login SDK: messages below the set level are dropped.
 */
public final class Logger2 {
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int NONE = Integer.MAX_VALUE;

    /** The level the SDK starts with: warnings and errors. */
    public static final int DEFAULT_LEVEL = WARN;

    private static int logLevel = DEFAULT_LEVEL;

    private Logger2() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static void write(int level, String tag, String message) {
        if (level >= logLevel) {
            Log.println(level, tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        write(DEBUG, tag, message);
    }

    public static void debug(String tag, String message) {
        write(DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        write(INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        write(WARN, tag, message);
    }

    public static void error(String tag, String message) {
        write(ERROR, tag, message);
    }
}
