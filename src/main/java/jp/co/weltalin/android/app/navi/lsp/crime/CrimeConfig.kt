/*
 * Decides whether the anti-crime notification may be sent and remembers which day it was last
 * sent. canNotify needs three things: the OS and in-app notification switches, the stored
 * anti-crime setting, and an available CRIME entry in the remote config. The last-sent day is
 * stored as a yyyyMMdd string. isNotifiedToday compares that string with today's, so
 * saveNotificationDate must run after each send for the once-a-day check to hold.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class CrimeConfig(private val configModel: ConfigModel) {

    /**
     * 設定有無
     */
    fun hasCrimeConfig(): Boolean {
        // A null configEntity yields false; otherwise ConfigModel.isAvailable decides for the
        // CRIME type.
        return configModel.configEntity?.let {
            configModel.isAvailable(it, ConfigJsonType.CRIME, null)
        } ?: false
    }

    /**
     * 防犯地図設定 AND 通知（OS設定） AND 通知（アプリ内設定）
     */
    fun isAntiCrimeEnabled(): Boolean {
        // 防犯設定&通知設定
        return NotificationUtil.isAllNotificationEnabled() && (StorageManager.read<Boolean>(StorageKeys.Setting.ANTI_CRIME) == true)
    }

    /**
     * 当日既に通知済みか
     */
    fun isNotifiedToday(): Boolean {
        val notificationDate: String? = StorageManager.read(StorageKeys.AntiCrime.NOTIFICATION_DATE)
        if (notificationDate.isNullOrBlank()) {
            return false
        }

        // Both sides use the same yyyyMMdd pattern in the default time zone, so plain string
        // equality means the same calendar day.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        var ret = false
        notificationDate?.let {
            if (notificationDate == sdf.format(Date())) {
                ret = true
            }
        }
        return ret
    }

    /**
     * 都道府県情報設定有無
     */
    fun hasCrimePrefConfig(): Boolean {
        return configModel.configEntity?.let {
            configModel.isAvailable(it, ConfigJsonType.CRIME_PREF_POST, null)
        } ?: false
    }

    /**
     * 通知送信タイミング更新
     */
    fun saveNotificationDate(date: Date) {
        // The pattern must stay identical to the one in isNotifiedToday, or the daily comparison
        // never matches.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        val dateStr = sdf.format(date)
        StorageManager.write(StorageKeys.AntiCrime.NOTIFICATION_DATE, dateStr)
    }

    /**
     * 通知できるか（ 全体設定／通知設定 ）
     */
    fun canNotify(): Boolean {
        return isAntiCrimeEnabled() && hasCrimeConfig()
    }
}
