/*
 * Answers whether the quick tool is offered by config and whether it is in use, using the config
 * model, stored settings and the weather notification setting. It also stores and checks when the
 * custom logger last sent.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationSetting;

/**
 * クイックツールの存在判定に関する情報を扱う
 */
public class QuickToolStatus {
    /**
     * One setting instance serves every weather-notification check made by this object.
     */
    private final WeatherNotificationSetting notificationSetting = new WeatherNotificationSetting();

    /** config.json でクイックツールが有効か検証 */
    public boolean isQuickToolConfigEnabled() {
        ConfigEntity entity = ConfigModel.getInstance().getConfigEntity();
        // When no config is loaded, the quick tool counts as disabled and isAvailable is not
        // asked.
        if (entity == null) {
            return false;
        }
        return ConfigModel.getInstance().isAvailable(entity, ConfigJsonType.QUICKTOOL, null);
    }

    /** StorageKeys.Setting.QUICK_TOOL もしくは天気自動定期通知機能が有効か */
    public boolean isQuickToolActive() {
        // 天気自動定期通知機能が有効であれば利用していることとする
        if (isWeatherNotificationEnabled()) {
            return true;
        }
        return isQuickToolStored(); // クイックツールが保存されているかチェック
    }

    /** StorageKeys.Setting.QUICK_TOOL から設定値を取得 */
    public boolean isQuickToolStored() {
        return StorageManager.read(StorageKeys.Setting.QUICK_TOOL);
    }

    /**
     * 天気自動定期通知機能の有効無効を判定
     *
     * @return trueは天気自動定期通知機能が有効となりfalseは無効となる。
     */
    public boolean isWeatherNotificationEnabled() {
        return notificationSetting.isWeatherNotificationEnabled();
    }

    /**
     * 前回送信から24時間以内かを判定。
     * recentDateMillis を基準に24時間以内の場合trueを返す。
     *
     * @param recentDateMillis 基準時間
     */
    public boolean isCustomLoggerSendRecent(long recentDateMillis) {
        long recent = TimeUnit.HOURS.toMillis(24L);
        long lastSend = StorageManager.read(StorageKeys.QuickTool.LAST_CUSTOMLOGGER_SEND_TIME);

        // Example: a last send 23 hours before recentDateMillis gives true, exactly 24 hours still
        // gives true, and 25 hours gives false. A stored time later than recentDateMillis gives a
        // negative gap and also returns true.
        return (recentDateMillis - lastSend) <= recent;
    }

    /**
     * The stored value is what isCustomLoggerSendRecent subtracts, so it must use the same
     * millisecond time base as that method's argument.
     */
    public void saveCustomLoggerSendTime(long sendTime) {
        StorageManager.write(StorageKeys.QuickTool.LAST_CUSTOMLOGGER_SEND_TIME, sendTime);
    }
}
