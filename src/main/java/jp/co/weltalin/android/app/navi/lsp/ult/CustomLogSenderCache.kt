/*
 * Keeps one CustomLogSender per hierarchy id, built with the application context. getSender
 * creates and stores a sender the first time a non-empty id is requested. registerSender replaces
 * whatever is stored for a space id with a sender from the two-argument constructor.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.customlog.CustomLogSender

object CustomLogSenderCache {
    private val senders = mutableMapOf<String, CustomLogSender>()

    private val context: Context
        get() = MainApplication.getInstance().applicationContext

    fun getSender(hierarchyId: String): CustomLogSender? {
        if (hierarchyId.isEmpty()) {
            return null
        }
        var sender = senders[hierarchyId]
        if (sender == null) {
            sender = CustomLogSender(context, "", hierarchyId)
            senders[hierarchyId] = sender
        }
        return sender
    }

    fun registerSender(spaceId: SpaceId) {
        if (spaceId == SpaceId.None) return
        senders[spaceId.id] = CustomLogSender(context, spaceId.id)
    }
}
