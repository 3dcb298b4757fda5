package jp.co.weltalin.android.app.navi.lsp.placedetail

import app.favorite.FavoriteRecommendMap
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2
import java.lang.reflect.Type

/**
 * Single storage key. Key and type are derived from the enum constant (its name and the class of its
 * default value) instead of being written out here.
 */
enum class FavoritePoiStorage : StorageKey2<FavoriteRecommendMap>  {

    RECOMMEND_POI ;

    /**
     * Created once for the constant, so every fallback to the default gets this same empty map
     * instance.
     */
    override val defaultValue: FavoriteRecommendMap = FavoriteRecommendMap()

    override val key: String
        get() = StorageKey2.keyOf(this)

    override val type: Type
        get() = defaultValue.javaClass

}
