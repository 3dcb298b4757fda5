/*
 * Storage key for a list of ClosedPlaceData with an empty default. It overrides type with the
 * TypeToken's type, so the element type survives erasure when the list is read back.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import java.lang.reflect.Type

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData

enum class ClosedPlaceStorage(
  override val defaultValue: List<ClosedPlaceData>
) : StorageKey2<List<ClosedPlaceData>> {
  ClosedStorageList(emptyList());

  override val type: Type
    get() = ClosedPlaceListTypeToken().type

  companion object {
    const val ITEM_MAX_COUNT: Int = 20
  }

}
