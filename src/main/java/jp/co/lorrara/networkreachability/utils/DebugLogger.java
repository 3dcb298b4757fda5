/*
 * Holds a single switch, read from a boolean preference by init, that gates the four static
 * wrappers around android.util.Log. Until init runs, enabled stays false and every wrapper does
 * nothing.
 */
package jp.co.lorrara.networkreachability.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DebugLogger {
    public static final DebugLogger INSTANCE = new DebugLogger();
    public boolean enabled = false;

    public static void init(Context context) {
        Context c = context;
        if (!(c instanceof Application)) {
            // Any non-Application context is swapped for its application context before the
            // preference store is built.
            c = c.getApplicationContext();
        }
        Reference<Context> refContext = new WeakReference<Context>(c);
        // The weak reference is dereferenced at once while c still holds the context, so the store
        // gets a non-null context; a missing key leaves logging off.
        INSTANCE.enabled = new PreferenceStore(refContext.get()).preferences.getBoolean("pref_key_enable_console_logs_output", false);
    }

    public static void debug(String tag, String message) {
        if (INSTANCE.enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (INSTANCE.enabled) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (INSTANCE.enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (INSTANCE.enabled) {
            Log.w(tag, message);
        }
    }
}
