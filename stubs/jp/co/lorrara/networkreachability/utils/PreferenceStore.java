package jp.co.lorrara.networkreachability.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the network reachability SDK's settings store (the SDK is not in this project): the
 * preferences that its settings keys (console logs, ping test ...) are read from, the app's
 * default preferences.
 */
public class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
