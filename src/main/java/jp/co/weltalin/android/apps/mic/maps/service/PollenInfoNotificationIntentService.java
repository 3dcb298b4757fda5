/*
 * Posts the pollen notice when the alarm set by PollenInfoIntentService.scheduleNotification
 * fires. It checks the notification setting again at delivery time and rebuilds the notice data
 * from the intent extras. The notice is built through the style from NotificationBuilder and
 * posted under the fixed pollen id, and an analytics event is logged.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.Analytics;
import jp.co.weltalin.android.apps.mic.maps.notification.NotificationBuilder;
import jp.co.weltalin.android.apps.mic.maps.notification.PollenInfoNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.notification.PollenInfoNotificationStyle.NotificationData;

/**
 * 花粉通知を制御するService
 */
public class PollenInfoNotificationIntentService extends IntentService {

    /**
     * The platform creates the service through this no-argument constructor.
     */
    public PollenInfoNotificationIntentService() {
        super("PollenInfoNotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.debug("PollenInfoNotificationStyle", "PollenInfoNotificationIntentService#onHandleIntent");

        // 通知設定を確認
        final Context context = getApplicationContext();
        // The setting is checked again because the user may have turned it off between scheduling
        // and delivery.
        if (PollenInfoIntentService.isNotificationEnabled(context)) {
            AppLog.info("PollenInfoNotificationStyle", "通知設定はON");
            showNotification(intent);
        } else {
            AppLog.info("PollenInfoNotificationStyle", "通知設定がOFFなので通知を出さない");
        }
    }

    /**
     * 通知を表示する
     */
    public void showNotification(Intent intent) {
        AppLog.debug("PollenInfoNotificationStyle", "#showNotification");
        final Context context = getApplicationContext();

        final String tickerText = intent.getStringExtra("ticker_text");
        final String contentTitle = intent.getStringExtra("content_title");
        final String contentText = intent.getStringExtra("content_text");
        // Missing coordinates default to 0.0.
        final double lat = intent.getDoubleExtra("lat", 0.0);
        final double lon = intent.getDoubleExtra("lon", 0.0);
        long datetime = intent.getLongExtra("datetime", 0L);
        final String areaId = intent.getStringExtra("area_id");

        // 0 is the default for a missing datetime extra, so it stands for "not given".
        if (0L == datetime) {
            // 時間が指定されなかった場合は現在時刻を使うこと
            AppLog.warn("PollenInfoNotificationStyle", "日時設定の指定がないので現在日時を使う");
            datetime = System.currentTimeMillis();
        }

        final NotificationData data = new NotificationData();
        data.tickerText = tickerText;
        data.contentTitle = contentTitle;
        data.contentText = contentText;
        data.lat = lat;
        data.lon = lon;
        // time and areaId are set only here, from the extras, and not in createNotificationData.
        data.time = datetime;
        data.areaId = areaId;

        final NotificationBuilder builder = new NotificationBuilder();
        final PollenInfoNotificationStyle builderStyle = builder.createStyle(getApplicationContext());
        builderStyle.setNotificationData(data);
        AppLog.debug("PollenInfoNotificationStyle", "----- Notification Build -----");
        final Notification notification = builderStyle.buildNotification();
        if (notification == null) {
            AppLog.warn("PollenInfoNotificationStyle", "Notification Is Null");
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first and then notifying with the same id replaces any earlier pollen notice.
        notificationManager.cancel(R.id.ID_NOTIFICATION_POLLEN_INFO);
        notificationManager.notify(R.id.ID_NOTIFICATION_POLLEN_INFO, notification);

        // Records one evnotice event of type pollen for each posted notice.
        final HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("type", "pollen");
        Analytics.logEvent(context, "evnotice", dataMap);
    }

}
