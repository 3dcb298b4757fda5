/*
 * Writes POI card arguments into a Bundle through the companion factories and reads them back as
 * typed properties when a Bundle is wrapped. Every entry is stored under the name of an
 * ArgumentsKey constant, so a factory and the properties meet only through those names. All
 * properties are read once, at construction. With a null Bundle or a missing key, strings and
 * objects come out null, the area and aza codes come out empty, and the flags come out false.
 * fromPoiResult builds a Bundle and wraps it in one step.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.os.Bundle
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import poi.PoiFeature

/**
 * POI カード用の引数 Bundle の生成と読み出しを行うラッパー。
 */
class PoiCardBundle(private val args: Bundle?) {

    enum class CardType {
        SEARCH_ONE_MATCH,
        SEARCH_LIST,
        TAP_ONE_MATCH,
        SEARCH_NEARME,
        POI_ACTION,
        TAP_AFTER_SEARCH,
    }
    /**
     * A safe cast, so a missing entry or one of another type leaves cardType null rather than
     * throwing.
     */
    val cardType = args?.getSerializable(ArgumentsKey.CARD_TYPE.name) as? CardType
    val poiResultEntity = args?.getSerializable(ArgumentsKey.POI_SEARCH_ENTITY.name) as? PoiResultEntity
    val title: String? = args?.getString(ArgumentsKey.TITLE.name)
    /**
     * Unlike uid or gid, the area and aza codes fall back to an empty string when absent.
     */
    val areaCode: String = args?.getString(ArgumentsKey.AREA_CODE.name).orEmpty()
    val azaCode: String = args?.getString(ArgumentsKey.AZA_CODE.name).orEmpty()

    val uid: String? = args?.getString(ArgumentsKey.UID.name)
    val gid: String? = args?.getString(ArgumentsKey.GID.name)
    val nameOrig: String? = args?.getString(ArgumentsKey.NAME_ORIG.name)
    val type: String? = args?.getString(ArgumentsKey.TYPE.name)
    val bkid: String? = args?.getString(ArgumentsKey.BKID.name)
    val latLng = args?.getSerializable(ArgumentsKey.LATLNG.name) as? Coordinates
    val keep = args?.getSerializable(ArgumentsKey.KEEP.name) as? KeepEntity
    val placeInfo = args?.getSerializable(ArgumentsKey.PLACE_INFO.name) as? PlaceInfoEntity
    val from: String? = args?.getString(ArgumentsKey.FROM.name)
    /**
     * getBoolean gives false for an absent key, and comparing with true also turns a null Bundle
     * into false.
     */
    val openDetail = args?.getBoolean(ArgumentsKey.OPEN_DETAIL.name) == true
    val isEvent = args?.getBoolean(ArgumentsKey.IS_EVENT.name) == true
    /**
     * Derived from cardType: true for TAP_ONE_MATCH or SEARCH_ONE_MATCH, and false for the other
     * four types and for null.
     */
    val isOneMatch = cardType == CardType.TAP_ONE_MATCH || cardType == CardType.SEARCH_ONE_MATCH

    /**
     * POI カードに渡される引数のキー名。
     */
    enum class ArgumentsKey {
        /**
         * Keys are the constant names, so renaming one changes the key on both the writing side
         * and the reading side.
         */
        CARD_TYPE,
        POI_SEARCH_ENTITY,
        TITLE,
        LATLNG,
        UID,
        GID,
        NAME_ORIG,
        TYPE,
        BKID,
        KEEP,
        AREA_CODE,
        AZA_CODE,
        PLACE_INFO,
        FROM,
        OPEN_DETAIL,
        IS_EVENT
    }

    companion object {

        /**
         * 地点情報から POI カード用の Bundle を生成する。
         */
        fun createPlaceBundle(
            title: String?, latLng: Coordinates?,
            uid: String?, gid: String?,
            nameOrig: String?, type: String?,
            keepEntity: KeepEntity?, placeInfoEntity: PlaceInfoEntity?,
            from: String, openDetail: Boolean, cardType: CardType, isEvent: Boolean,
        ): Bundle {
            // Writes every key it takes, nulls included, so absent values read back as null; it
            // never sets POI_SEARCH_ENTITY, BKID or the area and aza codes.
            val args = Bundle()
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, cardType)
            args.putString(ArgumentsKey.TITLE.name, title)
            args.putSerializable(ArgumentsKey.LATLNG.name, latLng)
            args.putString(ArgumentsKey.UID.name, uid)
            args.putString(ArgumentsKey.GID.name, gid)
            args.putString(ArgumentsKey.NAME_ORIG.name, nameOrig)
            args.putString(ArgumentsKey.TYPE.name, type)
            args.putSerializable(ArgumentsKey.KEEP.name, keepEntity)
            args.putSerializable(ArgumentsKey.PLACE_INFO.name, placeInfoEntity)
            args.putString(ArgumentsKey.FROM.name, from)
            args.putBoolean(ArgumentsKey.OPEN_DETAIL.name, openDetail)
            args.putBoolean(ArgumentsKey.IS_EVENT.name, isEvent)
            return args
        }

        fun createSearchBundle(poiResultEntity: PoiResultEntity, from: String): Bundle {
            val args = Bundle()
            // The card type is fixed to SEARCH_ONE_MATCH here, and the title is taken from the
            // entity name.
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, CardType.SEARCH_ONE_MATCH)
            args.putSerializable(ArgumentsKey.POI_SEARCH_ENTITY.name, poiResultEntity)
            args.putString(ArgumentsKey.TITLE.name, poiResultEntity.name)
            args.putString(ArgumentsKey.FROM.name, from)
            return args
        }

        fun createAreaBundle(
            areaCode: String,
            azaCode: String,
            from: String,
            cardType: CardType
        ): Bundle {
            val args = Bundle()
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, CardType.TAP_ONE_MATCH)
            args.putString(ArgumentsKey.AREA_CODE.name, areaCode)
            args.putString(ArgumentsKey.AZA_CODE.name, azaCode)
            args.putString(ArgumentsKey.FROM.name, from)
            // This second put replaces the TAP_ONE_MATCH written above, so the stored card type is
            // always the cardType argument.
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, cardType)
            return args
        }

        fun createLatLngBundle(
            lat: Double,
            lng: Double,
            floor: Int?,
            from: String,
            cardType: CardType? = CardType.TAP_ONE_MATCH
        ): Bundle {
            val args = Bundle()
            // The default is TAP_ONE_MATCH, but an explicit null is stored as null, which reads
            // back as a null cardType and isOneMatch false.
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, cardType)
            args.putSerializable(ArgumentsKey.LATLNG.name, Coordinates(lat, lng))
            if (floor != null) {
                // A floor is carried inside PlaceInfoEntity as a string, so floor 3 becomes
                // floorId "3"; with no floor there is no PLACE_INFO entry.
                val placeInfoEntity = PlaceInfoEntity().apply { this.floorId = floor.toString() }
                args.putSerializable(ArgumentsKey.PLACE_INFO.name, placeInfoEntity)
            }
            args.putString(ArgumentsKey.FROM.name, from)
            return args
        }

        fun createPoiFeatureBundle(
            poiFeature: PoiFeature,
            from: String,
            cardType: CardType? = CardType.TAP_ONE_MATCH
        ): Bundle {
            val args = Bundle()
            args.putSerializable(ArgumentsKey.CARD_TYPE.name, cardType)
            args.putSerializable(ArgumentsKey.LATLNG.name, Coordinates(poiFeature.lat, poiFeature.lng))
            args.putString(ArgumentsKey.TITLE.name, poiFeature.name)
            args.putString(ArgumentsKey.UID.name, poiFeature.uid)
            args.putString(ArgumentsKey.BKID.name, poiFeature.bkid)
            args.putString(ArgumentsKey.GID.name, poiFeature.gid)
            // Case-sensitive match against the EVENT type string, so a value that differs only in
            // case is not treated as an event.
            args.putBoolean(
                ArgumentsKey.IS_EVENT.name, poiFeature.type.equals(
                    PlaceResultType.EVENT.typeString, false
                )
            )
            // Place info, with its floor and indoor ids, is only added when the feature has a
            // floor id.
            if (poiFeature.floorId != null) {
                val placeInfoEntity =
                    PlaceInfoEntity().apply { floorId = poiFeature.floorId.toString() }
                placeInfoEntity.indoorId = poiFeature.indoorId
                args.putSerializable(ArgumentsKey.PLACE_INFO.name, placeInfoEntity)
            }
            args.putString(ArgumentsKey.FROM.name, from)
            return args
        }

        fun fromPoiResult(entity: PoiResultEntity, type: CardType?): PoiCardBundle {
            val args = Bundle()
            args.putString(ArgumentsKey.TITLE.name, entity.name)
            args.putSerializable(
                ArgumentsKey.LATLNG.name,
                Coordinates(entity.latLng.latitude, entity.latLng.longitude)
            )
            args.putString(ArgumentsKey.UID.name, entity.uid)
            args.putString(ArgumentsKey.BKID.name, entity.bkid)
            args.putString(ArgumentsKey.GID.name, entity.gid)
            args.putBoolean(
                ArgumentsKey.IS_EVENT.name,
                entity.type == PlaceResultType.EVENT.typeString
            )
            // A null type leaves CARD_TYPE unset; no FROM is written either, so the wrapped bundle
            // reports from as null.
            if (type != null) {
                args.putSerializable(ArgumentsKey.CARD_TYPE.name, type)
            }
            return PoiCardBundle(args)
        }
    }
}
