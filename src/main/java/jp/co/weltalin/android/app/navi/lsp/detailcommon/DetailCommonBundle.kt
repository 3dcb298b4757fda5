/*
 * Packs the arguments of a place detail screen into a Bundle and reads them back. The companion
 * builders write each value under the name of an ArgumentsKey constant. The constructor reads the
 * same keys with safe casts, so a null Bundle, a missing key or a value of the wrong type yields
 * null, FROM_OTHER or false instead of an error. The builders differ only in how the QueryBuilder
 * is obtained and which optional values they write.
 */
package jp.co.weltalin.android.app.navi.lsp.detailcommon

import android.os.Bundle
import android.os.Parcelable
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailFragmentParam
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity

class DetailCommonBundle(argument: Bundle?) {

    /**
     * Bundle keys are these constant names, so renaming one changes the key, and values written
     * under the old name are no longer found.
     */
    enum class ArgumentsKey {
        KEEP,
        QUERY_BUILDER,
        PLACE,
        GUIDE_INFORMATION,
        FROM,
        TAP_AFTER_SEARCH_ITEM,
        PLACE_DETAIL_ENTITY
    }

    /**
     * 遷移元の種別とその値
     */
    enum class FromType(val value: String) {
        FROM_OTHER(""),
        FROM_POI_CARD("poicard"),
        FROM_ARTICLE("article"),
        FROM_FAVORITE("fav"),
        FROM_PHOTO_HIS("poshist"),
        FROM_INFORM("inform"),
        FROM_REVIEW_FULL("rvwfull"),
        FROM_REALTY("tmnre"),
        FROM_RAMEN("tmramen"),
        FROM_RAMEN_COMMENT_BTN("tmramen_comment_btn"),

        /** クーポン */
        FROM_COUPON("tmcoupon"),

        FROM_THEME_MASS("thememap")
    }

    val keepEntity: KeepEntity? = argument?.getSerializable(ArgumentsKey.KEEP.name) as? KeepEntity

    val queryBuilder: PlaceDetailModel.QueryBuilder? =
            argument?.getSerializable(ArgumentsKey.QUERY_BUILDER.name) as? PlaceDetailModel.QueryBuilder

    private val place: Place? = argument?.getSerializable(ArgumentsKey.PLACE.name) as? Place

    private val guideInformation: List<GuideInformationEntity>? =
            argument?.getParcelableArrayList(ArgumentsKey.GUIDE_INFORMATION.name)

    /**
     * as? binds tighter than ?:, so a missing FROM entry, or one that is not a FromType, falls
     * back to FROM_OTHER. A bundle from buildBundleBasic with a null from reads back this way.
     */
    val fromType: FromType = argument?.getSerializable(ArgumentsKey.FROM.name) as? FromType ?: FromType.FROM_OTHER

    /**
     * A null Bundle gives false through the elvis, and a Bundle without the key gives false from
     * getBoolean's default.
     */
    private val tapAfterSearch: Boolean = argument?.getBoolean(ArgumentsKey.TAP_AFTER_SEARCH_ITEM.name) ?: false

    private val placeDetailEntity: PlaceDetailEntity? =
            argument?.getSerializable(ArgumentsKey.PLACE_DETAIL_ENTITY.name) as? PlaceDetailEntity

    companion object {
        /***
         * 各IDと座標からクエリビルダーを組み立ててバンドルを作成する
         */
        @JvmStatic
        fun buildBundle(gid: String?,
                        uid: String?,
                        ac: String?,
                        az: String?,
                        latLng: Coordinates?,
                        keepEntity: KeepEntity?,
                        place: Place?,
                        guideInformation: List<GuideInformationEntity>?,
                        from: FromType,
                        tapAfterSearchItem: Boolean): Bundle {
            // Assembles the QueryBuilder from the coordinates and IDs, calling each setter even
            // for null arguments. It then delegates, so both paths write identical keys.
            return buildBundleWithGuide(PlaceDetailModel.QueryBuilder()
                    .coordinates(latLng)
                    .gid(gid)
                    .uid(uid)
                    .ac(ac)
                    .az(az), keepEntity, place, guideInformation, from, tapAfterSearchItem)
        }

        @JvmStatic
        fun buildBundleFromParam(param: PlaceDetailFragmentParam): Bundle {
            // Writes the same keys as buildBundleWithGuide, taking each value from the param
            // object. Keep the two in step so the constructor reads both alike.
            val bundle = Bundle()
            // 1.詳細画面で共通で利用される値
            bundle.putSerializable(ArgumentsKey.QUERY_BUILDER.name, param.queryBuilder)
            bundle.putSerializable(ArgumentsKey.KEEP.name, param.keepEntity)
            bundle.putSerializable(ArgumentsKey.PLACE.name, param.place)
            bundle.putSerializable(ArgumentsKey.FROM.name, param.from)
            bundle.putBoolean(ArgumentsKey.TAP_AFTER_SEARCH_ITEM.name, param.tapAfterSearch)
            // 2.特定の場合に必要となる値
            if (param.guideInformation != null) {
                bundle.putParcelableArrayList(ArgumentsKey.GUIDE_INFORMATION.name,
                        param.guideInformation as ArrayList<out Parcelable>?)
            }
            return bundle
        }

        /***
         * クエリビルダーと案内情報を含むバンドルを作成する
         */
        fun buildBundleWithGuide(queryBuilder: PlaceDetailModel.QueryBuilder?,
                                 keepEntity: KeepEntity?,
                                 place: Place?,
                                 guideInformation: List<GuideInformationEntity>?,
                                 from: FromType,
                                 tapAfterSearchItem: Boolean): Bundle {
            // Null arguments are stored as null entries, which the constructor reads back as null.
            val bundle = Bundle()
            // 1.詳細画面で共通で利用される値
            bundle.putSerializable(ArgumentsKey.QUERY_BUILDER.name, queryBuilder)
            bundle.putSerializable(ArgumentsKey.KEEP.name, keepEntity)
            bundle.putSerializable(ArgumentsKey.PLACE.name, place)
            bundle.putSerializable(ArgumentsKey.FROM.name, from)
            bundle.putBoolean(ArgumentsKey.TAP_AFTER_SEARCH_ITEM.name, tapAfterSearchItem)
            // 2.特定の場合に必要となる値
            if (guideInformation != null) {
                // Guide information is written only when present, and the cast requires the list
                // to be an ArrayList at runtime.
                bundle.putParcelableArrayList(ArgumentsKey.GUIDE_INFORMATION.name,
                        guideInformation as ArrayList<out Parcelable>?)
            }
            return bundle
        }

        /***
         * 共通で利用する値のみを含むバンドルを作成する
         */
        @JvmStatic
        fun buildBundleBasic(queryBuilder: PlaceDetailModel.QueryBuilder?,
                             keepEntity: KeepEntity?,
                             place: Place?,
                             from: FromType?): Bundle {
            // Writes neither TAP_AFTER_SEARCH_ITEM nor GUIDE_INFORMATION, so the reading side gets
            // false and null for them.
            val bundle = Bundle()
            bundle.putSerializable(ArgumentsKey.QUERY_BUILDER.name, queryBuilder)
            bundle.putSerializable(ArgumentsKey.KEEP.name, keepEntity)
            bundle.putSerializable(ArgumentsKey.PLACE.name, place)
            bundle.putSerializable(ArgumentsKey.FROM.name, from)

            return bundle
        }
    }
}
