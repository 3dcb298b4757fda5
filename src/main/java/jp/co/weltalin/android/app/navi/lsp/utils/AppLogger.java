/*
 * Sends short breadcrumb messages to Firebase Crashlytics, prefixing each with the current minute
 * and second; the two-argument form adds a class-name prefix and then hands off to the
 * one-argument form.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

public class AppLogger {

    /**
     * クラッシュレポート用のメッセージを送信する.
     */
    public static void recordMessage(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // メッセージ構成 -------
        // mm:ss + message
        String calendarString = DateFormat.format("mm:ss", Calendar.getInstance()).toString();
        // No separator is added, so "Start" logged at minute 12, second 34 becomes "12:34Start".
        String log = String.format("%s%s", calendarString, message);
        //-----------

        FirebaseCrashlytics.getInstance().log(log);

    }

    public static void recordMessage(String className, String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }
        String _className = (className != null) ? className : "";
        // A null class name becomes empty, so the message is logged as "_message".
        AppLogger.recordMessage(_className + "_" + message);

    }

}
