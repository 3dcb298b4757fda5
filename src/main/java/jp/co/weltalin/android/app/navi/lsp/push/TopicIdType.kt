/*
 * Lists the two push topics: ALL with its stored random id and TARGET with a fixed id.
 * isSubscribed reads and writes each topic's flag directly through StorageManager.
 */
package jp.co.weltalin.android.app.navi.lsp.push

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OtherAuthSubscription
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

enum class TopicIdType constructor(val topicId: String, private val storageKey: OtherAuthSubscription) {
    ALL(AllTopicId.topicId, OtherAuthSubscription.ALL),
    TARGET("TARGET", OtherAuthSubscription.TARGET);

    var isSubscribed: Boolean
        get() = StorageManager.readValue(storageKey)
        set(value) { StorageManager.write(storageKey, value) }

}
