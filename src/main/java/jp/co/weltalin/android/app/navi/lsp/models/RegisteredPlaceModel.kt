/*
 * Stores the user's registered places (home, work and the search-bar entry) in StorageManager and
 * keeps offline map tile regions in step with them. Before any save or delete changes a stored
 * value, it reads the current place and removes that place's tile region if the region has been
 * downloaded. Reads go through observePlace, which fills in a missing name by looking up place
 * details for the coordinates and saving the result. The offline-map calls are wrapped in
 * runBlocking, so these methods block the calling thread until they finish.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import kotlinx.coroutines.runBlocking
import rx.Single

object RegisteredPlaceModel {
    @JvmStatic
    fun clearLegacyPlaces(version: Int) {
        // Only data written by app versions older than V6_3_1 is cleared; for newer versions the
        // stored home and work places are left as they are.
        if (version < AppVersionChecker.VersionType.V6_3_1.versionCode) {
            StorageManager.removeUserValueIfExist(StorageKeys.Search.HOME)
            StorageManager.removeUserValueIfExist(StorageKeys.Search.WORK)
        }
    }

    /**
     * 登録地点を削除する経路
     */
    @JvmStatic
    fun deletePlace(type: StorageKeys.Search) {
        // This must run before the removal, because it finds the tile region from the coordinates
        // still held in storage.
        deleteTileRegionIfNeeded(type)
        StorageManager.removeUserValueIfExist(type)
    }

    /**
     * Does nothing when no place is stored, the place has no coordinates, or no downloaded region
     * contains those coordinates.
     */
    private fun deleteTileRegionIfNeeded(type: StorageKeys.Search) {
        if (!needDeleteOfflineMap(type)) {
            return
        }
        // StorageManagerから現在の地点情報を取得してオフライン地図から削除します。
        (StorageManager.readUserValue(type) as Place?)?.coordinates?.let { coordinates ->
            runBlocking {
                OfflineMapModel.removeTileRegion(coordinates)
            }
        }

    }

    /**
     * タイルリージョンの位置情報をUserValueから取得して、ダウンロード済のリージョンか否かを返します。
     *
     * @param type 登録地点のキー
     * @return UserValueが存在し、オフラインマップでダウンロード済のリージョンに登録地点のピンが存在するときtrue、それ以外はfalseを返します。
     */
    @JvmStatic
    fun needDeleteOfflineMap(type: StorageKeys.Search): Boolean {
        // Returns false when no value is stored and also when the stored place has no coordinates,
        // without querying the offline map.
        return (StorageManager.readUserValue(type) as Place?)?.coordinates?.let { coordinates ->
            runBlocking {
                OfflineMapModel.hasTileRegion(coordinates)
            }
        } ?: false
    }

    /**
     * 登録地点を保存する経路
     */
    @JvmStatic
    fun savePlace(type: StorageKeys.Search, place: Place?) {
        // Clears the region of the place being replaced, not the new one, so a newly saved
        // location gets no tile cleanup here.
        deleteTileRegionIfNeeded(type)
        StorageManager.writeUserValue(type, place)
    }

    @JvmStatic
    fun observePlaceByType(type: PlaceType): Single<Place?> {
        // Every PlaceType other than HOME and WORK reads the search-bar slot.
        val place = when (type) {
            PlaceType.HOME -> StorageKeys.Search.HOME
            PlaceType.WORK -> StorageKeys.Search.WORK
            else -> StorageKeys.Search.USE_SEARCH_BAR
        }
        return observePlace(place)
    }

    @JvmStatic
    fun observePlace(type: StorageKeys.Search): Single<Place?> {
        return AsyncRequest<Place?>()
                .fetch { singleSubscriber ->
                    val place = try {
                        // A stored value of another type is logged and treated as no place, so the
                        // subscriber receives null instead of an error.
                        StorageManager.readUserValue(type) as Place?
                    } catch (e: ClassCastException) {
                        AppLogger2.logThrowable(e)
                        null
                    }
                    if (null == place) {
                        singleSubscriber.onSuccess(null)
                        return@fetch
                    }
                    // A place stored without a name is given the address found for its
                    // coordinates. If the lookup fails, the unnamed stored place is emitted
                    // unchanged instead of an error.
                    if (EmptyUtils.isEmptyString(place.name)) {
                        PlaceDetailModel.QueryBuilder()
                                .coordinates(place.coordinates)
                                .build()
                                .let { query -> PlaceDetailModel().getPlaceDetail(query) }
                                .subscribe({ placeDetail ->
                                    val finalPlace = Place.Builder()
                                            .setLatLng(place.coordinates)
                                            .setName(placeDetail.result.address)
                                            .build()
                                    // Saving through savePlace first runs the tile-region cleanup
                                    // against the stored unnamed place, which has the same
                                    // coordinates, before overwriting it. The named place is then
                                    // what later reads receive.
                                    savePlace(type, finalPlace)
                                    singleSubscriber.onSuccess(finalPlace)
                                }, { singleSubscriber.onSuccess(place) })
                    } else {
                        singleSubscriber.onSuccess(place)
                    }
                }
    }
}
