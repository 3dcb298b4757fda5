/*
 * Builds a placeholder POI for a favorite item that carries only the item's typeKey, and marks
 * items whose type is "pos".
 */
package favorite

import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.PropertyEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/*
 * ItemEntityのtypeKeyを持つpoiを生成してItemEntityに設定する
 */
fun ItemEntity.attachPoi() {
    val poiResultEntity = PoiResultEntity()
    val keepEntity = KeepEntity()
    val propertyEntity = PropertyEntity()
    val keepInfoEntity = KeepInfoEntity()
    // The chain is built inside out, so the typeKey can be read back as
    // poi.keep.property.keepInfo.
    keepInfoEntity.setTypeKey(typeKey)
    propertyEntity.setKeepInfo(keepInfoEntity)
    keepEntity.setProperty(propertyEntity)
    poiResultEntity.setKeep(keepEntity)

    // Assigning here replaces any poi the item already had.
    poi = poiResultEntity
}

/**
 * This is an exact string match, so a null type or "POS" gives false.
 */
val ItemEntity.isPosItem
    get() = type == "pos"
