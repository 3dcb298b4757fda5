/*
 * Keeps one BroadcastReceiver registered on the application context for screen-on and screen-off
 * broadcasts while the service is alive. The registration is made in onCreate and removed in
 * onDestroy. The service is not bindable, and onStartCommand only logs. hasCrowdWidget reports
 * whether any crowd widget instance is placed.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.widget.CrowdWidgetProvider;

/*
 * スクリーンON/OFFのハンドルを行う。
 */
public class ScreenStateService extends Service {
    public static final String logTag = ScreenStateService.class.getSimpleName();

    /**
     * Built with this service as its argument, when the service object is created.
     */
    private BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(logTag, "onCreate");

        // One receiver is registered under two filters. The single unregisterReceiver in onDestroy
        // removes both registrations.
        getApplicationContext().registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        getApplicationContext().registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        AppLog.debug(logTag, "onDestroy");
        getApplicationContext().unregisterReceiver(screenStateReceiver);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        AppLog.debug(logTag, "onStartCommand");

        // A null intent is only logged. The default start mode from Service is still returned.
        if (intent == null) {
            AppLog.debug(logTag, "intent is null, get SharedPreferences");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public boolean hasCrowdWidget() {
        // CrowdWidgetが配置されているかどうか
        ComponentName cn = new ComponentName(getApplicationContext(), CrowdWidgetProvider.class);

        AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
        int[] widgetIds = awm.getAppWidgetIds(cn);

        // True when at least one CrowdWidgetProvider instance exists.
        return (widgetIds.length > 0);
    }
}
