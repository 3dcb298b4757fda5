/*
 * Assembles the anti-crime Notification on the remote channel from CrimeText strings and the
 * PendingIntents made by CrimeIntentFactory. Tapping opens the map, and auto-cancel then removes
 * the notification. Swiping it away fires the delete broadcast instead.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.apps.map.R

class CrimeNotificationBuilder(private val context: Context, private val crimeText: CrimeText, private val intentFactory: CrimeIntentFactory) {

    fun build(): Notification {
        val resources = context.resources
        val builder = NotificationUtil.createBuilder(context, NotificationChannels.remoteChannel)
        // The default-text resource is appended with no separator, so any spacing must come from
        // the resource or from crimeText.title.
        val title = crimeText.title + resources.getString(R.string.anticrime_notification_default_text)

        val mBuilder = builder
                .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
                .setDeleteIntent(intentFactory.createNotificationIntent(context))
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(crimeText.text)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.anticrimemaps))
                .setContentIntent(intentFactory.createMapIntent(context))
                .setAutoCancel(true)
                .setPriority(2)
                .setSmallIcon(R.mipmap.n_maps)
                .setBadgeIconType(1)
        return mBuilder.build()
    }
}
