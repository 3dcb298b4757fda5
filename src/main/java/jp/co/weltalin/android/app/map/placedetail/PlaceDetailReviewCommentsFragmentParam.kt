/*
 * Carries a place's search result together with its review-related URLs, gid, name and type string
 * as the parameter for a review comments tab.
 */
package jp.co.weltalin.android.app.map.placedetail

import android.os.Bundle

import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

data class PlaceDetailReviewCommentsFragmentParam(
    val poiResultEntity: PoiResultEntity,
    val placeUrl: String?,
    val userUrl: String?,
    val gid: String?,
    val poiName: String?,
    val type: String?
) : TabParam{
    /**
     * Flattens a ContentsEntity and a PlaceResultType into the primary fields; a null
     * contentsEntity leaves both URLs null, and a null type leaves the type string null.
     */
    constructor(poiResultEntity: PoiResultEntity, contentsEntity: ContentsEntity?, gid: String?, poiName: String?, type: PlaceResultType?)
            : this(poiResultEntity, contentsEntity?.placeUrl, contentsEntity?.userUrl, gid, poiName, type?.typeString)

    override fun toBundle(): Bundle = super.toBundle()
}
