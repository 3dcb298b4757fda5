/*
 * Ties each remote push kind to the notification channel passed to NotificationUtil.createBuilder
 * and to a NotificationUtil type.
 */
package jp.co.weltalin.android.app.navi.lsp.push

import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import notification.NotificationChannel2

enum class RemotePushType(val param: NotificationChannel2, val type: NotificationUtil.Type) {
    NOTICE(NotificationChannels.remoteChannel, NotificationUtil.Type.NOTICE);
}
