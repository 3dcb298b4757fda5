package tracking

import android.app.Activity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger

/**
 * Records a launch that goes straight to the map (no start guide) in the app log, with the link
 * that opened it when there is one.
 */
object ActivityTracker {

    @JvmStatic
    fun track(activity: Activity) {
        val link = activity.intent?.dataString
        AppLogger.recordMessage(activity.javaClass.simpleName, if (link == null) "Launch" else "Launch_$link")
    }
}
