package notification

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.intent.IntentManager
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil

/**
 * Reads a launch intent of [activity] that comes from a tap on one of the app's own
 * notifications: NotificationUtil marks such an intent with the notification type's name set to
 * true, and IntentManager reads the type under [IntentManager.ArgumentsKey.NOTIFICATION_TYPE].
 * [process] hands the type on under that key.
 */
class GpsFix(private val activity: Activity, private val intent: Intent) {

    fun process() {
        // An intent that already names its type, or that no notification marked, stays as it is.
        if (intent.hasExtra(IntentManager.ArgumentsKey.NOTIFICATION_TYPE.name)) return
        val type = NotificationUtil.Type.values()
            .firstOrNull { intent.getBooleanExtra(it.name, false) } ?: return
        intent.putExtra(IntentManager.ArgumentsKey.NOTIFICATION_TYPE.name, type)
    }
}
