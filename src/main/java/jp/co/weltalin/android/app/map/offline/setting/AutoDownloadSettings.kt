/*
 * Reads and writes the offline map auto-download flag through StorageManager under a single typed
 * key; the class holds no state itself.
 */
package jp.co.weltalin.android.app.map.offline.setting

import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

internal class AutoDownloadSettings {

    fun isAutoDownloadEnabled(): Boolean {
        return StorageManager.readValue(OfflineMapAutoDownloadTypedKey.AUTO_DOWNLOAD_ENABLED) as Boolean
    }

    fun setAutoDownloadEnabled(enabled: Boolean) {
        StorageManager.write(OfflineMapAutoDownloadTypedKey.AUTO_DOWNLOAD_ENABLED, enabled)
    }
}
