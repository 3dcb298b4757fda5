/*
 * Handles system and install broadcasts, handing every intent to several tracking receivers first
 * and then restarting the app's periodic alarms. A time or time zone change cancels and
 * reschedules the recommend alarm and restarts the pollen, weather, heat syndrome and badge
 * alarms. Boot, install referrer and external-apps-available broadcasts start the same alarms. A
 * package replacement for the app's own package does the same and also starts the screen state
 * service when a crowd widget exists. The two checks are independent, but each matches on the
 * action, so one broadcast triggers at most one of them.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import jp.appAdForce.android.InstallReceiver;
import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.TrackingReceiver;
import jp.co.weltalin.android.apps.mic.maps.widget.CrowdWidgetProvider;
import jp.co.weltalin.android.mobileinsight.b_2;

/**
 * 各種ブロードキャストレシーバー。
 */
public class CommonReceiver extends BroadcastReceiver {

    private static final String TAG = CommonReceiver.class.getSimpleName();
    /**
     * Created with each receiver instance and reused for every onReceive call on that instance.
     */
    private InstallReceiver installReceiver = new InstallReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d(TAG, "onReceive");
        // Every broadcast is forwarded to these receivers before any alarm work, whatever its
        // action.
        installReceiver.onReceive(context, intent);
        // MobileInsight
        b_2.a(context, intent);
        // adjust
        new com.adjust.sdk.m().onReceive(context, intent);
        new TrackingReceiver().onReceive(context, intent);
        if (isTimeSet(intent) || isTimezoneChanged(intent)) {
            // This path cancels before scheduling, while the other paths only schedule.
            NotificationService.cancelRecommendAlarm(context);
            NotificationService.scheduleRecommendAlarm(context);
            PollenInfoIntentService.scheduleAlarmIfNeeded(context, true);
            WeatherNotificationService.startAlarm(context);
            HeatSyndromeAPIIntentService.startAlarm(context);
            OshiraseBadgeService.startBadgeAlarm(context);
        }
        // Alarms set through AlarmManager do not survive a reboot, so boot and similar broadcasts
        // must set them again.
        if (isBootCompleted(intent) || isInstallReferrer(intent) || isExternalAppsAvailable(intent)) {
            WeatherNotificationService.startAlarm(context);
            NotificationService.scheduleRecommendAlarm(context);
            PollenInfoIntentService.scheduleAlarmIfNeeded(context, true);
            HeatSyndromeAPIIntentService.startAlarm(context);
            OshiraseBadgeService.startBadgeAlarm(context);
        } else if (isPackageReplaced(intent) && isOwnPackageEvent(intent)) {
            // アップデート
            WeatherNotificationService.startAlarm(context);
            NotificationService.scheduleRecommendAlarm(context);
            PollenInfoIntentService.scheduleAlarmIfNeeded(context, true);
            HeatSyndromeAPIIntentService.startAlarm(context);
            OshiraseBadgeService.startBadgeAlarm(context);
            // Only the own-package update path tries to restart the screen state service.
            startScreenStateService(context);
        }

    }

    private boolean isOwnPackageEvent(Intent intent) {
        // The data string must equal this exact "package:" URI, so replacement broadcasts for any
        // other package are ignored.
        String packageName = "package:jp.co.weltalin.android.apps.map";
        return packageName.equals(intent.getDataString());
    }

    private boolean isPackageReplaced(Intent intent) {
        return Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction());
    }

    private boolean isExternalAppsAvailable(Intent intent) {
        return Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(intent.getAction());
    }

    private boolean isBootCompleted(Intent intent) {
        return Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
    }

    private boolean isTimezoneChanged(Intent intent) {
        return Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction());
    }

    private boolean isTimeSet(Intent intent) {
        return Intent.ACTION_TIME_CHANGED.equals(intent.getAction());
    }

    private boolean isInstallReferrer(Intent intent) {
        // Matched as a plain string because Intent has no constant for this action.
        return "com.android.vending.INSTALL_REFERRER".equals(intent.getAction());
    }

    private void startScreenStateService(Context context) {
        // ScreenStateService is started only when getAppWidgetIds returns at least one placed
        // CrowdWidgetProvider instance. With none, nothing happens.
        ComponentName widgetProvider = new ComponentName(context, CrowdWidgetProvider.class);
        int[] mCurrentWidget = AppWidgetManager.getInstance(context).getAppWidgetIds(widgetProvider);
        if (mCurrentWidget.length > 0) {
            Intent serviceIntent = new Intent(context, ScreenStateService.class);
            context.startService(serviceIntent);
        }
    }

}
