/*
 * Search result wrapping one PoiResultEntity, never with a description; the adapter shows each one
 * as a POI row.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

class PoiItem(private val poiEntity: PoiResultEntity) : SearchResultItem {

    override fun getItem(): PoiResultEntity {
        return poiEntity
    }

    override fun getDescription(): String? {
        return null
    }

    override fun hasDescription(): Boolean {
        return false
    }
}
