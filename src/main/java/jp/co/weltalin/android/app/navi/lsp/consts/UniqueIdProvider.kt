/*
 * Returns an id that persists across reads. The first read generates a random UUID and stores it,
 * and every later read returns the stored value.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

object UniqueIdProvider {
  val uniqueId: String
    get() {
      // The cast assumes the value stored under this key is a String.
      val uuid: String = if (StorageManager.hasKey(StorageKeys.UniqueId.UUID)) {
        StorageManager.read(StorageKeys.UniqueId.UUID) as String
      } else {
        java.util.UUID.randomUUID().toString().apply {
          StorageManager.write(StorageKeys.UniqueId.UUID, this)
        }
      }
      // Logs the id at warning level on every read.
      AppLogger2.logWarning("UUID = $uuid")
      return uuid
    }

}
