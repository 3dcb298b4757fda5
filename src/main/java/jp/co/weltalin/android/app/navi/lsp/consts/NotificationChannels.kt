/*
 * Declares the app's notification channel definitions as NotificationChannel2 values. The remote
 * channel is the only one with groupId true and default importance. The quick tool, background,
 * car navigation and offline map channels use IMPORTANCE_LOW, which Android shows without sound.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

import android.app.NotificationManager
import jp.co.weltalin.android.apps.map.R
import notification.NotificationChannel2

object NotificationChannels {
    @JvmField
    val remoteChannel = NotificationChannel2(
        id = "yjmap_notice",
        name = "remote",
        titleRes = R.string.notification_channel_remote,
        groupId = true,
        importance = NotificationManager.IMPORTANCE_DEFAULT)

    /**
     * Low importance keeps this persistent tool notification silent.
     */
    @JvmField
    val quickToolChannel = NotificationChannel2(
        id = "yjmap_quicktool",
        name = "quick_tool",
        titleRes = R.string.notification_channel_quick_tool,
        groupId = false,
        importance = NotificationManager.IMPORTANCE_LOW)

    @JvmField
    val backgroundChannel = NotificationChannel2(
        id = "yjmap_background",
        name = "background",
        titleRes = R.string.notification_channel_background,
        groupId = false,
        importance = NotificationManager.IMPORTANCE_LOW)

    @JvmField
    val carNaviChannel = NotificationChannel2(
        id = "yjmap_carnavi",
        name = "carnavi",
        titleRes = R.string.notification_channel_carnavi,
        groupId = false,
        importance = NotificationManager.IMPORTANCE_LOW)

    @JvmField
    val offlineMapChannel = NotificationChannel2(
        id = "yjmap_offline_map",
        name = "offline_map",
        titleRes = R.string.notification_channel_offline_map,
        groupId = false,
        importance = NotificationManager.IMPORTANCE_LOW)

}
