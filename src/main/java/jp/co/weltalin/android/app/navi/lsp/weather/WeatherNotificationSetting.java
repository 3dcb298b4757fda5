/*
 * Reads the weather notification settings and keeps the last-notification record in storage as a
 * string map keyed by InfoKey names. The getters decode that record, with false or 0 as defaults
 * when it is absent. isOutsideStopTime compares the current hour and minute with the stored stop
 * window, and saveLastNotification writes a fresh map on each call.
 */
package jp.co.weltalin.android.app.navi.lsp.weather;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

public class WeatherNotificationSetting {
    static enum InfoKey {TIME, NOTIFY, RAIN}

    /**
     * Returns null when nothing has been stored yet, and callers treat that as no previous check.
     */
    private Map<String, String> loadLastNotification() {
        //noinspection unchecked
        return (Map<String, String>) StorageManager.read(StorageKeys.WeatherNotification.LAST_NOTIFICATION);
    }

    /**
     * 最後に通知を送信した日時を取得します。
     *
     * @return long 通知を送信した日時
     */
    long getLastNotificationTime() {
        Map<String, String> lastNotification = loadLastNotification();
        if (lastNotification == null) {
            // Zero makes the elapsed time since the last send equal to the current epoch time, so
            // the 30-minute interval check passes on a first run.
            return 0;
        } else {
            return Long.parseLong(lastNotification.get(InfoKey.TIME.name()));
        }
    }

    /**
     * 天気通知が有効かどうかを取得します。
     *
     * @return Boolean 通知有効：true 通知無効：false
     */
    public boolean isWeatherNotificationEnabled() {
        boolean isAllNotificationEnabled = NotificationUtil.isAllNotificationEnabled();
        boolean isWeatherNotificationEnabled = (boolean) StorageManager.read(StorageKeys.Setting.WEATHER);
        // Both the global notification switch and the weather setting must be on.
        return isAllNotificationEnabled && isWeatherNotificationEnabled;
    }

    /**
     * 直前の雨雲レーダー通知の有無を取得します
     *
     * @return Boolean 前回の判定で通知が送信されていればtrue そうでなければfalse。1回も記録がなければfalse。
     */
    boolean isNotifyEnabled() {
        Map<String, String> lastNotification = loadLastNotification();
        if (lastNotification == null) {
            return false;
        } else {
            String notify = lastNotification.get(InfoKey.NOTIFY.name());
            if (notify != null) {
                return Boolean.parseBoolean(notify);
            } else {
                return false;
            }
        }
    }

    /**
     * 直前の判定時の雨の有無を取得します
     *
     * @return Boolean 前回の判定で雨と判定されていればtrue そうでなければfalse。1回も記録がなければfalse。
     */
    boolean isRainNotified() {
        Map<String, String> lastNotification = loadLastNotification();
        if (lastNotification == null) {
            return false;
        } else {
            String notify = lastNotification.get(InfoKey.RAIN.name());
            if (notify != null) {
                return Boolean.parseBoolean(notify);
            } else {
                return false;
            }
        }
    }

    /**
     * 通知の送信可否判定
     *
     * @return Boolean true : 時間外 false : 時間内
     */
    public boolean isOutsideStopTime() {
        boolean isSpecified = (boolean) StorageManager.read(StorageKeys.Setting.NOTIFICATION_TIME);
        if (!isSpecified) {
            // 通知可能時間が設定されていない場合時間外判定が発生しない
            return true;
        }
        int fromHour = (int) StorageManager.read(StorageKeys.StopNotificationTime.FROM_HOUR);
        int fromMinute = (int) StorageManager.read(StorageKeys.StopNotificationTime.FROM_MINUTES);
        int toHour = (int) StorageManager.read(StorageKeys.StopNotificationTime.TO_HOUR);
        int toMinute = (int) StorageManager.read(StorageKeys.StopNotificationTime.TO_MINUTES);
        // 現在時刻取得
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);

        // Only hour and minute are compared, so seconds are ignored; the result is negated because
        // DateUtils reports whether now falls inside the window.
        return !DateUtils.isTimeInRange(fromHour, fromMinute, toHour, toMinute, nowHour, nowMinute);
    }

    /**
     * 天気情報の判定結果と通知の可否を保存します。
     *
     * @param isSend 判定結果と通知の可否(true:通知可能 false:通知不可)
     * @param isRain 雨雲レーダー
     */
    void saveLastNotification(boolean isSend, boolean isRain) {
        long now = System.currentTimeMillis();
        Map<String, String> data = new HashMap<>();
        data.put(InfoKey.NOTIFY.name(), String.valueOf(isSend));
        data.put(InfoKey.RAIN.name(), String.valueOf(isRain));
        // A send stores the current time. Any other outcome carries the previous TIME forward, or
        // "0" when there is no record, so the 30-minute interval keeps counting from the last real
        // send.
        if (isSend) {
            data.put(InfoKey.TIME.name(), String.valueOf(now));
        } else {
            Map<String, String> lastNotification = loadLastNotification();
            String timeStr = lastNotification == null ? null : lastNotification.get(InfoKey.TIME.name());
            if (timeStr == null) {
                timeStr = "0";
            }

            data.put(InfoKey.TIME.name(), timeStr);
        }

        // The whole record is replaced, so NOTIFY and RAIN reflect only the latest saved check.
        StorageManager.write(StorageKeys.WeatherNotification.LAST_NOTIFICATION, data);
    }
}
