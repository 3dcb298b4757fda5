/*
 * Builds and posts the closed-place notification, then logs a custom event. showNotification reads
 * the title, ticker and content strings from resources and attaches a PendingIntent from
 * createPendingIntent. Tapping it opens MainActivity on a notice-list URI with a notification-tab
 * extra set. The finished notification is posted through NotificationUtil under the CLOSED_PLACE
 * type.
 */
package jp.co.weltalin.android.app.navi.lsp.closedplace

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 閉業施設通知
 */
class ClosedPlaceNotifier {

    /**
     * PendingIntentを作成
     */
    private fun createPendingIntent(context: Context): PendingIntent {
        // The URI data and the boolean extra are the only routing inputs MainActivity receives
        // from this tap.
        val intent = Intent(context, MainActivity::class.java).apply {
            data = Uri.Builder().scheme("yjmap").authority("noticelist").build()
            putExtra(
                "key_tab_notification",
                true
            )
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras. FLAG_IMMUTABLE keeps other apps from altering the intent.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun showNotification(context: Context) {
        val resources = context.resources
        val title = resources.getString(R.string.closed_place_notification_title)
        val tickerText = resources.getString(R.string.closed_place_notification_ticker)
        val contentText = resources.getString(R.string.closed_place_notification_content)

        val contentIntent = createPendingIntent(context)

        // Auto-cancel dismisses the notification when it is tapped; public visibility shows full
        // content on the lock screen.
        NotificationUtil.createBuilder(context, NotificationChannels.remoteChannel)
            .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
            .setSmallIcon(R.mipmap.n_maps)
            .setContentTitle(title)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setTicker(tickerText)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .build()
            .also {
                // Posting goes through NotificationUtil with a fixed type, not through
                // NotificationManager directly.
                NotificationUtil.postNotification(
                    NotificationUtil.Type.CLOSED_PLACE,
                    it
                )
            }


        // The event is logged after every post, with type set to post.
        CustomLoggerManager.getMapTopCustomLogger().logEvent(
            "fbkpsh",
            hashMapOf(
                "type" to "post"
            )
        )
    }

    companion object {
    }

}
