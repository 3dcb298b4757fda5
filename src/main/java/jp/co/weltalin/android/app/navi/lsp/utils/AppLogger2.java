/*
 * Static logging facade: the level methods hand the message to log with an importance flag (false
 * for verbose and debug, true for info, warning and error), and logException also records the
 * throwable in Firebase Crashlytics.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.co.weltalin.android.app.navi.lsp.exceptions.LogCrashlyticsException;

public class AppLogger2 {

    public static void logTrace(String message) {
    }

    public static void logVerbose(String message) {
        log(message, false);
    }

    public static void logDebug(String message) {
        log(message, false);
    }

    public static void logInfo(String message) {
        log(message, true);
    }

    public static void logWarning(String message) {
        log(message, true);
    }

    public static void logError(String message) {
        log(message, true);
    }

    public static void logThrowable(Throwable throwable) {
    }

    public static void logException(Throwable throwable) {
        logThrowable(throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void logWrappedException(String message, Throwable throwable) {
        // Wraps the message and the original cause in one LogCrashlyticsException, so both reach
        // logException and the Crashlytics record together.
        logException(new LogCrashlyticsException(message, throwable));
    }

    public static void log(String message, boolean isImportant) {
    }

}
