/*
 * Wraps the Mapbox offline APIs in suspend functions to download, measure, check and delete
 * offline map data for a given location. Each location gets a key from OfflineMapKeyFactory, and
 * that key serves as the tile region id, the region metadata and the name of its own TileStore
 * directory. The style pack is shared and managed through one lazily created OfflineManager.
 * Callback-based Mapbox calls are bridged with suspendCoroutine. Expiry dates live in
 * OfflineMapExpiryManager: downloadTileRegion records one, removeTileRegion clears one, and the
 * expiry checks read them back.
 */
package jp.co.weltalin.android.app.map.offline

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.NetworkRestriction
import com.mapbox.common.TileDataDomain
import com.mapbox.common.TileRegion
import com.mapbox.common.TileRegionError
import com.mapbox.common.TileRegionLoadOptions
import com.mapbox.common.TileRegionLoadProgressCallback
import com.mapbox.common.TileStore
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackError
import com.mapbox.maps.StylePackLoadOptions
import com.mapbox.maps.StylePackLoadProgressCallback
import com.mapbox.maps.TilesetDescriptorOptions
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * オフラインマップを管理するモデル。
 */
object OfflineMapModel {

    /**
     * Attached as metadata to the style pack when downloadStylePack loads it.
     */
    private val STYLE_PACK_ID by lazy {
        Value("offline-style")
    }

    private val MAP_STYLE_URI by lazy {
        MapStyles.OFFLINE.url
    }

    /**
     * Five days in milliseconds, 5 × 86,400,000 = 432,000,000, used by isExpiringSoon.
     */
    private val EXPIRE_SOON_THRESHOLD_DAYS_IN_MILLIS by lazy {
        TimeUnit.DAYS.toMillis(5)
    }

    /**
     * Created on first access, so MainApplication must already have an instance by then.
     */
    private val offlineManager by lazy {
        OfflineManager(MapInitOptions.getDefaultResourceOptions(MainApplication.getInstance()))
    }

    /**
     * ダウンロード済みデータの容量を計算する。
     */
    suspend fun calcFileSize(coordinates: Coordinates): Long {
        // The style pack and tile region lookups start as two async children and run concurrently;
        // the result is their completed sizes added together.
        return withContext(Dispatchers.Main) {
            val id = OfflineMapKeyFactory.createKey(coordinates)
            val tileStore = openTileStore(coordinates)

            val stylePackDeferred = async {
                suspendCoroutine<Expected<StylePackError, StylePack>> { cont ->
                    offlineManager.getStylePack(MAP_STYLE_URI) {
                        cont.resume(it)
                    }
                }
            }

            val tileRegionDeferred = async {
                suspendCoroutine<Expected<TileRegionError, TileRegion>> { cont ->
                    tileStore.getTileRegion(id) {
                        cont.resume(it)
                    }
                }
            }

            // value is null when the Expected holds an error, so a missing pack or region counts
            // as 0; for example, a 2,000,000-byte pack and no region give 2,000,000.
            val styleFileSize = stylePackDeferred.await().value?.completedResourceSize ?: 0
            val tileFileSize = tileRegionDeferred.await().value?.completedResourceSize ?: 0

            styleFileSize + tileFileSize
        }
    }

    /**
     * スタイルパックをダウンロードする。
     */
    suspend fun downloadStylePack(
        progressCallback: StylePackLoadProgressCallback
    ): Expected<StylePackError, StylePack> {
        return withContext(Dispatchers.Main) {
            // acceptExpired(false) makes the load refuse expired resources rather than keep them.
            val options = StylePackLoadOptions.Builder()
                .glyphsRasterizationMode(GlyphsRasterizationMode.NO_GLYPHS_RASTERIZED_LOCALLY)
                .metadata(STYLE_PACK_ID)
                .acceptExpired(false)
                .build()

            // Suspends until loadStylePack reports completion; progress goes to the caller's
            // callback meanwhile, and any error is returned inside the Expected rather than
            // thrown.
            suspendCoroutine<Expected<StylePackError, StylePack>> { cont ->
                offlineManager.loadStylePack(
                    MAP_STYLE_URI, options,
                    progressCallback
                ) { expected ->
                    cont.resume(expected)
                }
            }
        }
    }

    /**
     * 地図データをダウンロードする。
     */
    suspend fun downloadTileRegion(
        coordinates: Coordinates,
        progressCallback: TileRegionLoadProgressCallback
    ): Expected<TileRegionError, TileRegion> {
        return withContext(Dispatchers.Main) {
            // The descriptor covers the offline style from zoom 0 through zoom 16.
            val tilesetDescriptor = offlineManager.createTilesetDescriptor(
                TilesetDescriptorOptions.Builder()
                    .styleURI(MAP_STYLE_URI)
                    .minZoom(0)
                    .maxZoom(16)
                    .build()
            )

            val geometry = OfflineMapArea.createPolygon(coordinates)
            // The same coordinates always yield the same id, so later calls to hasTileRegion,
            // calcFileSize and removeTileRegion find this region.
            val tileRegionId = OfflineMapKeyFactory.createKey(coordinates)

            val tileRegionLoadOptions = TileRegionLoadOptions.Builder()
                .geometry(geometry)
                .descriptors(listOf(tilesetDescriptor))
                .metadata(Value(tileRegionId))
                .acceptExpired(false)
                .networkRestriction(NetworkRestriction.NONE)
                .build()

            // Opens the per-location store, the same directory the other methods open for these
            // coordinates.
            val tileStore = openTileStore(coordinates)

            // TileStoreのディスククォータを無効にする
            tileStore.setOption("disk-quota", Value.nullValue())

            // Any error is handed back in the returned Expected; this coroutine does not throw on
            // a failed download.
            suspendCoroutine<Expected<TileRegionError, TileRegion>> { cont ->
                tileStore.loadTileRegion(tileRegionId, tileRegionLoadOptions, progressCallback) { expected ->
                    OfflineMapExpiryManager.setExpiry(tileRegionId) // ダウンロードの完了/失敗に関わらずに有効期限を登録する
                    cont.resume(expected)
                }
            }
        }
    }

    /**
     * 有効期限を取得する。
     */
    fun getTileRegionExpiry(coordinates: Coordinates): Date? {
        val tileRegionId = OfflineMapKeyFactory.createKey(coordinates)
        // Returns null when no expiry was ever registered; isExpired and isExpiringSoon both treat
        // that as false.
        return OfflineMapExpiryManager.getExpiry(tileRegionId)
    }

    /**
     * TileStoreを開く。
     */
    fun openTileStore(coordinates: Coordinates): TileStore {
        val tileRegionId = OfflineMapKeyFactory.createKey(coordinates)
        // Each region gets its own directory under filesDir, named by its key.
        val storeDirectory = File(MainApplication.getInstance().filesDir, "./$tileRegionId/")
        return TileStore.create(storeDirectory.absolutePath).also {
            // アクセストークン
            it.setOption(
                "mapbox-access-token",
                TileDataDomain.MAPS,
                Value("YOUR_MAPBOX_ACCESS_TOKEN")
            )
        }
    }

    /**
     * ダウンロード済みかチェックする。
     */
    suspend fun hasTileRegion(coordinates: Coordinates): Boolean {
        return withContext(Dispatchers.Default) {
            val tileRegionId = OfflineMapKeyFactory.createKey(coordinates)
            val tileStore = openTileStore(coordinates)

            // Resumes with true when any region in this store has the matching id; an error
            // listing the regions is rethrown as a RuntimeException carrying the error text.
            suspendCoroutine<Boolean> { cont ->
                tileStore.getAllTileRegions { tileRegions ->
                    if (tileRegions.isValue) {
                        cont.resume(tileRegions.value!!.any { it.id == tileRegionId })
                    } else {
                        cont.resumeWithException(RuntimeException("${tileRegions.error}"))
                    }
                }
            }
        }
    }

    /**
     * 有効期限が近いか判断する。
     */
    fun isExpiringSoon(coordinates: Coordinates): Boolean {
        val expire = getTileRegionExpiry(coordinates) ?: return false
        // A negative remainder also counts, so regions that have already expired report true; 3
        // days left gives 259,200,000 < 432,000,000, which is true, and 6 days left is false.
        return expire.time.minus(Date().time) < EXPIRE_SOON_THRESHOLD_DAYS_IN_MILLIS
    }

    /**
     * 期限切れかをチェックする。
     */
    fun isExpired(coordinates: Coordinates): Boolean {
        val expire = getTileRegionExpiry(coordinates) ?: return false
        // Only a registered expiry strictly before the current time counts as expired.
        return expire < Date()
    }

    /**
     * 引数で指定した場所からリージョンを削除する。
     */
    suspend fun removeTileRegion(coordinates: Coordinates): TileRegion {
        // The expiry is removed before the removal is attempted, so it is gone even if
        // removeTileRegion then fails.
        return withContext(Dispatchers.Default) {
            val tileRegionId = OfflineMapKeyFactory.createKey(coordinates)
            val tileStore = openTileStore(coordinates)

            // 有効期限を削除
            OfflineMapExpiryManager.removeExpiry(tileRegionId)

            suspendCoroutine<TileRegion> { cont ->
                // 削除実行
                tileStore.removeTileRegion(tileRegionId) {
                    if (it.isValue) {
                        // TileStoreのディスククォータを0にする
                        tileStore.setOption("disk-quota", Value(0L))
                        // The coroutine resumes with the TileRegion that the removal callback
                        // reported.
                        cont.resume(it.value!!)
                    } else {
                        cont.resumeWithException(RuntimeException("${it.error}"))
                    }
                }
            }
        }
    }
}
