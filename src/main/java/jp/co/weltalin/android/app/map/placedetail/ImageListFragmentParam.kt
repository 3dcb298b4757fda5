/*
 * Carries a place's image list, gid and name to the image list tab. The gid and name are either
 * given directly or taken from a search result entity.
 */
package jp.co.weltalin.android.app.map.placedetail

import android.os.Bundle
import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * ImageListFragmentに渡すためのデータクラス
 */
data class ImageListFragmentParam(
    val imageEntityList: List<ImageEntity_>,
    val gid: String,
    val name: String,
) : TabParam {

    constructor(
        imageEntityList: List<ImageEntity_>,
        poiResultEntity: PoiResultEntity,
    ) : this(
        imageEntityList,
        poiResultEntity.gid,
        poiResultEntity.name,
    )

    /**
     * Adds nothing to the TabParam default.
     */
    override fun toBundle(): Bundle {
        return super.toBundle()
    }
}
