/*
 * Posts stored pushes whose time has come as notifications and records that they fired. update
 * first has PushScheduler bring the stored list in line with the config, then processStoredPushes
 * reads that list back. It posts each due, active push when notifications are enabled, clears its
 * showPushFlag and writes the list back under the same storage key. Each notification opens
 * MainActivity with the push's urlScheme plus type and spid query parameters, and a stppsh event
 * is logged after posting.
 */
package solvarix.local

import android.app.Notification
import android.content.Context
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import java.net.URL
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SolvaRixStorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PushNotifier(private val context: Context) {

    /**
     * The data URI carries the spid, so pushes with different ids get distinct PendingIntents even
     * with request code 0. FLAG_UPDATE_CURRENT only refreshes an existing matching one.
     */
    private fun createContentIntent(context: Context, uri: Uri): PendingIntent {
        val contentIntent = Intent(context, MainActivity::class.java).apply {
            data = uri
        }

        return PendingIntent.getActivity(
            context,
            0,
            contentIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Fetches the image synchronously on the calling thread. Any failure, including a bad URL or
     * an I/O error, is logged and gives null, and the notification is then built without a large
     * icon.
     */
    private fun loadBitmap(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val conn = url.openConnection()
            conn.getInputStream().use { input ->
                BitmapFactory.decodeStream(input)
            }
        } catch (e: Exception) {
            AppLogger2.logThrowable(e)
            null
        }
    }

    private fun shouldShow(entity: PushInfoEntity): Boolean =
        ShowTimeChecker().isDue(entity.showPushFlag, entity.fireDayTime)

    /**
     * Unchecked cast of the stored value, which is null when nothing has been stored yet.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadStoredPushes(): List<PushInfoEntity>? =
        StorageManager.readValue(SolvaRixStorageKeys.solvaRixInfoList) as List<PushInfoEntity>?

    private fun showNotification(context: Context, uri: Uri, entity: PushInfoEntity) {
        val contentIntent = createContentIntent(context, uri)
        // Priority, vibration and lights take effect on devices without notification channels; on
        // newer systems the remote channel's settings govern them.
        val builder = NotificationUtil.createBuilder(context, NotificationChannels.remoteChannel)
            .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
            .setSmallIcon(R.mipmap.n_maps)
            .setLargeIcon(loadBitmap(entity.image))
            .setContentTitle(entity.title)
            .setContentText(entity.description)
            .setContentIntent(contentIntent)
            .setPriority(Notification.PRIORITY_HIGH)
            .setVibrate(longArrayOf(500, 500, 500))
            .setLights(Color.RED, 3000, 3000)
            .setAutoCancel(true)

        val notification = builder.build()
        NotificationUtil.postNotification(NotificationUtil.Type.NOTICE, notification)
    }

    /**
     * Posts the notification as well as logging it. Existing query parameters in urlScheme are
     * kept, and type and spid are appended.
     */
    private fun sendPushLog(entity: PushInfoEntity) {
        val uri = Uri.parse(entity.urlScheme).buildUpon()
            .appendQueryParameter("type", "SolvaRixOnboarding")
            .appendQueryParameter("spid", entity.id)
            .build()

        showNotification(context, uri, entity)

        val params = hashMapOf("type" to "post", "spid" to entity.id)
        CustomLoggerManager.getMapTopCustomLogger().logEvent("stppsh", params)
    }

    /**
     * Entries with a null fire time are skipped and not copied into finalList, so they drop out
     * when the list is rewritten. For example, three stored pushes with one null time are written
     * back as two. If every time is null, nothing is written and storage keeps them.
     */
    private fun processStoredPushes() {
        val pushInfoList = loadStoredPushes() ?: return
        if (pushInfoList.isEmpty()) return

        val finalList = mutableListOf<PushInfoEntity>()

        for (push in pushInfoList) {
            if (EmptyUtils.isNull(push.fireDayTime)) continue

            if (shouldShow(push)) {
                if (push.active && NotificationUtil.isPushNotificationEnabled()) {
                    sendPushLog(push)
                }
                // The flag is cleared even when the push is inactive or notifications are off, so
                // that push never fires later.
                push.showPushFlag = false
            }
            finalList.add(push)
        }

        if (EmptyUtils.isNotEmptyCollection(finalList)) {
            saveStoredPushes(finalList)
        }
    }

    private fun saveStoredPushes(list: List<PushInfoEntity>) {
        StorageManager.write(SolvaRixStorageKeys.solvaRixInfoList, list)
    }

    /**
     * sync must run first so that newly configured pushes are merged and timed before the due
     * check reads storage.
     */
    fun update(configEntity: ConfigEntity, context: Context) {
        PushScheduler(context, configEntity).sync()
        processStoredPushes()
    }

    companion object Companion
}
