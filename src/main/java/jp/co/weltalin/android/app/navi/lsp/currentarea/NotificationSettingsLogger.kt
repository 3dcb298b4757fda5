/*
 * Sends the notification settings as a custom log event named notification_onoff, building a fresh
 * NotificationSettings snapshot on every call.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager

class NotificationSettingsLogger {
    /**
     * 通知設定をカスタムログ送信する
     */
    fun logNotificationSettings(context: Context) {
        val notificationSettings = NotificationSettings(context)
        val params: HashMap<String, String> = notificationSettings.toParamMap()
        CustomLoggerManager.getMapTopCustomLogger().logEvent("notification_onoff", params)
    }
}
