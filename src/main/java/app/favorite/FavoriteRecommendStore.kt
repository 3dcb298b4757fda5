/*
 * Persists a FavoriteRecommendMap through StorageManager under the RECOMMEND_POI key. Each public
 * call loads the map and then queries it, or changes it and writes it back. A null or empty gid
 * returns early without touching storage.
 */
package app.favorite

import jp.co.weltalin.android.app.navi.lsp.placedetail.FavoritePoiStorage
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class FavoriteRecommendStore {
    /**
     * The cast throws if the stored value is null or of another type, so every public call expects
     * the map to be present in storage.
     */
    private fun loadRecommendMap(): FavoriteRecommendMap =
        StorageManager.readValue(FavoritePoiStorage.RECOMMEND_POI) as FavoriteRecommendMap

    private fun saveRecommendMap(map: FavoriteRecommendMap): Boolean =
        StorageManager.write(FavoritePoiStorage.RECOMMEND_POI, map)

    fun isRecommendLimited(gid: String?, limitCount: Int): Boolean {
        if (gid.isNullOrEmpty()) return false
        return loadRecommendMap().isAtLimit(gid, limitCount)
    }

    fun removeRecommend(gid: String?) {
        if (gid.isNullOrEmpty()) return
        loadRecommendMap().let {
            it.remove(gid)
            // The write result is dropped here, while incrementRecommend passes it to its caller.
            saveRecommendMap(it)
        }
    }

    /**
     * Returns false for a null or empty gid, and otherwise whatever StorageManager.write reports
     * after the increment.
     */
    fun incrementRecommend(gid: String?): Boolean {
        if (gid.isNullOrEmpty()) return false
        loadRecommendMap().let {
            it.increment(gid)
            return saveRecommendMap(it)
        }
    }
}
