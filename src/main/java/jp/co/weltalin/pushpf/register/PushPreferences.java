package jp.co.weltalin.pushpf.register;

import android.content.Context;
import android.content.SharedPreferences;

import common.DeviceInfo;

/**
 * Shared preferences access for Push SDK
 */
public class PushPreferences {
    /**
     * All keys of this class live in one private preferences file under this name.
     */
    private final static String PREFERENCES_KEY = "pushsdk";

    /**
     * Retrieve consumeruri information from preferences
     *
     * @param context Application context
     * @return consumeruri
     */
    public static String getConsumerUri(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // An empty string means no consumeruri is stored, and callers test for it with equals("")
        // or isEmpty().
        return prefs.getString("consumeruri", "");
    }

    /**
     * Retrieve android device id information from preferences
     *
     * @param context Application context
     * @return android device ID
     */
    public static String getDeviceId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // An empty default never matches a real Android ID, so checkStatus then reports a device
        // change.
        return prefs.getString("deviceid", "");
    }

    /**
     * Retrieve time information of last successful token update on PushPF
     *
     * @param context Application context
     * @return Time of Last token update on PushPF
     */
    public static Long getAccessTime(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The default of 0 is treated as expired by checkStatus.
        return prefs.getLong("access_time", 0);
    }

    /**
     * Retrieve version code of App
     * @param context Application context
     * @return Version code of App
     */
    public static Integer getRegVersion(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Integer.MIN_VALUE marks a version that was never saved, and checkStatus tests for it as
        // a negative value.
        return prefs.getInt("regversion", Integer.MIN_VALUE);
    }

    /**
     * Set consumeruri information to preferences
     *
     * @param context Application context
     * @param consumerUri targetConsumerUri
     */
    public static void setConsumerUri(Context context, String consumerUri) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("consumeruri", consumerUri);
        // commit writes synchronously, so the following checkStatus or getConsumerUri call already
        // reads the new value.
        editor.commit();
    }

    /**
     * Set android device id information to preferences
     *
     * @param context Application context
     */
    public static void saveDeviceId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This stores the Android ID current at call time, which checkStatus compares against
        // later.
        editor.putString("deviceid", DeviceInfo.getAndroidId(context));
        editor.commit();
    }

    /**
     * Set access time to preferences
     *
     * @param context Application context
     * @param accessTime targetAccessTime
     */
    public static void setAccessTime(Context context, long accessTime) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("access_time", accessTime);
        // The saved time starts the one-day window checked in checkStatus.
        editor.commit();
    }

    /**
     * Set version code of App to preferences
     *
     * @param context Application context
     */
    public static void saveRegVersion(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This stores the running app's version code, which checkStatus compares to detect an app
        // update.
        editor.putInt("regversion", DeviceInfo.getAppVersionCode(context));
        editor.commit();
    }
}
