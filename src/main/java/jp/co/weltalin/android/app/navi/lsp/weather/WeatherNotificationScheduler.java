/*
 * Runs one weather notification check. It reads the checker's weather info and settings, then
 * either returns early or records a not-sent state when no notification is due. Otherwise it
 * fetches the notification data asynchronously and posts it, then saves the sent state and logs
 * the push event.
 */
package jp.co.weltalin.android.app.navi.lsp.weather;

import android.app.Notification;
import android.content.Context;

import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

public class WeatherNotificationScheduler {
    private final Context context;
    private final WeatherNotificationChecker checker;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param checker 天気通知のチェッカー
     */
    public WeatherNotificationScheduler(
            Context context,
            WeatherNotificationChecker checker) {
        this.context = context;
        this.checker = checker;
    }

    /**
     * Runs only when the data arrives; the sent state is saved after posting so that the next
     * check sees NOTIFY true and the new send time.
     */
    private void showNotification(WeatherNotificationEntity info) {
        AppLogger.recordMessage("CurrentAreaS_wea_notify");
        // 通知内容設定
        Notification notification = new WeatherNotificationBuilder(context, info).buildNotification();
        // ステータスバーに通知
        NotificationUtil.postNotificationWithId(NotificationUtil.Type.WEATHER, 0, notification);

        // 保存
        checker.saveNotificationState(true);

        // ULT
        checker.logRainPushEvent();
    }

    private static void logError(Throwable throwable) {
        AppLogger2.logInfo("雨雲リクエスト失敗");
        AppLogger2.logThrowable(throwable);
    }

    /**
     * 通知を行います。
     */
    public void checkAndNotify() {

        // 天気情報が取得されていない場合は処理しない
        WeatherInfoEntity info = checker.getWeatherInfo();
        if (info == null) {
            return;
        }

        // 通知可否確認
        WeatherNotificationSetting setting = checker.getSetting();
        // Inside the stop time the method returns before saving anything, so the previous record
        // stays as it was.
        if (!setting.isOutsideStopTime()) {
            return;
        }
        if (!checker.shouldNotify()) {
            // 通知を送信しない場合はstatus=falseのレコードを記録
            checker.saveNotificationState(false);
            return;
        }

        // 通知送信
        checker.fetchNotificationInfo()
                .subscribe(this::showNotification, WeatherNotificationScheduler::logError);
    }
}
