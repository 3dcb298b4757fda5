/*
 * Keeps an identifier in private shared preferences under a shared key, an app key and a
 * timestamp, and pushes the shared value into the WebView cookie store as cookie B. Both sync
 * methods first reload the instance field from the shared key, so a null stored value clears the
 * field and skips the cookie work. syncTelveVel keeps a static CookieSyncManager that
 * stopTelveVelSync later stops, while syncTelveVelOnce writes the cookie and flushes it directly.
 */
package telvevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class TelveVelSync {
    /**
     * Static, so one manager is shared by all instances, and a later syncTelveVel replaces the
     * earlier one.
     */
    private static CookieSyncManager syncManager;
    private String telvevel;

    /**
     * A new instance holds no value. getTelveVel returns null until a sync or setTelveVel runs.
     */
    public TelveVelSync() {
        clearTelveVel();
    }

    public static void migrateTelveVel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE);
        String sharedTelveVel = sharedPreferences.getString("SHAREDBCOOKIE", null);
        String appTelveVel = sharedPreferences.getString("APPBCOOKIE", null);
        // Copies only when a shared value exists and no app value does, so an existing app value
        // is never overwritten.
        if (sharedTelveVel == null || appTelveVel != null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("APPBCOOKIE", sharedTelveVel);
        editor.commit();
    }

    public static String getAppTelveVel(Context context) {
        return context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE).getString("APPBCOOKIE", null);
    }

    public static String getSharedTelveVel(Context context) {
        return context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE).getString("SHAREDBCOOKIE", null);
    }

    /**
     * Returns 0 when no timestamp has been saved.
     */
    public static long getSharedTelveVelTimestamp(Context context) {
        return context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE).getLong("SHAREDBCOOKIETIMESTAMP", 0L);
    }

    public static void saveTelveVel(Context context, String telvevel, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE).edit();
        editor.putString("SHAREDBCOOKIE", telvevel);
        editor.putLong("SHAREDBCOOKIETIMESTAMP", timestamp);

        // The app key gets the same value, and a single commit stores all three entries together.
        editor.putString("APPBCOOKIE", telvevel);

        editor.commit();
    }

    public void clearTelveVel() {
        setTelveVel(null);
    }

    public String getTelveVel() {
        return this.telvevel;
    }

    /**
     * Only computes the value; the result is neither stored in the field nor persisted, so callers
     * must pass it to setTelveVel or saveTelveVel.
     */
    public String computeTelveVel(Context context) {
        return TelveVelGenerator.generateTelveVel(context);
    }

    public void setTelveVel(String telvevel) {
        this.telvevel = telvevel;
    }

    public void syncTelveVel(Context context) {
        this.telvevel = getSharedTelveVel(context);
        if (this.telvevel == null) {
            PvLog.logDebug("Sync failed because TelveVel is null");
            return;
        }

        try {
            // The manager is created before CookieManager is used, and any Throwable, including
            // one from a device without WebView, is caught below and only logged.
            syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeExpiredCookie();

            String cookie = String.format("B=%s; expires=Tue, 02-Jun-2037 20:00:00 GMT; path=/; domain=.portal.example; Secure", this.telvevel);

            // The Secure attribute limits the cookie to HTTPS requests.
            cookieManager.setCookie("https://portal.example", cookie);

            syncManager.sync();
            PvLog.logDebug("Sync Telvevel: " + cookie);
            PvLog.logDebug("Sync TelveVel start");
        } catch (Throwable unused) {
            PvLog.logDebug("SyncOnce failed because webview not found");
        }
    }

    /**
     * This stops only a manager started by syncTelveVel. syncTelveVelOnce never creates one.
     */
    public void stopTelveVelSync() {
        if (syncManager == null) {
            PvLog.logDebug("Not sync TelveVel");
        } else {
            syncManager.stopSync();
            PvLog.logDebug("Sync TelveVel stop");
        }
    }

    public void syncTelveVelOnce(Context context) {
        this.telvevel = getSharedTelveVel(context);
        if (this.telvevel == null) {
            PvLog.logDebug("SyncOnce failed because TelveVel is null");
            return;
        }

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookie = String.format("B=%s; expires=Tue, 02-Jun-2037 20:00:00 GMT; path=/; domain=.portal.example; Secure", this.telvevel);

            cookieManager.setCookie("https://portal.example", cookie);

            // flush persists the cookie without needing a CookieSyncManager.
            cookieManager.flush();
            PvLog.logDebug("SyncOnce Telvevel: " + cookie);
        } catch (Throwable unused) {
            PvLog.logDebug("SyncOnce failed because webview not found");
        }
    }
}
