/*
 * Long storage key declared as an object with a default of 0L; its name is the simple class name,
 * ClosedPlaceLastCheckTime.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

object ClosedPlaceLastCheckTime : StorageKey2<Long> {
  override val defaultValue: Long = 0L
  override val name: String = this::class.java.simpleName
}
