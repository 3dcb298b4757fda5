/*
 * Binds a place owner card from its contents: title, message and attention text are set directly.
 * When a URL is present, tapping either the message or the attention view opens it and logs the
 * click. Null contents leave the holder as it was.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PlaceOwnerSection(private val activity: MainActivity, private val tracker: DetailClickTracker, private val loggerManager: CustomLoggerManager) {
    fun bind(holder: PlaceOwner001Holder, contentsEntity: ContentsEntity?) {
        contentsEntity?.run {
            holder.titleView.text = contentsEntity.title
            holder.messageView.text = contentsEntity.message
            holder.attentionView.text = contentsEntity.attention
            val url = contentsEntity.url
            if (!url.isNullOrEmpty()) {
                // One listener instance is shared by both views, so either tap opens the same URL
                // and logs the same event.
                val clickListener = View.OnClickListener {
                    IntentLauncher(activity).openUri(url)
                    loggerManager.logClick("yplace", "post", 0)
                }
                holder.messageView.setOnClickListener(clickListener)
                holder.attentionView.setOnClickListener(clickListener)
            }
        }
    }
}
