/*
 * Binds a notification card: the message becomes the title, and a link button is shown only when
 * the contents have a non-empty URL. Clicking the button opens that URI through the intent
 * launcher and logs the click. Null contents leave the holder untouched.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class NotificationSection(private val activity: MainActivity, private val tracker: DetailClickTracker, private val loggerManager: CustomLoggerManager) {
    fun bind(holder: Notification001Holder, contentsEntity: ContentsEntity?) {
        contentsEntity?.run {
            holder.notificationTitle.text = contentsEntity.message
            val url = contentsEntity.url
            if (!url.isNullOrEmpty()) {
                holder.officialLink.visibility = View.VISIBLE
                holder.officialLink.setOnClickListener { v ->
                    IntentLauncher(activity).openUri(url)
                    loggerManager.logClick("infmod", "webbtn", 0)
                }
            } else {
                // A null or empty URL only hides the button.
                holder.officialLink.visibility = View.GONE
            }
        }
    }
}
