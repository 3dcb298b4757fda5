/*
 * Posts, replaces and cancels app notifications through the NotificationManagerCompat of the
 * application context, and reports whether notifications are switched on in stored settings and in
 * the system. Message and progress notifications both go through showNotificationInternal. It
 * builds an intent to MainActivity and a PendingIntent keyed by the type, sets up a builder on
 * NotificationChannels.remoteChannel, and posts the result under the type's name as tag with id 0.
 * Because of that tag and id, a new post of the same type replaces the one already shown.
 * postNotificationById posts with no tag, so its ids are kept apart from the tagged posts.
 */
package jp.co.weltalin.android.app.navi.lsp.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R
import notification.NotificationChannel2

object NotificationUtil {

    /**
     * 通知タイプ
     */
    enum class Type {
        /**
         * カーナビ自動通知
         */
        NAVI,

        /**
         * 自動通知 上記以外のお知らせ系
         * 事故、渋滞、お知らせメッセージの通知
         */
        NOTICE,

        /**
         * 天気・災害警告情報
         */
        WEATHER,

        /**
         * 子供見守り通報情報
         */
        CRIME,

        /**
         * カーナビProのIntent通知受信
         */
        INTENT,

        /**
         * MAPSアプリ更新
         */
        UPDATE,

        ADDRESS,

        /**
         * ワンタッチツール
         */
        QUICKTOOL,

        /**
         * 寄り道モード
         * 目的地設定しないで駐車場レコメンド情報
         */
        RECOMMEND,

        DEBUG,

        /**
         * 閉鎖店のレポートの自動通知
         */
        CLOSED_PLACE,

        /**
         * 地図の通知
         * 地図ダウンロード認証情報ダウンロード完了の通知など
         */
        OFFLINE_MAP;
    }

    @JvmStatic
    fun cancelNotification(id: Int) {
        // This cancels only a notification posted with no tag, such as one from
        // postNotificationById. Tagged posts from postNotificationWithId stay unless they are
        // cancelled with their tag.
        getNotificationManager().cancel(id)
    }

    /**
     * プッシュ通知が有効か
     */
    @JvmStatic
    fun isPushNotificationEnabled(): Boolean =
        isAllNotificationEnabled() && StorageManager.read(StorageKeys.Setting.PUSH) == true

    /**
     * マスタースイッチのStorage値を参照
     */
    @JvmStatic
    fun isAllNotificationEnabled() =
        StorageManager.read(StorageKeys.Setting.ALL_NOTIFICATION) == true

    /**
     * The channel's id decides which system channel the notification belongs to, and the channel's
     * name is shown as the sub text.
     */
    @JvmStatic
    fun createBuilder(context: Context, param: NotificationChannel2): NotificationCompat.Builder {

        return NotificationCompat.Builder(context, param.id).apply {
            setSubText(param.name)
        }
    }

    /**
     * ApllicationContextを取り出す
     */
    private fun getAppContext() = MainApplication.getInstance().applicationContext

    /**
     * A new compat wrapper is made on each call, always over the application context, so callers
     * need no Context of their own.
     */
    private fun getNotificationManager() = NotificationManagerCompat.from(getAppContext())


    /**
     * 通知の有効/無効を確認する。
     */
    @JvmStatic
    fun isChannelEnabled(param: NotificationChannel2): Boolean {
        val manager = getNotificationManager()
        val appContext = getAppContext()

        val systemManager = appContext.getSystemService(NotificationManager::class.java)

        //アプリ全体、もしくはこのチャンネルの設定がOFFになっているときは、同じfalseにする

        val isAllON = manager.areNotificationsEnabled()

        // A channel that has never been created counts as disabled rather than failing.
        val channel = systemManager.getNotificationChannel(param.id) ?: return false

        // Both switches must allow it: the app-wide setting and the channel importance.
        // IMPORTANCE_NONE means the user has blocked this channel.
        return isAllON && (NotificationManager.IMPORTANCE_NONE != channel.importance)
    }

    /**
     * 通知をする
     * @param id    通知を一意にするためのID
     * @param notification  通知内容
     */
    @JvmStatic
    fun postNotificationWithId(type: Type, id: Int, notification: Notification) {
        val manager = getNotificationManager()

        // The type name is the tag, so the pair of tag and id identifies the notification. For
        // example, NAVI with id 0 and NOTICE with id 0 are shown side by side.
        manager.notify(type.name, id, notification)
    }

    @JvmStatic
    fun postNotification(type: Type, notification: Notification) {
        // With id fixed at 0, each type has at most one notification from this path, and each new
        // post overwrites the previous one.
        postNotificationWithId(type, 0, notification);
    }

    @JvmStatic
    fun showMessageNotification(type: Type, message: String) {
        showNotificationInternal(type, message, false, null)
    }

    @JvmStatic
    private fun showNotificationInternal(type: Type, message: String, isStoppable: Boolean, percent: Int?) {

        val context = NotificationUtil.getAppContext()
        //挿し込みたいIntent
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The extra's key is the type name with the value true, which lets MainActivity tell which
        // type of notification opened it.
        intent.putExtra(type.name, true)

        // The request code is the type's ordinal, so each type has its own PendingIntent, since
        // extras do not count in intent equality. With FLAG_UPDATE_CURRENT, a newer post of the
        // same type replaces its extras.
        val pendingIntent = PendingIntent.getActivity(
            context, type.ordinal, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationUtil.createBuilder(
            context,
            NotificationChannels.remoteChannel
        )
            .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
            .setSmallIcon(R.mipmap.n_maps)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_comn_icn))
            .setContentTitle(context.getResources().getString(jp.co.weltalin.android.haas.R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        // Only NAVI with a non-null percent gets the progress bar and the default sound, vibration
        // and lights. The bar is on a 0 to 100 scale, so a percent of 40 fills it two fifths.
        if (type == Type.NAVI) {
            if(percent != null){
                builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                    .setProgress(100, percent, false)
            }
        }

        val notification = builder.build()
        if (isStoppable) {
            // The ongoing flag is set on the built Notification, so the user cannot swipe it away;
            // only showProgressNotification passes true.
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        }

        NotificationUtil.postNotification(type, notification)
    }

    @JvmStatic
    fun showProgressNotification(message: String, percent: Int?) {
        // This is always NAVI and always ongoing. A null percent gives an ongoing message with no
        // bar and no sound.
        showNotificationInternal(Type.NAVI, message, true, percent)
    }

    @JvmStatic
    fun postNotificationById(id: Int, notification: Notification) {
        val manager = getNotificationManager()
        // The post has no tag, so cancelNotification(id) can remove it.
        manager.notify(id, notification)
    }
}
