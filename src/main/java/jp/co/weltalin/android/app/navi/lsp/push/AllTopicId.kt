/*
 * Supplies the ALL topic id: the stored one if present, otherwise a new random id that is stored
 * right away so later reads stay the same.
 */
package jp.co.weltalin.android.app.navi.lsp.push

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

internal object AllTopicId {
    val topicId: String = if (StorageManager.hasKey(StorageKeys.PushTopicId.ALL)) {
        StorageManager.read(StorageKeys.PushTopicId.ALL) as String
    } else {
        RandomTopicIdGenerator.generateTopicId().also {
            StorageManager.write(StorageKeys.PushTopicId.ALL, it)
        }
    }
}
