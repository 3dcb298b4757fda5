/*
 * Bundles what the place detail tab needs: a query builder, optional favorite, place and guide
 * data, the screen it came from, and whether it followed a search tap. keepEntity, place and
 * placeDetailEntity are marked @Transient, so JVM serialization skips their fields. Every
 * secondary constructor leaves placeDetailEntity null so it can be set later.
 */
package jp.co.weltalin.android.app.map.placedetail

import android.os.Bundle
import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity

/**
 * PlaceDetailFragmentに渡すためのデータクラス
 */
data class PlaceDetailFragmentParam (
    val queryBuilder: PlaceDetailModel.QueryBuilder?,
    @Transient val keepEntity: KeepEntity?,
    @Transient val place: Place?,
    val guideInformation: List<GuideInformationEntity>?,
    val from: DetailCommonBundle.FromType = DetailCommonBundle.FromType.FROM_OTHER,
    val tapAfterSearch: Boolean = false,
    @Transient var placeDetailEntity: PlaceDetailEntity?,
): TabParam {
    /**
     * Guide information path: keepEntity and place are null.
     */
    constructor(queryBuilder: PlaceDetailModel.QueryBuilder?, guideInformation: List<GuideInformationEntity>?, from: FromType, tapAfterSearch: Boolean)
            : this(queryBuilder, null, null, guideInformation, from, tapAfterSearch, null)

    /**
     * Favorite or place path: there is no guide information and tapAfterSearch is false.
     */
    constructor(queryBuilder: PlaceDetailModel.QueryBuilder?, keepEntity: KeepEntity?, place: Place?, from: FromType = FromType.FROM_OTHER)
            : this(queryBuilder, keepEntity, place, null, from, false, null)

    /**
     * Builds the query from the raw fields by chaining coordinates, gid, ac and az.
     * tapAfterSearchItem fills tapAfterSearch.
     */
    constructor(
        gid: String?,
        ac: String?,
        az: String?,
        latLng: Coordinates?,
        keepEntity: KeepEntity?,
        place: Place?,
        guideInformation: List<GuideInformationEntity>?,
        from: FromType,
        tapAfterSearchItem: Boolean
    ) : this(PlaceDetailModel.QueryBuilder().coordinates(latLng).gid(gid).ac(ac).az(az),
             keepEntity,place, guideInformation, from, tapAfterSearchItem, null)

    /**
     * Uses the TabParam default unchanged.
     */
    override fun toBundle(): Bundle {
        return super.toBundle()
    }
}
