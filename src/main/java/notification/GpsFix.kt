package notification

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger

/**
 * Handles a launch from one of the app's own notifications: NotificationUtil marks the intent with
 * the notification type's name as a true extra. The open is recorded and the mark is removed, so a
 * later handling of the same intent does not count it twice.
 */
class GpsFix(private val activity: Activity, private val intent: Intent?) {

    fun process() {
        val intent = intent ?: return
        val type = NotificationUtil.Type.values().firstOrNull { intent.getBooleanExtra(it.name, false) } ?: return
        AppLogger.recordMessage(activity.javaClass.simpleName, "NotificationOpen_" + type.name)
        intent.removeExtra(type.name)
    }
}
