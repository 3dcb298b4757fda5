/*
 * Keeps a one-shot alarm that wakes this service once per day at a random moment between 21:00 and
 * 22:00. The trigger time is also stored in the "oshirase_badge_alarm_time" preference. Each run
 * has BadgeManager request the badge with a BadgeCallback, calls UrlLauncher.launch, and then
 * calls startBadgeAlarm. By then the stored time has passed, so startBadgeAlarm computes the next
 * day's slot and the alarm re-arms itself. resetBadgeAlarm reuses a stored future time instead of
 * drawing a new random one, so repeated calls keep the same slot.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import jp.co.weltalin.android.apps.mic.maps.UrlLauncher;
import jp.co.weltalin.android.apps.mic.maps.view.BadgeManager;
import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class OshiraseBadgeService extends IntentService {
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
  private Context context = null;

  public OshiraseBadgeService() {
    super("OshiraseBadgeService");
  }

  public OshiraseBadgeService(Context context) {
    super("OshiraseBadgeService");
    this.context = context;
  }
  // AlarmManagerからIntentでこのサービスが呼び出されるが、いったんここに来て、IntentServiceに渡される
  @Override
  public int onStartCommand(Intent intent, int flag, int startId) {
    AppLog.debug("OshiraseBadgeService", "onStartCommand");
    // Calling super is needed because it is what queues the intent for onHandleIntent on the
    // worker thread.
    return super.onStartCommand(intent, flag, startId);
  }

  // アラーム時間の設定（最初）
  public static void startBadgeAlarm(Context context) {
    resetBadgeAlarm(context, false);
  }

  // アラーム時間の設定（リセット）
  public static void resetBadgeAlarm(Context context,
      boolean badgeResestFlag) {
    // A null context would make both the preference access and the AlarmManager lookup impossible,
    // so the method returns without scheduling.
    if (context == null) {
      AppLog.error("OshiraseBadgeService",
          "contextがnullなので処理を継続しない");
      return;
    }
    long now = System.currentTimeMillis();
    long valueToSet = 0;
    // Returns 0 when nothing has been stored, and 0 is never greater than now, so the new-time
    // branch is taken.
    long pastValue = getBadgeAlarmTime(context);
    // アラームがすでに起動済みか
    if (pastValue > now) {
      // 前回のアラーム設定が残っていたときは、その値をそのまま使うために
      // もう一度設定しなおすのみ
      AppLog.debug("OshiraseBadgeService",
          "アラームはまだ起動していないので前回の値をセット");
      valueToSet = pastValue;
    } else {
      // 未設定またはアラーム時間が過ぎている場合は、新しくスケジュールする
      AppLog.debug("OshiraseBadgeService",
          "アラームは一度も設定されていないか、またはアラーム時間は既に過ぎているので、新しい時間でセット");
      // Example: at 10:15 on day D, the new time falls between 21:00 and 22:00 on D+1.
      valueToSet = computeNextBadgeTime(now);
    }
    // Even a reused time is registered again and saved. The shared PendingIntent makes the new
    // alarm replace any earlier one.
    scheduleBadgeAlarm(context, valueToSet);
  }

  public static long getBadgeAlarmTime(Context context) {
    long alarmTime = 0;
    if (context != null) {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      alarmTime = sp.getLong("oshirase_badge_alarm_time", 0);
    }
    return alarmTime;
  }

  public static void saveBadgeAlarmTime(Context context, long alarmTime) {
    if (context != null) {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor edit = sp.edit();
      edit.putLong("oshirase_badge_alarm_time", alarmTime);
      // apply writes asynchronously, but the in-memory value is visible to the next
      // getBadgeAlarmTime call at once.
      edit.apply();
    }
  }

  public static long computeNextBadgeTime(long curr) {
    Calendar cal = Calendar.getInstance(Locale.JAPAN);
    cal.setTimeInMillis(curr);
    AppLog.debug("OshiraseBadgeService",
        "currTime: " + dateFormat.format(cal.getTime()));
    // 翌日の21時台とする
    cal.add(Calendar.DATE, 1);
    long add_second;
    // The seed mixes the current time with free memory, so calls made in the same millisecond
    // still tend to differ.
    Random rand = new Random(System.currentTimeMillis() + Runtime.getRuntime().freeMemory());
    // nextInt(3540) gives 0 to 3539 seconds, which keeps the slot under 59 minutes past 21:00.
    add_second = rand.nextInt(3540); // 一時間の間でランダムにする
    cal.set(Calendar.HOUR_OF_DAY, 21);
    cal.set(Calendar.MINUTE, 0);
    // Seconds and milliseconds are not reset and carry over from curr. Example: curr at 10:15:42
    // plus 600 random seconds gives 21:10:42 the next day.
    cal.add(Calendar.SECOND, (int) add_second);
    AppLog.debug("OshiraseBadgeService",
        "次のAlarm時刻： " + dateFormat.format(cal.getTime()));
    return cal.getTimeInMillis();
  }

  public static void scheduleBadgeAlarm(Context context, long time) {
    PendingIntent pendingIntent = createBadgePendingIntent(context);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    // The time is saved after the alarm is set, so resetBadgeAlarm can later reuse it while it is
    // still in the future.
    saveBadgeAlarmTime(context, time);
  }

  protected static PendingIntent createBadgePendingIntent(Context context) {
    // No extras and request code 0, so every call yields the same PendingIntent identity and a new
    // alarm replaces the old one.
    Intent intent = new Intent(context, OshiraseBadgeService.class);
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    return pendingIntent;
  }

  @Override
  protected void onHandleIntent(Intent intent) {

    AppLog.debug("OshiraseBadgeService", "onHandleIntent");
    long currTime = System.currentTimeMillis();
    Context context = getApplicationContext();
    AppLog.debug("OshiraseBadgeService", "処理の継続が可能なのでAPIの呼び出しを行う");

    // Stores the application context in the instance field, replacing any value given to the
    // constructor.
    this.context = context;
    BadgeManager badgemanager = BadgeManager.getInstance();
    badgemanager.setBadgeCount(badgemanager.getBadgeCount());

    // おしらせバッジの取得APIの呼び出しを行う
    badgemanager.requestBadge(badgemanager.getBadgeCount(), new BadgeCallback(this));
    UrlLauncher.launch("http://redirect.example/maps/app/android/appbadge/RV=1/RU=aHR0cDovL21hcC55YWhvby5jby5qcC9hcGkvbWFwbG9n");

    // Since this alarm's stored time has now passed, this schedules the next day's 21:00 to 22:00
    // slot and keeps the daily chain going.
    startBadgeAlarm(context);

  }

}
