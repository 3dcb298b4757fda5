/*
 * Posts install follow-up notifications and chains them, so that showing one schedules the next. A
 * type 1 notice schedules type 2, type 2 schedules type 3, and type 3 or any other type ends the
 * chain. createNotificationData2 derives each trigger time from the stored "new_install_time"
 * preference plus one day, two days or thirty days, pinned to a fixed clock time, and returns null
 * when that time has already passed. scheduleNotification wraps the data in a PendingIntent that
 * restarts this service through AlarmManager, and showNotification reads the same extras back.
 * Every alarm uses the same PendingIntent identity, so a new schedule replaces the pending one and
 * cancelAlarm removes it.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.Analytics;
import jp.co.weltalin.android.apps.mic.maps.common.AppNotice;
import jp.co.weltalin.android.apps.mic.maps.common.AppSettings;
import jp.co.weltalin.android.apps.mic.maps.notification.InstallNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.notification.InstallNotificationStyle.NotificationData;
import jp.co.weltalin.android.apps.mic.maps.notification.InstallNotificationStyleFactory;
import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class InstallNotificationService extends IntentService {
  /**
   * Serves both as the log tag and as the IntentService worker-thread name passed to super.
   */
  private static final String TAG = InstallNotificationService.class.getSimpleName();
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
      Locale.JAPAN);

  /* コンストラクタ */
  public InstallNotificationService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    AppLog.debug(TAG, "#onHandleIntent");
    showNotification(intent);
  }


  /**
   * 通知を表示する.
   *
   * @param intent 通知データを表すIntent
   */
  public void showNotification(Intent intent) {
    AppLog.debug(TAG, "#showNotification");
    Context context = getApplicationContext();

    // 通知データ作成
    String tickerText = intent.getStringExtra("ticker_text");
    String contentTitle = intent.getStringExtra("content_title");
    String contentText = intent.getStringExtra("content_text");
    long time = intent.getLongExtra("datetime", 0);
    // A missing "notice_type" gives 0, which reaches the default branch below, so no analytics
    // event is logged and nothing further is scheduled.
    int type = intent.getIntExtra("notice_type", 0);

    if (0 == time) {
      AppLog.error(TAG, "日時設定の指定がないので現在日時を使う");
      time = System.currentTimeMillis();
    }

    NotificationData data = new NotificationData();
    data.tickerText = tickerText;
    data.contentTitle = contentTitle;
    data.contentText = contentText;
    data.noticeType = type;

    // 通知オブジェクトのビルド
    InstallNotificationStyle notificationStyle =
        (new InstallNotificationStyleFactory()).create(getApplicationContext());
    // The data must be set on the style before buildNotification reads it.
    notificationStyle.setNotificationData(data);
    AppLog.debug(TAG, "----- Notification Build -----");
    Notification notification = notificationStyle.buildNotification();
    if (notification == null) {
      AppLog.error(TAG, "Notification Is Null");
    }

    // 通知
    NotificationManager nm;
    nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Cancelling and then notifying under R.id.notification_install means the latest install
    // notice replaces any earlier one still on screen.
    nm.cancel(R.id.notification_install);
    nm.notify(R.id.notification_install, notification);

    // Holds a single "type" entry that labels the "instpush" analytics event for the notice just
    // shown.
    HashMap<String, String> param = new HashMap<String, String>();
    // 次回の通知を入れる
    switch (type) {
      // After type 1 is shown, type 2 is prepared. Its time comes from the install time, not from
      // now, so the chain keeps its spacing even if this alarm fired late.
      case 1:
        param.put("type", "search");
        Analytics.logEvent(context, "instpush", param);
        AppLog.debug(TAG, "次回通知 ROUTE");

        // The result is null when the computed time is already past, and in that case the chain
        // stops here.
        NotificationData nextData = createNotificationData2(context, 2);
        if (nextData != null) {
          scheduleNotification(context, nextData.time, nextData);
        }
        break;

      // After type 2 is shown, type 3 is prepared the same way, thirty days after install.
      case 2:
        param.put("type", "route");
        Analytics.logEvent(context, "instpush", param);
        AppLog.debug(TAG, "次回通知 CROWD");
        NotificationData nextData2 = createNotificationData2(context, 3);
        if (nextData2 != null) {
          scheduleNotification(context, nextData2.time, nextData2);
        }
        break;

      // Type 3 is the last notice, so it only logs analytics and schedules nothing.
      case 3:
        param.put("type", "crowd");
        Analytics.logEvent(context, "instpush", param);
        AppLog.debug(TAG, "次回通知 なし");
        break;

      default:
        break;
    }
  }

  /**
   * 通知データを作成し、その発生時刻を決める.
   *
   * @param context コンテキスト
   * @param type 通知種別
   * @return 通知データ (時刻が過去ならnull)
   */
  public static NotificationData createNotificationData2(Context context, int type) {
    // Builds the texts and trigger time for one notice type. The time is an offset from the
    // install time with the clock fields then overwritten, so only the day offset and the fixed
    // time of day matter.
    AppLog.debug(TAG, "#createNotificationData()");
    NotificationData data;

    long currentTime = System.currentTimeMillis();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    // Falls back to the current time when "new_install_time" has never been stored.
    if (pref != null) {
      currentTime = pref.getLong("new_install_time", System.currentTimeMillis());
    }
    // Uses the device's default time zone, so the hour set below is local wall-clock time.
    Calendar cal = Calendar.getInstance();

    String contentTitle = "";
    String contentText = "";
    String tickerText = "";
    long time = 0;

    // An unrecognised type leaves empty texts and time 0, which isPast treats as past, so the
    // method returns null.
    switch (type) {
      case 1:
        // 検索(ROUTE)後にインストールした人向け
        tickerText = context.getString(R.string.dummy_install_notification_title);
        contentTitle = context.getString(R.string.dummy_install_notification_title);
        contentText = context.getString(R.string.dummy_install_notification_text);
        // Example: an install at 09:00 on day D gives 09:00 on D+1, which then becomes 11:55 on
        // D+1.
        cal.setTimeInMillis(currentTime + 1000 * 60 * 60 * 24);
        cal.set(Calendar.HOUR_OF_DAY, 11);
        cal.set(Calendar.MINUTE, 55);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        time = cal.getTimeInMillis();
        break;

      case 2:
        tickerText = context.getString(R.string.dummy_2daysago_install_notification_title);
        contentTitle = context.getString(R.string.dummy_2daysago_install_notification_title);
        contentText = context.getString(R.string.dummy_2daysago_install_notification_text);
        // 48 hours in milliseconds (172,800,000) still fits in an int. An install at 22:30 on day
        // D gives 20:00 on D+2.
        cal.setTimeInMillis(currentTime + 1000 * 60 * 60 * 48);
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        time = cal.getTimeInMillis();
        break;

      case 3:
        tickerText = context.getString(R.string.dummy_4weeksago_install_notification_title);
        contentTitle = context.getString(R.string.dummy_4weeksago_install_notification_title);
        contentText = context.getString(R.string.dummy_4weeksago_install_notification_text);
        // The long literal is required because 30 days in milliseconds (2,592,000,000) exceeds
        // Integer.MAX_VALUE.
        cal.setTimeInMillis(currentTime + 1000L * 60 * 60 * 24 * 30);
        cal.set(Calendar.HOUR_OF_DAY, 15);
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        time = cal.getTimeInMillis();
        break;
    }

    data = new NotificationData();
    data.tickerText = tickerText;
    data.contentTitle = contentTitle;
    data.contentText = contentText;
    data.noticeType = type;
    data.time = time;
    AppLog.debug(TAG, "notice time = " + time);
    // Returning null for a past time lets callers skip scheduling with a single null check.
    return isPast(time) ? null : data;
  }

  // 指定したNotificationDataの通知をアラームとして設定する.
  public static void scheduleNotification(Context context, long time, NotificationData data) {
    // A null data argument makes the call a no-op, so callers may pass createNotificationData2's
    // result directly.
    if (data != null) {
      PendingIntent pendingIntent = buildPendingIntent(context, data, time);
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // A one-shot RTC_WAKEUP alarm at a wall-clock time, which can wake the device to start the
      // service.
      am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
  }

  // 通知を表示するための発動を行うPendingIntentを生成する
  public static PendingIntent buildPendingIntent(Context context, NotificationData notice,
      long time) {
    Intent intent = new Intent(context, InstallNotificationService.class);
    intent.putExtra("ticker_text", notice.tickerText);
    intent.putExtra("content_title", notice.contentTitle);
    intent.putExtra("content_text", notice.contentText);
    intent.putExtra("datetime", time);
    intent.putExtra("notice_type", notice.noticeType);

    // Request code 0 together with this class gives every notice the same PendingIntent identity.
    // FLAG_UPDATE_CURRENT swaps in the new extras, so only the most recently scheduled notice
    // stays pending.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    return pendingIntent;
  }

  public static void cancelAlarm(Context context) {
    AppLog.debug(TAG, "#stop");
    if (context == null) {
      AppLog.error(TAG, "context is null");
      return;
    }
    // PendingIntent matching ignores extras, so this extra-less intent with the same class and
    // request code 0 matches the alarm created by buildPendingIntent.
    PendingIntent pendingIntent = createAlarmPendingIntent(context);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.cancel(pendingIntent);
    AppLog.debug(TAG, "cancel alarm");
  }

  public static PendingIntent createAlarmPendingIntent(Context context) {
    Intent intent = new Intent(context, InstallNotificationService.class);
    return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static void cancelNotification(Context context) {
    NotificationManager nm =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes only the visible notification; a pending alarm is unaffected and needs cancelAlarm.
    nm.cancel(R.id.notification_install);
    AppLog.debug(TAG, "Cancel Notification");
  }

  // 現在サービスとして、この通知が使えるか否かを返す.
  public static boolean isLocalPushEnabled() {

    // サービスとして使えないものはNG
    List<AppNotice> items = AppSettings.getNotices();
    // A null or empty notice list disables the push.
    if (items == null || items.size() == 0) {
      return false;
    }
    for (int i = 0; i < items.size(); i++) {
      AppNotice notice = items.get(i);
      // Only the first non-null notice named "local_push_2" decides the result, through its code
      // compared with 230. Later entries are never examined.
      if (notice != null && "local_push_2".equals(notice.getName())) {
        return 230 >= notice.getCode();
      }
    }

    return false;
  }

  // 指定したタイムがすでに現在時刻より過去かを返す.
  private static boolean isPast(long time) {
    // The comparison is strict, so a time equal to the current millisecond counts as not past.
    long curr = System.currentTimeMillis();
    return (time < curr) ? true : false;
  }

}
