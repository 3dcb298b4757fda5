/*
 * A daily repeating alarm starts this service at about 21:00, and each run decides whether to post
 * a notification that opens MainActivity with a geo: URI. The decision rests on two preference
 * timestamps: "last_use", which is seeded with the current time when absent, and
 * "service_run_time", which is written each time the notification is posted. The first
 * notification needs at least 35 whole days since "last_use" and no earlier notification. Later
 * ones need at least 14 whole days since the previous one, and in both cases the hour must be 21.
 * scheduleRecommendAlarm and cancelAlarm build matching PendingIntents with request code -1, so
 * cancelling removes the repeating alarm.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.UrlLauncher;
import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.common.AppClock;

/**
 * しばらく起動されていない場合に地図アプリへ誘導する通知.
 */
public class NotificationService extends IntentService {
  /**
   * Set by the second constructor or filled lazily in recommendNotification2. The preference
   * helpers all read it, so it must be non-null before they run.
   */
  private Context context = null;

  public NotificationService() {
    super("NotificationService");
  }
  public NotificationService(Context context) {
    super("NotificationService");
    this.context = context;
  }

  @Override
  protected void onHandleIntent(Intent arg0) {
    AppLog.debug("notification", "run:onHAndleIntent");
    // Any exception is caught and logged, so a failure ends this run quietly and the repeating
    // alarm still fires the next day.
    try {
      long passTime = AppClock.now();
      recommendNotification2(passTime);
    } catch (Exception e) {
      AppLog.exception(e);
    }
  }

  /**
   * アラームの開始設定を行う.
   *
   * @param context
   */
  public static void scheduleRecommendAlarm(Context context) {
    AppLog.debug("notification", "alarmManager.start");
    PendingIntent pintent = PendingIntent.getService(
        context, -1,
        new Intent(context, NotificationService.class),
        PendingIntent.FLAG_UPDATE_CURRENT);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The first trigger is the next 21:00 after now, and after that it repeats every
    // AlarmManager.INTERVAL_DAY.
    alarmManager.setRepeating(
        AlarmManager.RTC_WAKEUP,
        computeNextAlarmTime(AppClock.now()),
        AlarmManager.INTERVAL_DAY,
        pintent);
  }

  /**
   * アラームの停止を行う.
   *
   * @param context
   */
  public static void cancelAlarm(Context context) {
    AppLog.debug("notification", "alarm:stop");
    PendingIntent pintent = PendingIntent.getService(
        context, -1,
        new Intent(context, NotificationService.class),
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pintent);
  }

  /**
   * 最終起動日時の指定日数が経過した場合に、地図アプリへ誘導する旨のステータスバーメッセージを表示する.
   */
  public boolean recommendNotification2(long passTime) {
    // This must come first, because getLastUseTime and getServiceRunTime below read the field.
    if (context == null) {
      context = getApplicationContext();
    }
    boolean isNotified = false;
    AppLog.debug("notification", "NotificationService#recommendNotification()");
    Intent intent = null;
    PendingIntent contentIntent = null;
    NotificationCompat.Builder builder = null;
    // On the very first run this stores the current time as "last_use", which starts the 35-day
    // countdown from that run.
    long lastUseTime = getLastUseTime();
    long okashi = getServiceRunTime();
    boolean lastuseCheck = isLastUseOver35Days(passTime, lastUseTime);
    // Example: with "last_use" 36 days ago and "service_run_time" 0, a run at 21:10 notifies,
    // while a run at 20:59 does not.
    boolean use21 = isAt21Hour(passTime);
    // 未通知で最終起動から35日経過、または前回通知から14日経過していれば通知
    if ((lastuseCheck && okashi == 0)
        || (okashi != 0 && isRunOver14Days(passTime, okashi))) {
      // 21時台のみ通知
      if (use21) {
        // 表示するテキスト設定と通知の実行
        String tickerText = context.getString(R.string.dummy_recommending);
        String contentTitle = context.getString(R.string.dummy_recommending_title);
        String contentText = context.getString(R.string.dummy_recommending_text);
        intent = new Intent(context, MainActivity.class);
        // The geo: URI carries the "action_recommend" query to MainActivity as the intent data.
        intent.setData(Uri.parse("geo:0,0?action=action_recommend"));
        contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any earlier notification under the same id before posting, so only one remains.
        manager.cancel(R.id.notification_newbadge);

        builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.map_icon));
        builder.setSmallIcon(R.drawable.map_icon);
        builder.setTicker(tickerText);
        builder.setContentText(contentText);
        builder.setContentTitle(contentTitle);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        manager.notify(R.id.notification_newbadge, builder.build());
        // Recording the post time makes okashi non-zero on later runs, which switches the check to
        // the 14-day rule.
        saveServiceRunTime(AppClock.now());
        isNotified = true;
        UrlLauncher.launch("http://redirect.example/maps/app/android/notification/longtime/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n");
        AppLog.debug("notification ", "return true");
      }
    }
    if (!isNotified) {
      AppLog.debug("notification", "return false");
    }
    return isNotified;
  }

  /**
   * 日数の算出を行う.
   *
   * @param currentTime 今
   * @param oldTime 過去
   * @return 2つの日時間の日数差
   */
  private long daysBetween(long currentTime, long oldTime) {
    // Takes the absolute difference and floors it to whole days. For example, 34 days and 23 hours
    // gives 34.
    long days = (Math.abs(oldTime - currentTime) / (1000 * 60 * 60 * 24));
    return days;
  }

  /**
   * 指定時刻以降の21時となる時刻を算出する.
   *
   * @return 次回アラーム時刻のtime
   */
  public static long computeNextAlarmTime(long passTime) {
    // Locale.JAPAN sets only the locale here; the time zone is the device default.
    Calendar now = Calendar.getInstance(Locale.JAPAN);
    now.setTimeInMillis(passTime); // 今の時間に設定する。
    int year = now.get(Calendar.YEAR);
    int month = now.get(Calendar.MONTH);
    int day = now.get(Calendar.DATE);
    int hour = now.get(Calendar.HOUR_OF_DAY);
    // Example: at 21:30 on day D the result is 21:00 on D+1, and at 20:59 on day D it is 21:00 on
    // D.
    if (hour >= 21) {
      // 現時刻の時刻が21時過ぎていたら、次の日の21時にアラームON
      day++;
      // Calendar is lenient by default, so day 32 of a month rolls over to the 1st of the next
      // month.
      now.set(year, month, day, 21, 0, 0);
    } else {
      // 21時をきっていたら当日21時にアラームON
      now.set(year, month, day, 21, 0, 0);
    }
    long start_time = now.getTimeInMillis();
    AppLog.debug("notification", "AlarmManagerRunTime:" + now.getTime());
    AppLog.debug("notification", "start_time:" + String.valueOf(start_time));
    return start_time;
  }

  /**
   * 21hourになっているかのチェックをする.
   *
   * @param passTime
   * @return boolean
   */
  public boolean isAt21Hour(long passTime) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(passTime);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    // Only hour 21 passes. For example, 21:59 is true and 22:00 is false.
    if (21 == hour) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 最終起動日から5週間たっているかどうかを判定する.
   *
   * @return boolean
   */
  public boolean isLastUseOver35Days(long passTime, long lastUseTime) {
    return isElapsedAtLeast(passTime, lastUseTime, 35);
  }

  /**
   * 最終サービス起動日から2週間たっているかどうかを判定する.
   *
   * @return boolean
   */
  public boolean isRunOver14Days(long passTime, long okashiQ) {
    return isElapsedAtLeast(passTime, okashiQ, 14);
  }

  private boolean isElapsedAtLeast(long passTime, long time, long daysForNotification) {
    long days = daysBetween(passTime, time);
    // The remaining-days value is used only in the debug log.
    long nokori = daysForNotification - days;
    AppLog.debug("notification", "あと" + String.valueOf(nokori) + "日で通知");
    return (days >= daysForNotification) ? true : false;
  }

  /**
   * 最終起動日時を取得する.
   *
   * @return 最終起動日時のtime
   */
  private long getLastUseTime() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    long lastTime = sp.getLong("last_use", 0);
    // 0 means the key was never stored, and it is replaced by now and persisted so that later runs
    // count from this point.
    if (lastTime == 0) {
      lastTime = AppClock.now();
      saveLastUseTime(lastTime);
    }
    return lastTime;
  }

  /**
   * 最終サービス起動日時を取得する.
   *
   * @return 最終サービス起動日時のtime
   */
  private long getServiceRunTime() {
    SharedPreferences sp;
    sp = PreferenceManager.getDefaultSharedPreferences(context);
    long okashi;
    // 0 means the notification has never been posted, and recommendNotification2 branches on
    // exactly that value.
    okashi = sp.getLong("service_run_time", 0);
    return okashi;
  }

  /**
   * 最終起動日時を保存する.
   *
   * @param lastTime 最終起動日時
   */
  private void saveLastUseTime(long lastTime) {
    SharedPreferences pref = PreferenceManager
        .getDefaultSharedPreferences(context);
    savePreference(pref, "last_use", lastTime);
  }

  /**
   * 最終サービス起動日時を保存する.
   *
   * @param okashi 最終サービス起動日時
   */
  public void saveServiceRunTime(long okashi) {
    SharedPreferences sp;
    sp = PreferenceManager.getDefaultSharedPreferences(context);
    savePreference(sp, "service_run_time", okashi);
  }

  /**
   * キーと時間を保存する.
   */
  private void savePreference(
      SharedPreferences sp,
      String key, long okashi) {
    if (sp == null) {
      sp = PreferenceManager.getDefaultSharedPreferences(context);
    }
    SharedPreferences.Editor edit = sp.edit();
    edit.putLong(key, okashi);
    AppLog.debug("notification", (key + "  save:") + String.valueOf(sp.getLong(key, 0)));
    // commit writes synchronously, so the value is persisted before the method returns.
    edit.commit();
  }
}
