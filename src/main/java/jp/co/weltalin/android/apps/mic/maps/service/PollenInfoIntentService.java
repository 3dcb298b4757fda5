/*
 * Runs once a day during pollen season from an alarm that reschedules itself, and checks whether
 * tomorrow's pollen forecast for the user's chosen area calls for a notice. onHandleIntent first
 * checks the season, the notification setting, the stored API URL and the network through
 * canContinue. It then reads the area from preferences and sends the API request through HttpTask,
 * with this service as the listener. The instance fields context, areaInfo and targetTime are set
 * before the request so that onApiFinished can read them when the response arrives. A matching
 * forecast schedules a second alarm that starts PollenInfoNotificationIntentService with the
 * notice text and coordinates as extras. The service's own alarm time is stored under
 * pollen_alarm_time, so an alarm that has not fired yet is reused instead of recomputed.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.PollenSeason;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.HttpTask;
import jp.co.weltalin.android.apps.mic.maps.api.PollenInfoApiListener;
import jp.co.weltalin.android.apps.mic.maps.common.NetworkUtil;
import jp.co.weltalin.android.apps.mic.maps.data.PollenInfoData;
import jp.co.weltalin.android.apps.mic.maps.data.PollenInfoDataList;
import jp.co.weltalin.android.apps.mic.maps.notification.PollenInfoNotificationStyle.NotificationData;

/**
 * IntentService <br>
 * <p/>
 * 花粉情報APIを呼び出し、必要であれば花粉通知のアラームをセットする。<br>
 * 自身の次回起動用のアラームもセットする。
 */
public class PollenInfoIntentService extends IntentService
        implements PollenInfoApiListener {

    /**
     * Shared formatter used only to render times in log messages from the static methods.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.JAPAN
    );

    /**
     * Set by the context constructor or by onHandleIntent before the request;
     * isAlreadyNotifiedToday and onApiFinished read it.
     */
    private Context context = null;

    /**
     * Receives onFinished from notifyCallbackDone when a run ends early or completes; while null,
     * nothing is notified.
     */
    private PollenInfoServiceCallback callback = null;

    /**
     * Time the current run is judged against; 0 means unset, and onApiFinished then falls back to
     * the current time.
     */
    private long targetTime = 0L;

    /**
     * Area loaded in loadPollenInfoApi before the request and checked again in onApiFinished,
     * because the response arrives through the listener.
     */
    private PollenAreaInfo areaInfo = null;

    /**
     * The platform creates the service through this no-argument constructor, so context stays null
     * until onHandleIntent sets it.
     */
    public PollenInfoIntentService() {
        super("PollenInfoIntentService");
    }

    /**
     * コンストラクタ
     *
     * @param context
     */
    public PollenInfoIntentService(Context context) {
        // A context given here takes precedence over the one passed to loadPollenInfoApi, which
        // only fills a null field.
        super("PollenInfoIntentService");
        this.context = context;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("PollenInfo", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * スタティックメソッド
     *
     * @param context
     */
    public static void scheduleAlarm(final Context context) {
        // Plain rescheduling entry point, used at the end of each onHandleIntent.
        scheduleAlarmIfNeeded(context, false);
    }

    /**
     * 前回セット分があるかなど加味して、新規にセットするか判断
     */
    public static void scheduleAlarmIfNeeded(final Context context, final boolean isFirstAlarm) {
        // Without a context neither preferences nor AlarmManager can be reached.
        if (context == null) {
            AppLog.warn("PollenInfo", "contextがnullなので処理を継続しない");
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        AppLog.debug("PollenInfo", "現在日時： " + dateFormat.format(new Date(currentTimeMillis)));

        // Outside the season the pending alarm is cancelled so the service stops waking each day.
        if (!PollenSeason.isInSeason(currentTimeMillis, currentTimeMillis, context)) {
            AppLog.warn("PollenInfo", "花粉症期間外なのでなにもしない");
            // 期間外なので通知を停止しておく
            cancelAlarm(context);
            AppLog.debug("PollenInfo", "Alarmをキャンセル");
            return;
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as enabled; when the setting is off, the method returns without
        // touching an alarm that is already set.
        if (!preferences.getBoolean("setting_pollen2015", true)) {
            AppLog.info("PollenInfo", "No Set Alarm. Its Setting Off");
            return;
        }

        final long savedAlarmTime = getSavedAlarmTime(context);

        long nextAlarmTime = 0L;
        // Example: a saved alarm at 18:42 tomorrow with now at 10:00 is kept; a saved alarm from
        // yesterday, or 0 when none was saved, is older than now, so a new time is computed from
        // now.
        if (savedAlarmTime > currentTimeMillis) {
            AppLog.debug("PollenInfo", "アラームはまだ起動していないので前回の値をセット");
            nextAlarmTime = savedAlarmTime;
        } else {
            AppLog.debug("PollenInfo", "アラームは一度も設定されていないか、またはアラーム時間は既に過ぎているので、新しい時間でセット ");
            nextAlarmTime = calculateNextAlarmTime(currentTimeMillis);
        }

        // setAlarm checks the season again for the chosen alarm time and saves that time.
        setAlarm(context, nextAlarmTime);
    }

    /**
     * アラームをキャンセル
     */
    public static void cancelAlarm(final Context context) {
        // The PendingIntent built here equals the one setAlarm registered (same component, request
        // code 0, no extras), which lets AlarmManager match and remove it; the saved
        // pollen_alarm_time is left as is.
        AppLog.debug("PollenInfo", "PollenInfo Cancel AlarmManager");

        final PendingIntent intent = createPendingIntent(context);

        final AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(intent);
    }

    /**
     * 通知をキャンセル
     *
     * @param context
     */
    public static void cancelNotification(final Context context) {
        // Removes whatever notification is posted under the fixed pollen id, the same id
        // PollenInfoNotificationIntentService posts with.
        final NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(R.id.ID_NOTIFICATION_POLLEN_INFO);
        AppLog.debug("PollenInfo", "PollenInfo Cancel Notification.");
    }

    /**
     * SharedPreferenceにセットされたアラーム時間を取得する
     *
     * @param context
     * @return アラーム時間
     */
    public static long getSavedAlarmTime(final Context context) {
        // Returns 0 when nothing is saved or the context is null; scheduleAlarmIfNeeded treats 0
        // as an expired time because it is below the current time.
        if (context == null) {
            return 0L;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong("pollen_alarm_time", 0L);
    }

    /**
     * アラーム時間をSharedPreferenceに保存する
     *
     * @param context
     * @param alarmTime アラーム時間
     */
    public static void saveAlarmTime(final Context context, final long alarmTime) {
        if (context == null) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("pollen_alarm_time", alarmTime);
        // apply writes the value asynchronously, while in-process reads see the new value at once.
        editor.apply();
    }

    /**
     * 次回のアラーム時間を計算する 毎日 18時30分+ランダム(1200秒) とする
     * <p/>
     * 渡された日時からカレンダーを進める
     *
     * @param lastAlarmTime 基準時間
     * @return 次のアラーム時間
     */
    public static long calculateNextAlarmTime(long lastAlarmTime) {
        // The locale only sets calendar rules; hours are taken in the device's default time zone.
        final Calendar nextAlarm = Calendar.getInstance(Locale.JAPAN);
        nextAlarm.setTimeInMillis(lastAlarmTime);
        AppLog.debug("PollenInfo", "currTime: " + dateFormat.format(nextAlarm.getTime()));

        // まず日付を進める
        nextAlarm.add(Calendar.DAY_OF_MONTH, 1);

        // ランダムシードの生成(最大は 1200)
        final long mem = Runtime.getRuntime().freeMemory();
        // The seed is the current time plus free heap bytes, so two calls in the same millisecond
        // are unlikely to draw the same offset.
        long seed = System.currentTimeMillis() + mem; // Random の初期値として使う
        Random xor = new Random(seed);

        // nextInt(1200) yields 0 to 1199 seconds, which spreads alarms across about twenty
        // minutes.
        int randomSecond = xor.nextInt(20 * 60); // ランダム時間の決定(秒)
        // Only hour and minute are overwritten, so the base time's seconds and milliseconds carry
        // over. Example: a base of 07:00:15 yields the next day at 18:30:15 plus the random
        // offset, at latest 18:50:14.
        nextAlarm.set(Calendar.HOUR_OF_DAY, 18);
        nextAlarm.set(Calendar.MINUTE, 30);

        // 必ず秒は加算する
        nextAlarm.add(Calendar.SECOND, randomSecond);

        AppLog.debug("PollenInfo", "次のAlarm時刻： " + dateFormat.format(nextAlarm.getTime()));

        return nextAlarm.getTimeInMillis();
    }


    /**
     * アラームをセットする
     *
     * @param context
     * @param alarmTime
     */
    public static void setAlarm(Context context, long alarmTime) {
        // An alarm time past the season end is not registered or saved, and any alarm already
        // pending is cancelled instead.
        if (!PollenSeason.isInSeason(alarmTime, alarmTime, context)) {
            AppLog.debug("PollenInfo", "期間外なのでアラームをキャンセル");
            // 期間外なので通知を停止しておく
            cancelAlarm(context);
            return;
        }

        final PendingIntent pendingIntent = createPendingIntent(context);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; on newer Android versions set is inexact, so delivery may
        // come somewhat after alarmTime.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        // Saved only after scheduling, so scheduleAlarmIfNeeded reuses this time until it passes.
        saveAlarmTime(context, alarmTime);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread once per alarm delivery.
        AppLog.debug("PollenInfo", "onHandleIntent");
        final long currentTimeMillis = System.currentTimeMillis();
        final Context context = getApplicationContext();
        if (canContinue(context, currentTimeMillis)) {
            AppLog.debug("PollenInfo", "処理の継続が可能なのでAPIの呼び出しを行う");
            // Stored before loading, so loadPollenInfoApi and the later listener callbacks use the
            // application context.
            this.context = context;
            loadPollenInfoApi(context, currentTimeMillis);
        } else {
            AppLog.info("PollenInfo", "継続不可能なためなにもしない");
            notifyCallbackDone();
        }

        // Rescheduling runs whatever the outcome; the alarm that just fired is normally past, so
        // the next run is computed for the following day.
        scheduleAlarm(context);
    }

    /**
     * コールバック
     */
    private void notifyCallbackDone() {
        // Every early exit and the end of onApiFinished route through here.
        if (callback != null) {
            callback.onFinished(this);
        }
    }

    /**
     * スタティックメソッド 処理継続可否を判定する。
     *
     * @param context
     * @return 継続可能な場合はtrue
     */
    public static boolean canContinue(final Context context, final long timestamp) {
        // The checks run in a fixed order (context, season, setting, API URL, network), and the
        // first one that fails returns false.
        AppLog.info("PollenInfo", "#canContinue()");
        if (context == null) {
            AppLog.warn("PollenInfo", "Contextはnull.");
            return false;
        }

        // 期間外は処理しない
        if (!PollenSeason.isInSeason(timestamp, timestamp, context)) {
            AppLog.warn("PollenInfo", "花粉症期間外なので処理は継続しない");
            return false;
        }

        if (!isNotificationEnabled(context)) {
            AppLog.warn("PollenInfo", "通知設定がOFFなので処理は継続しない");
            return false;
        }

        String apiUrl = getApiUrl(context);
        if (apiUrl == null || "".equals(apiUrl)) {
            AppLog.warn("PollenInfo", "花粉症APIが取得できないので継続できない");
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            AppLog.warn("PollenInfo", "ネットワークが利用できないので継続しない");
            return false;
        }

        AppLog.info("PollenInfo", "継続可能");

        return true;
    }

    /**
     * スタティックメソッド 通知設定を確認する
     *
     * @param context
     * @return 通知利用設定時はtrue
     */
    public static boolean isNotificationEnabled(final Context context) {
        // A null context gives false, and a missing preference key gives true.
        boolean enabled = false;
        if (context != null) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final boolean defaultValue = true;
            enabled = preferences.getBoolean("setting_pollen2015", defaultValue);
            AppLog.debug("PollenInfo", "通知設定状態, SETTING_POLLEN: " + enabled);
        }
        return enabled;
    }

    /**
     * スタティックメソッド 花粉症API のエンドポイントURLを取得
     *
     * @param context
     * @return APIのURL文字列
     */
    public static String getApiUrl(final Context context) {
        // Returns an empty string when the context is null or no URL is stored, which callers
        // treat as having no API.
        String apiUrl = "";
        if (null != context) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            apiUrl = preferences.getString(
                    "pollen_api_url",
                    ""
            );
        }
        return apiUrl;
    }

    /**
     * スタティックメソッド PendingIntent生成
     *
     * @param context
     * @return PendingIntent
     */
    protected static PendingIntent createPendingIntent(final Context context) {
        // Explicit intent with no extras and request code 0; FLAG_UPDATE_CURRENT returns the same
        // PendingIntent identity on each call, so setAlarm replaces the earlier alarm and
        // cancelAlarm can find it.
        final Intent pollenInfoIntent = new Intent(context, PollenInfoIntentService.class);
        return PendingIntent.getService(context, 0, pollenInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 花粉症APIを呼び出す
     *
     * @param context
     */
    public void loadPollenInfoApi(Context context, long timestamp) {
        AppLog.debug("PollenInfo", "#loadPollenInfoAPI()");
        try {
            // An existing field value wins over the argument; the argument is only used when the
            // field is still null.
            if (this.context == null) {
                if (context == null) {
                    AppLog.warn("PollenInfo", "Contextがnullなので継続しない");
                    notifyCallbackDone();
                    return;  // ここは処理を継続しない
                }
                this.context = context; // connect context
            }

            // ユーザが選択中の地域情報を取得
            final PollenAreaInfo tempAreaInfo = loadAreaInfo(this.context);
            // loadAreaInfo returns null when no area string is stored or parsing it throws.
            if (tempAreaInfo == null) {
                AppLog.warn("PollenInfo", "選択された地域情報が取得できないため処理を中断");
                notifyCallbackDone();
                return;
            }
            this.areaInfo = tempAreaInfo;
            // イベント通知を出す処理のメインとなるタイムスタンプが渡される。
            this.targetTime = timestamp;

            // Reads the URL through the argument context, not the field.
            final String apiUrl = getApiUrl(context);
            if (apiUrl == null || "".equals(apiUrl)) {
                // 条件を満たさなければ、花粉症のAPIを呼ばない。
                AppLog.warn("PollenInfo", "APIが取得できないのでなにもしない");
                notifyCallbackDone();
                return;
            }

            // Compares by calendar day in the default time zone against the last notification time
            // in pollen_notification_time.
            if (isAlreadyNotifiedToday(this.targetTime)) {
                // 既にこの日に通知済み
                AppLog.warn("PollenInfo", "既に通知済み");
                return;
            }

            AppLog.debug("PollenInfo", "実行条件はすべて満たしている。");

            // The response arrives later on the listener, through onApiFinished on success or
            // onApiError on failure.
            HttpTask httpTask = new HttpTask(apiUrl);
            httpTask.setContext(getBaseContext());
            AppLog.debug("PollenInfo", "花粉情報API呼び出し...");
            httpTask.request((PollenInfoApiListener) this);
        } catch (Exception e) {
            // Any exception raised while preparing the request is logged, and the run is reported
            // finished.
            AppLog.error("PollenInfo", "Error: " + e.getMessage());
            notifyCallbackDone();
        }
    }

    /**
     * 花粉通知した時間を取得し、今日すでに通知しているかどうかを確認する 2回以上通知しないため
     *
     * @param targetTime イベント通知メインの時刻
     * @return boolean 今日すでに花粉通知していれば true。まだならfalse
     */
    private boolean isAlreadyNotifiedToday(long targetTime) {
        // A stored 0 means no notification has been recorded, so nothing counts as already sent.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        long lastNotificationTime = sp.getLong("pollen_notification_time", 0L);
        if (lastNotificationTime == 0L) {
            return false;
        }

        final String format = "yyyyMMdd";
        // Example: 23:59 on one day and 00:01 on the next give different yyyyMMdd strings, so they
        // count as different days even two minutes apart.
        return isSameDate(
                targetTime,
                lastNotificationTime,
                format
        );
    }

    /**
     * 2つのタイムスタンプが指定フォーマットで同じ日時か判定する
     *
     * @param time1  任意のタイムスタンプ
     * @param time2  任意のタイムスタンプ
     * @param format Date文字列フォーマット
     * @return boolean 同じ日の場合にはtrue
     */
    private boolean isSameDate(long time1, long time2, String format) {
        // A new formatter on each call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        String date1 = dateFormat.format(new Date(time1));
        String date2 = dateFormat.format(new Date(time2));

        AppLog.debug("PollenInfo", "#isDateTimeEqual() date1: " + date1 + " date2: " + date2);

        return date1.equals(date2);
    }

    /**
     * AreaInfo をプリファレンスから取得する
     *
     * @return
     */
    public static PollenAreaInfo loadAreaInfo(Context context) {
        // Returns null for a null context, an empty stored string, or a string the PollenAreaInfo
        // constructor rejects by throwing.
        PollenAreaInfo region = null;
        if (null != context) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String elemString = preferences.getString(
                    "pollen_key_line",
                    ""
            );
            AppLog.debug("PollenInfo", "通知エリア文字列: " + elemString);
            if (!(null == elemString || "".equals(elemString))) {
                try {
                    region = new PollenAreaInfo(elemString);
                } catch (Exception e) {
                    AppLog.error("PollenInfo", "Error: " + e.getMessage() + ", " + e.getClass().getName());
                }
            }
        }
        return region;
    }

    /**
     * 引数のtimestampから次の1日
     *
     * @param timestamp
     * @return
     */
    public Date getNextDay(long timestamp) {
        // add next days
        long nextDateInMillis = timestamp + DateUtils.DAY_IN_MILLIS;
        // Adds a fixed 24 hours rather than one calendar day; the caller only uses the resulting
        // date.
        Date nextDay = new Date(nextDateInMillis);
        return nextDay;
    }

    /**
     * APIリクエストタスクのエラー時に呼び出される。
     *
     * @param task
     */
    @Override
    public void onApiError(HttpTask task) {
        // Logs the task status and the stack trace when the task recorded an exception.
        AppLog.error("PollenInfo", "HttpTask Error " + task.getStatus());
        if (task.exception != null) {
            AppLog.printStackTrace(task.exception);
        }
    }

    /**
     * APIのレスポンス終了時にイベントタイミング毎の処理 メインはこのメソッド
     *
     * @param pollenInfoList
     * @param httpTask
     */
    @Override
    public void onApiFinished(PollenInfoDataList pollenInfoList, HttpTask httpTask) {
        // Main path after a successful response: match the area, judge tomorrow's forecast, then
        // schedule the notice alarm.
        AppLog.debug("PollenInfo", "#finishPollenInfoApi");

        // 選択された地域情報の再チェック
        if (this.areaInfo == null) {
            AppLog.warn("PollenInfo", "選択された地域情報が取得できないため処理を中断");
            notifyCallbackDone();
            return;
        }

        AppLog.debug("PollenInfo", this.areaInfo.toString());

        // Matches the area id against each entry's prefecture code.
        PollenInfoData pollenInfo = findPrefectureData(pollenInfoList, this.areaInfo.areaId);
        if (pollenInfo == null) {
            AppLog.warn("PollenInfo", "対象のエリア選択が見つからなかったので継続しない");
            notifyCallbackDone();
            return;
        }

        // A targetTime of 0 means loadPollenInfoApi did not set it, so the current time stands in.
        if (0L == this.targetTime) {
            this.targetTime = System.currentTimeMillis();
        }
        // Decides from the forecast for the day after targetTime.
        boolean needNotification = this.checkPollenAlert(pollenInfo, this.targetTime);
        if (needNotification) {
            AppLog.info("PollenInfo", "予報日が「非常に多い」以上なので、通知の予約をする");
            NotificationData data = createNotificationData(this.context, this.areaInfo);
            // Same calendar day as targetTime. Example: a run at 18:40 gives a notice between
            // 19:00 and about 19:59 that evening.
            final long notificationTime = getNotificationTime(this.targetTime);
            // targetTime goes along as the datetime extra, so the notice refers to the run that
            // decided it.
            scheduleNotification(this.context, notificationTime, data, this.targetTime, this.areaInfo.areaId);
        } else {
            AppLog.info("PollenInfo", "予報日が「非常に多い」未満なので通知はしない(またはデータが取得できない)");
        }

        notifyCallbackDone();
    }

    /**
     * 取得した花粉情報リストから目的のエリア情報を取得する
     *
     * @param dataList
     * @param targetAreaId
     * @return
     */
    public static PollenInfoData findPrefectureData(PollenInfoDataList dataList, String targetAreaId) {
        // A null list or an empty area id gives no match; otherwise the first entry with an equal,
        // non-empty prefecture code is returned.
        if (dataList == null || targetAreaId == null || "".equals(targetAreaId)) {
            return null;
        }

        for (PollenInfoData one : dataList) {
            String prefCode = one.getPrefCode();
            if (prefCode != null && !"".equals(prefCode)) {
                if (prefCode.equals(targetAreaId)) {
                    return one;
                }
            }
        }
        return null;
    }

    /**
     * 通知が必要か判定
     *
     * @param pollenInfoData
     * @param timestamp
     * @return
     */
    public boolean checkPollenAlert(PollenInfoData pollenInfoData, long timestamp) {
        AppLog.debug("PollenInfo", "#checkPollenAlart()");

        // Stays false unless tomorrow's entry qualifies; any exception along the way also gives
        // false.
        boolean needNotify = false;
        try {
            ArrayList<PollenInfoData.Weather> weatherList = pollenInfoData.getWeatherList();
            // まずは翌日の情報を用意する
            Date nextDay = getNextDay(timestamp);

            // Looks up tomorrow's entry by matching dates in yyyyMMdd form.
            PollenInfoData.Weather weather = findWeatherByDate(nextDay, weatherList);
            if (weather == null) {
                AppLog.warn("PollenInfo", "天気データが存在しない(?) weather == null");
            } else {
                // When the entry carries a reference time, its hour in the default zone must be
                // 18, or no notice is sent whatever the rank; without a reference time only the
                // rank decides.
                if (weather.getRefTime() != null) {
                    // 時間まで取得できている場合で
                    final Calendar refTimeCalendar = Calendar.getInstance(Locale.JAPAN);
                    refTimeCalendar.setTime(weather.getRefTime());
                    final int hour = refTimeCalendar.get(Calendar.HOUR_OF_DAY);
                    if (hour != 18) { // FIXME: マジックナンバー
                        AppLog.warn("PollenInfo", "発表時間が18時ではない");
                        return false;
                    }
                }
                if (weather.isNeedNotification()) {  // 非常に多い
                    AppLog.debug("PollenInfo", "「非常に多い」以上： " + weather.getRank());
                    needNotify = true;
                } else {
                    AppLog.debug("PollenInfo", "「非常に多い」未満： " + weather.getRank());
                }
            }
        } catch (Exception e) {
            AppLog.error("PollenInfo", "Error: " + e.getMessage() + " " + e.getClass().getName());

        }

        return needNotify;
    }

    /**
     * 花粉通知の主題となる本文のモデルを生成する
     *
     * @param context  コンテキスト
     * @param areaInfo 選択された領域
     * @return 花粉通知モデル
     */
    public static NotificationData createNotificationData(
            Context context,
            PollenAreaInfo areaInfo
    ) {
        // Needs a non-null context and area; both are dereferenced without checks.
        AppLog.debug("PollenInfo", "#createNotificationData()");
        String tickerText = null;  // 流れる文字
        String contentTitle = null; // タイトル
        String contentText = null; // 本文

        Resources resources = context.getResources();

        // Ticker and title come from the same string resource, while the body uses a separate
        // fixed message.
        tickerText = resources.getString(R.string.pollen_notification_title);
        contentTitle = resources.getString(R.string.pollen_notification_title);
        contentText = resources.getString(R.string.pollen_notification_message_999);

        String elemName = areaInfo.areaName;// 地名
        if (elemName != null && !"".equals(elemName)) {
            AppLog.debug("PollenInfo", "地名がある場合はそれを含める： " + elemName);
            // Example: a title "T" and an area name "N" become "T(N)"; an empty name leaves the
            // title unchanged.
            contentTitle = String.format("%s(%s)", contentTitle, elemName);
        }

        NotificationData data = new NotificationData();
        data.tickerText = tickerText;
        data.contentTitle = contentTitle;
        data.contentText = contentText;
        // Coordinates are copied so they can travel to the notification service as intent extras.
        data.lat = areaInfo.lat;
        data.lon = areaInfo.lon;
        return data;
    }

    /**
     * 通知処理のAlarm時間を作成する 毎日 19時00分+ランダム(3540秒) とする
     *
     * @param timestamp タイムスタンプ
     * @return 次のAlarm時間
     */
    public static long getNotificationTime(final long timestamp) {
        // Unlike calculateNextAlarmTime, this keeps the date of timestamp and does not advance a
        // day.
        AppLog.debug("PollenInfo", "#getNotificationTime");
        final Calendar nextAlarm = Calendar.getInstance(Locale.JAPAN);
        nextAlarm.setTimeInMillis(timestamp);

        // ランダムシードの生成(最大は 3540秒)
        final long mem = Runtime.getRuntime().freeMemory();
        long seed = System.currentTimeMillis() + mem; // Random の初期値として使う
        Random xor = new Random(seed);

        // 59 * 60 gives an offset of 0 to 3539 seconds. As above, the base time's seconds and
        // milliseconds carry over past 19:00.
        int randomSecond = xor.nextInt(59 * 60); // ランダム時間の決定(秒)
        nextAlarm.set(Calendar.HOUR_OF_DAY, 19);
        nextAlarm.set(Calendar.MINUTE, 0);

        // 必ず秒は加算する
        nextAlarm.add(Calendar.SECOND, randomSecond);

        AppLog.debug("PollenInfo", "通知日時： " + dateFormat.format(nextAlarm.getTime()));

        return nextAlarm.getTimeInMillis();
    }

    /**
     * 花粉通知のアラームをセットする
     *
     * @param context
     * @param alarmTime
     * @param data
     * @param targetTime
     * @param areaId
     */
    public static void scheduleNotification(
            final Context context,
            long alarmTime,
            NotificationData data,
            long targetTime,
            final String areaId
    ) {
        // Nothing is scheduled without notice data.
        if (data == null) {
            AppLog.warn("PollenInfo", "データがnullなので継続しない");
            return;
        }

        final PendingIntent pendingIntent = createNotificationPendingIntent(
                context,
                data,
                targetTime,
                areaId
        );
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces both the extras and
        // the pending alarm of an earlier one; a time already past fires right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        AppLog.debug("PollenInfo", "通知アラームをセット： " + dateFormat.format(new Date(alarmTime)));
    }

    /**
     * 花粉通知用の {@link PollenInfoNotificationIntentService} を呼び出す PendingIntent を生成する。
     *
     * @param context
     * @param data
     * @param datetime
     * @param areaId
     */
    public static PendingIntent createNotificationPendingIntent(
            final Context context,
            final NotificationData data,
            final long datetime,
            final String areaId
    ) {
        // These extra keys must match the ones read in
        // PollenInfoNotificationIntentService.showNotification.
        final Intent intent = new Intent(context, PollenInfoNotificationIntentService.class);
        intent.putExtra("ticker_text", data.tickerText);
        intent.putExtra("content_title", data.contentTitle);
        intent.putExtra("content_text", data.contentText);
        intent.putExtra("lat", data.lat);
        intent.putExtra("lon", data.lon);
        intent.putExtra("datetime", datetime);
        intent.putExtra("area_id", areaId);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 日付から対象の天気情報を取得する。
     *
     * @param todayDate
     * @param weatherList
     * @return
     */
    public PollenInfoData.Weather findWeatherByDate(Date todayDate, ArrayList<PollenInfoData.Weather> weatherList) {
        // Uses the default locale and time zone; the first entry whose date string equals the
        // target date wins. A null list throws, which checkPollenAlert catches.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");// 日付 / api の fomat が 20010525 となっているので合わせる。
        String dateStr = simpleDateFormat.format(todayDate);
        for (PollenInfoData.Weather weather : weatherList) {
            String weatherDateStr = weather.getDateStr();
            AppLog.debug("PollenInfo", dateStr + ":" + weatherDateStr);
            if (dateStr.equals(weatherDateStr)) {
                AppLog.debug("PollenInfo", "対象の日付のデータが見つかった: " + dateStr);
                return weather;
            }
        }

        return null;

    }

}
