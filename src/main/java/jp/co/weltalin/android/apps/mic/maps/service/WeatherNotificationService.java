/*
 * Runs a weather notification refresh each time an alarm fires, and keeps that alarm scheduled.
 * AlarmManager starts the service through the PendingIntent from createAlarmIntent. onHandleIntent
 * updates the notification through WeatherUpdater, then reschedules itself half an hour ahead.
 * startAlarmWithToast and cancelAlarmWithToast turn the cycle on and off, gated by the
 * use_gps_notification_service preference. scheduleAlarm records each first trigger time under
 * weather_alarm_time so that a later start can reuse a pending time. The remaining static helpers
 * store API URLs and size the notification image against the display and its density.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.notification.NotificationSizes;

public class WeatherNotificationService extends IntentService {
    /**
     * Repeat period handed to setRepeating in scheduleAlarm; being public and static, a change
     * affects only alarms scheduled afterwards, while computeAlarmTime keeps adding a fixed half
     * hour.
     */
    public static long interval = AlarmManager.INTERVAL_HALF_HOUR;
    private WeatherUpdater weatherUpdater = null;

    private static final String TAG = "infoservice";

    private static int compressQuality = 100;
    private static SimpleDateFormat dateFormat = null;

    public WeatherNotificationService() {
        // The string names the IntentService worker thread on which onHandleIntent runs, one
        // intent at a time.
        super("infoservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.info(TAG, "onHandleIntent() アラーム起動");

        // ウェザーアップデータ作成
        weatherUpdater = new WeatherUpdater(getApplicationContext());

        // 通知センター更新
        long now = System.currentTimeMillis();
        weatherUpdater.update(now);

        // Passing 0 makes computeAlarmTime read the clock again, so the next run is about 30
        // minutes after this update finishes rather than after it started.
        long baseTime = computeAlarmTime(0L);
        // Registering again with an equal PendingIntent replaces the existing repeating alarm, and
        // scheduleAlarm also overwrites the stored weather_alarm_time.
        resetAlarm(getBaseContext(), baseTime);
    }

    public static void resetAlarm(Context context, long triggerTime) {
        AppLog.info(TAG, "アラームを再セットする");
        scheduleAlarm(context, triggerTime);
    }
    
    public static void startAlarm(Context context) {
        startAlarmWithToast(context, false);
    }
    
    /**
     * Does nothing for a null context. When the preference is off, the alarm is cancelled instead
     * of set. The toast appears only on the branch that schedules.
     */
    public static void startAlarmWithToast(Context context, boolean showToast) {
        AppLog.debug(TAG, "alarmManager.start(weather)");

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);

        long triggerTime = 0L;
        if (context != null) {
            // 通知センター動作のチェックを行う
            if (! isGpsNotificationEnabled(context)) {
                AppLog.debug(TAG, "通知設定はOFFなのでなにもしない。さらに念のためstopしておく");
                cancelAlarm(context);
            } else {                
               // 前回のアラーム時間をPrefから読み出す
                long tempTime = PreferenceManager.getDefaultSharedPreferences(context)
                        .getLong("weather_alarm_time", 0L);
                // Reusing a future time keeps repeated starts from pushing the next run back; e.g.
                // a stored time 10 minutes ahead is kept, while a missing key reads as 0, which is
                // never later than the clock, so it falls to now plus 30 minutes.
                if (tempTime > System.currentTimeMillis()) {
                    AppLog.debug(TAG, "アラームはまだ起動していないので前回の値をセット");
                    triggerTime = tempTime;
                } else {
                    AppLog.debug(TAG, "アラームは一度も設定されていないか、またはアラーム時間は既に過ぎているので、現在時刻＋30Mをセット ");
                    triggerTime = computeAlarmTime(0L);
                }
 
                // アラームのセット
                scheduleAlarm(context, triggerTime);
                
                if (showToast) Toast.makeText(context, context.getString(R.string.service_name) + "を開始しました", Toast.LENGTH_SHORT).show();    
            }
        }

    }

    /**
     * 次回のアラーム時刻を計算
     * 
     * @param baseTime 前回実行時刻
     * @return 次回実行時刻
     */
    public static long computeAlarmTime(long baseTime) {
        // 基準時刻が0の場合はシステム時刻を使用
        long triggerTime;
        // Example: baseTime 0 at clock T gives T + 1,800,000 ms, since INTERVAL_HALF_HOUR is 30
        // minutes in milliseconds; baseTime 5,000,000 gives 6,800,000. Any nonzero value, even a
        // past one, is used as the base.
        if (baseTime == 0) {
            triggerTime = System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR;
        } else {
            triggerTime = baseTime + AlarmManager.INTERVAL_HALF_HOUR;
        }
        return triggerTime;
    }

    /**
     * アラームをおこす
     * 
     * @param context コンテキスト
     * @param triggerTime アラーム時間
     */
    protected static void scheduleAlarm(Context context, long triggerTime) {
        // アラーム設定時間を表示
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        Date tempDate = new Date(triggerTime);
        AppLog.debug(TAG, "設定されるアラーム時間: " + f.format(tempDate));

        // Type: RTC_WAKEUPは、（UTC時間）でのシステム時間を使用
        PendingIntent pintent = createAlarmIntent(context);

        // RTC_WAKEUP treats triggerTime as wall-clock milliseconds and wakes the device; the alarm
        // then repeats every interval, and any alarm already set for an equal PendingIntent is
        // replaced.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // アラームスタート
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pintent);

        // 最終アラーム時間を保存しておく
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        AppLog.debug(TAG, "アラーム時間の保存");
        SharedPreferences.Editor editor = pref.edit();
        // Only the first trigger time is stored, so once it passes startAlarmWithToast treats it
        // as expired; commit writes synchronously, so the value is on disk when this returns.
        editor.putLong("weather_alarm_time", triggerTime);
        editor.commit();
    }

    public static void cancelAlarm(Context context) {
        cancelAlarmWithToast(context, false);
    }
    
    /**
     * Cancelling works because createAlarmIntent rebuilds an equal PendingIntent; the stored
     * weather_alarm_time is left in place, so a restart before that time reuses it.
     */
    public static void cancelAlarmWithToast(Context context, boolean showToast) {
        // PendingIntent生成
        PendingIntent sender = createAlarmIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        AppLog.debug(TAG, "アラームを削除");
        
        if (showToast) Toast.makeText(context, context.getString(R.string.service_name) + "を終了しました", Toast.LENGTH_SHORT).show();
    }

    /**
     * AlarmManagerから呼ばれるタスクのPendingIntent
     * 
     * @param context コンテキスト
     * @return このサービスを起動するPendingIntent
     */
    protected static PendingIntent createAlarmIntent(Context context) {
        // An explicit intent to this service with request code 0 and FLAG_UPDATE_CURRENT yields an
        // equal PendingIntent on every call, which lets scheduling and cancelling refer to one
        // alarm.
        PendingIntent pintent = PendingIntent.getService(context, 0, new Intent(context,
                WeatherNotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AppLog.debug(TAG, "PendingIntentの生成: " + pintent.toString());
        return pintent;
    }

    /**
     * GPS通知サービスを使うかどうか
     * 
     * @param context コンテキスト
     * @return 設定値。contextがnullの場合true
     */
    public static boolean isGpsNotificationEnabled(Context context) {
        // Defaults to enabled both for a null context and when the preference has never been
        // written.
        boolean b = true;
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            b = sp.getBoolean("use_gps_notification_service", true);
        }
        return b;
    }
    
    /**
     * 天気情報API保存
     * @param context コンテキスト
     * @param url APIのURL
     */
    public static void saveWeatherPlaceApiUrl(Context context, String url) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("weather_place_api_url", url);
        AppLog.debug(TAG, "気象情報API保存: " + url);
        editor.commit();
    }
    
    /**
     * 天気情報APIのURLを返す
     * 
     * @param context コンテキスト
     * @return 保存されているURL。無い場合は空文字
     */
    static String getWeatherPlaceApiUrl(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("weather_place_api_url", "");
        return url;
    }
    
    /**
     * リバースジオコーダAPI保存
     * @param context コンテキスト
     * @param url APIのURL
     */
    public static void saveReverseGeocoderApiUrl(Context context, String url) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // The key is spelled reverce_geocoder_api_url here and in getReverseGeocoderApiUrl; both
        // must keep the same spelling to see the same entry.
        editor.putString("reverce_geocoder_api_url", url);
        AppLog.debug(TAG, "リバースジオコーダAPI保存: " + url);
        editor.commit();
    }

    /**
     * リバースジオコーダAPIのURLを返す
     * 
     * @param context コンテキスト
     * @return 保存されているURL。無い場合は空文字
     */
    public static String getReverseGeocoderApiUrl(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("reverce_geocoder_api_url", "");
        return url;
    }
    
    /**
     * 縮小画像サイズ計算
     * 
     * @return 画像サイズ
     */
    public static Point computeImageSize(Context context) {
        Point size = null;

        // Failures are logged and swallowed. If one happens before the Point is built, the result
        // is null. If fitImageSize fails, the size built so far is returned without clamping.
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // 1dip = (解像度の違うディバイス上で同じ物理的サイズに見えるようにピクセル単位を調節した単位。
            // 例えば240x320のディバイスでは、1dp = 1px、320x480のディバイスでは、1dp = 1.5pxなど。)
            // 1px = (実際にディバイス上で表示される１ピクセル。)
            final float NMES = metrics.density;

            // 通知画像サイズをpxに換算
            int height = (int) (NotificationSizes.imageHeight * NMES);
            // NotificationSizes values are multiplied by density and truncated to whole pixels;
            // e.g. a width of 300 at density 1.5 becomes 450 px.
            int width = (int) (NotificationSizes.imageWidth * NMES);
            size = new Point(width, height);

            size = fitImageSize(context, size, NMES);

        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage() + " " + e.getClass().getName());
        }

        return size;

    }

    /**
     * Mutates and returns the Point it is given, and clamps only x to the display width while y
     * stays as computed. Example at density 2.0 on API 21 or later: 1000 px on a 720 px display
     * becomes 720, and subtracting 40 px of side padding leaves 680.
     */
    public static Point fitImageSize(Context context, Point size, float density) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point displaySize;
        // Display.getSize needs API 13; older systems fall back to the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            displaySize = getDisplaySize(d);
        } else {
            displaySize = getDisplaySizeLegacy(d);
        }

        AppLog.debug(TAG, "checkImageSize, imageSize.x=" + size.x + " windowSize.x="
                + displaySize.x);

        // 画面に入るように縮小制限
        if (displaySize.x < size.x) {
            // 画面にフィットさせる
            size.x = displaySize.x;
            AppLog.debug(TAG, "ResizeImage Width: " + size.x);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Android5.0以上の場合、左右10dpずつの余白を差し引く
            int padding = (int) (10.0F * density * 2.0F); // 乗算：padding左右*2
            size.x = size.x - padding;
        }

        return size;
    }

    /**
     * 高解像度端末かどうかチェック
     * 
     * @param context コンテキスト
     * @return true:高解像度端末
     */
    public static boolean isHighDensityDisplay(Context context) {
        boolean result = false;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getMetrics(dm);

        AppLog.debug(TAG, "metrics.densityDpi=" + dm.densityDpi);
        // 320 dpi is the xhdpi bucket, so xhdpi and denser screens count as high density; e.g. 320
        // gives true and 240 gives false.
        if (320 <= dm.densityDpi) {
            AppLog.debug(TAG, "高解像度端末と判定");
            result = true;
        } else {
            AppLog.debug(TAG, "高解像度端末ではない");
        }

        return result;
    }

    /**
     * Returns a new Point holding the display size in pixels; the annotation only silences lint,
     * so callers must check the API level as fitImageSize does.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Counterpart for systems before API 13, reading the same size through the deprecated getters.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @SuppressWarnings("deprecation")
    public static Point getDisplaySizeLegacy(final Display display) {
        final Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

}
