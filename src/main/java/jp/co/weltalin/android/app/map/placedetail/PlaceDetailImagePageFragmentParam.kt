/*
 * Holds the images, entry origin, starting index and optional place name given to a place-detail
 * image page opened as a tab; position is a var, so the index can change after construction.
 */
package jp.co.weltalin.android.app.map.placedetail

import android.os.Bundle

import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_

data class PlaceDetailImagePageFragmentParam(
    val imageEntityList: List<ImageEntity_>,
    val from: PlaceDetailImagePageFragment.From,
    val isFromImageList: Boolean,
    var position: Int,
    val placeName: String? = null
): TabParam {
    override fun toBundle(): Bundle = super.toBundle()
}
