/*
 * Turns a remote push payload into a system notification, with an optional downloaded large icon.
 * build fetches the image when a URL is present and hands the bitmap, or null, to
 * buildNotification. buildNotification takes a channel builder from NotificationUtil, and
 * configureBuilder adds the text, icons, a tap intent opening MainActivity and a dismissal
 * broadcast to RemotePushReceiver. A null result means there was nothing to show.
 */
package jp.co.weltalin.android.app.navi.lsp.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.FutureTarget
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ImageRequestManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import org.apache.commons.lang.StringUtils
import java.util.concurrent.ExecutionException

internal class PushNotificationBuilder(
        private val context: Context,
        private val payload: RemotePushData,
        private val smallIconId: Int
) {
    fun build(): Notification? {
        // Without an image URL no download is attempted, and the notification has no large icon.
        return if (StringUtils.isNotEmpty(payload.imageUrl)) {
            var loader: ImageRequestManager? = null
            var futureTask: FutureTarget<Bitmap>? = null
            try {
                loader = ImageLoader.with(context)
                futureTask = loader.asBitmap().load(payload.imageUrl).submit(Int.MIN_VALUE, Int.MIN_VALUE)
                // get() blocks the calling thread until the bitmap is loaded or the load fails.
                return buildNotification(payload, futureTask.get())
            } catch (e: InterruptedException) {
                // An interrupted or failed download still yields a notification, only without the
                // large icon.
                return buildNotification(payload, null)
            } catch (e: ExecutionException) {
                return buildNotification(payload, null)
            } finally {
                // This runs on every outcome, and futureTask is still null here if the request
                // could not be submitted.
                loader?.let { it.clear(futureTask) }
            }
        } else {
            return buildNotification(payload, null)
        }
    }

    private fun buildNotification(payload: RemotePushData, bitmap: Bitmap?): Notification? {
        val builder = NotificationUtil.createBuilder(context, payload.type.param)
        // A null from configureBuilder, meaning there is no title and no message, passes through
        // as a null notification.
        return configureBuilder(builder, bitmap)?.setPriority(NotificationCompat.PRIORITY_MAX)?.build()
    }

    private fun configureBuilder(builder: NotificationCompat.Builder, bitmap: Bitmap?): NotificationCompat.Builder? {
        val startIntent = Intent(context, MainActivity::class.java)
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (EmptyUtils.isNotEmptyString(payload.urlScheme)) {
            startIntent.data = Uri.parse(payload.urlScheme)
        }
        startIntent.putExtra("from_remote", true)
        // The payload's extras go to both the tap intent and the delete intent, so both handlers
        // see the same data.
        startIntent.putExtras(payload.intent)

        val deleteIntent = Intent(context, RemotePushReceiver::class.java)
        deleteIntent.action = "jp.co.weltalin.pushpf.DELETE"
        deleteIntent.putExtras(payload.intent)

        // noticeId is the request code and FLAG_UPDATE_CURRENT is set, so a later push with the
        // same noticeId updates these intents' extras, while different ids keep separate intents.
        val startPendingIntent = PendingIntent.getActivity(context, payload.noticeId, startIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val deletePendingIntent = PendingIntent.getBroadcast(context, payload.noticeId, deleteIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return if (TextUtils.isEmpty(payload.title) && TextUtils.isEmpty(payload.message)) {
            null
        } else builder
                .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
                .setSmallIcon(smallIconId)
                .setLargeIcon(bitmap)
                .setContentTitle(payload.title)
                .setContentText(payload.message)
                .setAutoCancel(true)
                .setContentIntent(startPendingIntent)
                .setDeleteIntent(deletePendingIntent)
    }
}
