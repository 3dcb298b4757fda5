/*
 * Declares the storage key for the auto-download flag, with false as its default value.
 */
package jp.co.weltalin.android.app.map.offline.setting

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2

internal enum class OfflineMapAutoDownloadTypedKey : StorageKey2<Boolean> {
    AUTO_DOWNLOAD_ENABLED;

    override val defaultValue: Boolean = false
}
