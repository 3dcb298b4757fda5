/*
 * Looks up a row within a module by its row type.
 */
package app.place.detail

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceRowType

object ModuleRows {

    /**
     * 指定されたタイプのRowを取得
     * @param placeRowType Rowのタイプ
     * @return 該当するRow
     */
    @JvmStatic
    fun ModuleEntity.findRowByType(placeRowType: PlaceRowType): RowEntity? {
        // Only the first row whose type string matches is returned. Later duplicates are ignored,
        // and an empty list gives null.
        return contents.rows.firstOrNull { it.type == placeRowType.type }
    }
}
