/*
 * Keeps a persisted set of area keys for offline map areas that have been downloaded, and reports
 * status strings from it. Each public call derives the key through OfflineMapKeyFactory and reads
 * the set through loadHistory. It then either tests whether the key is in the set or writes the
 * set back with the key added.
 */
package jp.co.weltalin.android.app.map.offline

import com.google.firebase.crashlytics.FirebaseCrashlytics
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapDownloadHistory
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

object OfflineMapDownloadHistory2 {
    // True when no download of this area has been recorded yet
    private fun isNotDownloaded(coordinates: Coordinates): Boolean {
        val key = OfflineMapKeyFactory.createKey(coordinates)
        return !loadHistory().contains(key)
    }

    /**
     * A read that throws is reported to Crashlytics and replaced by the storage key's default set,
     * so status queries still answer and markDownloaded writes that default plus its new key.
     */
    private fun loadHistory(): Set<String> {
        return try {
            StorageManager.readValue(OfflineMapDownloadHistory)
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(Exception("オフラインマップが初回ダウンロードかどうかの取得に失敗しました", e))
            OfflineMapDownloadHistory.defaultValue
        }
    }

    /**
     * Rewrites the whole stored set; a key already present leaves the contents unchanged but is
     * still written.
     */
    fun markDownloaded(coordinates: Coordinates) {
        val key = OfflineMapKeyFactory.createKey(coordinates)
        val set = loadHistory().toMutableSet()
        set.add(key)
        StorageManager.write(OfflineMapDownloadHistory, set)
    }

    /**
     * Returns "dl" when the area has no recorded download and "redl" otherwise; getUpdateStatus
     * maps the same test to "new" or "update".
     */
    fun getDownloadStatus(coordinates: Coordinates): String {
        return if (isNotDownloaded(coordinates)) "dl" else "redl"
    }

    fun getUpdateStatus(coordinates: Coordinates): String {
        return if (isNotDownloaded(coordinates)) "new" else "update"
    }
}
