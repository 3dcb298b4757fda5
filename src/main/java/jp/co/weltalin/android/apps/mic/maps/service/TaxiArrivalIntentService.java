/*
 * Schedules and shows a single taxi notification. scheduleNotification wraps the text and
 * coordinates in a PendingIntent that starts this service and sets a wake-up alarm. When the alarm
 * fires, onHandleIntent rebuilds NotificationData from the extras and hands it to a
 * TaxiNotificationStyle to build the notification. The notification is posted under one fixed id,
 * so a newer taxi notification replaces the shown one.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.notification.TaxiNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.notification.TaxiNotificationStyle.NotificationData;
import jp.co.weltalin.android.apps.mic.maps.notification.TaxiNotificationStyleFactory;

public class TaxiArrivalIntentService extends IntentService {

    private static final String logTag = TaxiArrivalIntentService.class.getSimpleName();
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);

    /**
     * IntentService needs a public no-argument constructor for the system to create it. The tag is
     * used as the worker thread name.
     */
    public TaxiArrivalIntentService() {
        // need empty constructor
        super(logTag);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        AppLog.debug(logTag, "#onHandleIntent");

        this.showNotification(intent);
    }

    /**
     * タクシーの通知を表示する。
     * 
     * @param intent
     */
    public void showNotification(final Intent intent) {
        AppLog.debug(logTag, "#showNotification");
        Context context = this.getApplicationContext();

        // build notification
        String tickerText = intent.getStringExtra("ticker_text");
        String contentTitle = intent.getStringExtra("content_title");
        String contentText = intent.getStringExtra("content_text");
        // Missing coordinates default to 0.0.
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0d);
        long time = intent.getLongExtra("datetime", 0);
        // 時間指定の設定が無い場合
        if (0 == time) {
            AppLog.warn(logTag, "日時設定の指定がないので現在日時を使う");
            time = System.currentTimeMillis();
        }

        NotificationData data = new NotificationData();
        data.tickerText = tickerText;
        data.contentTitle = contentTitle;
        data.contentText = contentText;
        data.lat = lat;
        data.lon = lon;
        data.time = time;

        // タクシー通知
        TaxiNotificationStyle notificationStyle = new TaxiNotificationStyleFactory().create(getApplicationContext());
        notificationStyle.setNotificationData(data);
        AppLog.debug(logTag, "----- Notification Build -----");
        Notification taxiNotification = notificationStyle.buildNotification();

        // Nothing is posted when the style cannot build a notification.
        if (taxiNotification == null) {
            AppLog.warn(logTag, "Notification Is Null");
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancel then notify on the same fixed id keeps at most one taxi notification on screen.
        notificationManager.cancel(2131165254);
        notificationManager.notify(2131165254, taxiNotification);
    }

    /**
     * 通知を表示するサービスを起動するPendingIntentを生成する。
     * 
     * @param context Base Context
     * @param data NotificationData
     * @param time 希望日時
     */
    public static PendingIntent createPendingIntent(final Context context, final NotificationData data,
            final long time) {
        PendingIntent sender = null;
        Intent intent =
                new Intent(context, TaxiArrivalIntentService.class);

        // set extra
        intent.putExtra("ticker_text",
                data.tickerText);
        intent.putExtra("content_title",
                data.contentTitle);
        intent.putExtra("content_text",
                data.contentText);
        intent.putExtra("lat",
                data.lat);
        intent.putExtra("lon",
                data.lon);
        intent.putExtra("datetime",
                time);

        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call, with
        // its extras replaced. A later schedule therefore replaces the earlier alarm. The datetime
        // extra comes from the time argument, not from data.time.
        sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
    }

    /**
     * Taxi配車通知をセットする。
     * 
     * @param context Context
     * @param afterMs 通知実行する時刻
     * @param data NotificationData
     * @param time 予約日付
     */
    public static void scheduleNotification(final Context context, final long afterMs,
            final NotificationData data, final long time) {
        // Null data schedules nothing.
        if (data != null) {
            PendingIntent sender = TaxiArrivalIntentService.createPendingIntent(context, data, time);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP treats afterMs as an absolute wall-clock time, not a delay. For example,
            // now plus 600000 fires in ten minutes and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, afterMs, sender);
        }
    }

    /**
     * データクラスを生成するファクトリメソッド
     * 
     * @param context Application Context
     * @param lat 緯度
     * @param lon 経度
     * @param time 予約日時
     * @return data 通知したいデータクラス
     */
    public static NotificationData createNotificationData(final Context context,
            final double lat, final double lon, final long time) {
        AppLog.debug(logTag, "#createNotificationData()");
        // The three texts come from string resources. Only the coordinates and time come from the
        // caller.
        String tickerText = context.getString(R.string.taxi_notification_ticker_text);
        String contentTitle = context.getString(R.string.taxi_notification_content_title);
        String contentText = context.getString(R.string.taxi_notification_content_text);

        NotificationData data = new NotificationData();
        data.tickerText = tickerText;
        data.contentTitle = contentTitle;
        data.contentText = contentText;
        data.lat = lat;
        data.lon = lon;
        data.time = time;

        return data;
    }
}
