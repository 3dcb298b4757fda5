/*
 * Pages theme-map entities from the mass theme map web API into a Paging PageKeyedDataSource,
 * keyed by the 1-based start index of the next request. Each call takes one app info value,
 * resolves the endpoint URL from it, and then calls the service on the IO scheduler. loadInitial
 * must run first, because it builds the geohash from the map's default center and stores it for
 * loadAfter. Progress goes out through loadState, and the last two getters fetch single theme maps
 * outside paging.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.maps.mapcore.MapViewHolder
import loading.LoadingState
import rx.Single
import rx.schedulers.Schedulers

/**
 * startCount is the start index of the first request, and maxCount, when set, limits paging in
 * place of the server total.
 */
class MassThemeMapDataSource(
    private val startCount: Int = 1,
    private val maxCount: Int? = null,
    // 取得済みのアイテムを使う場合に渡す
    private val beforeItems: List<MassThemeMapEntity>? = null
) : PageKeyedDataSource<Int, MassThemeMapEntity>() {
    // loadInitialで決めたgeoHashをloadAfterでも使う
    private var geoHash: String? = null
    /**
     * Receives a running state before each request, and after a non-null result a success state
     * carrying the total, the item count and the requested start index.
     */
    internal val loadState = MutableLiveData<LoadingState>()

    private fun createApi(): MassThemeMapApi =
            ApiRequestor.createServiceWithGson(MassThemeMapApi::class.java)

    private var appInfoModel = AppInfoModel.getAppInfoStream()

    // 総件数、件数、nextPageKey、リストの組
    data class Results(val total: Int, val itemCount: Int, val nextPageKey: Int?, val list: List<MassThemeMapEntity>)

    // 次のページがある場合だけnextPageKeyを設定する
    private fun buildResults(start: Int, results: Int, total: Int, itemLists: MutableList<MassThemeMapEntity>)
        = Results(total, itemLists.size, (start + results - 1)
        .takeIf { (maxCount != null && maxCount > it || (maxCount == null && total > it)) && itemLists.isNotEmpty() }
        ?.plus(1), itemLists)

    /**
     * 初期ページ取得
     */
    fun getFirstPageList(geohash: String, start: Int, result: Int)
            : Single<Results?>? {
        // first() takes only the current app info emission, so this Single makes one request; the
        // URL mapping and the API call run on the IO scheduler.
        return appInfoModel
                .first()
                .toSingle()
                .observeOn(Schedulers.io())
                .map { e -> e.getAppInfoUrl(WebApi.AppInfo.MASS_THEMEMAPS) }
                .flatMap { t -> createApi().get(t, ApiKeys.clientId, geohash, 2000, null, start, result, "distance").toSingle() }
                .map { it ->
                    var ret : Results? = null
                    val total = it.resultInfo?.total
                    val itemLists = it.themeMaps?.toMutableList()
                    // Without a total or a theme map list the Single emits null, and the
                    // subscriber in loadInitial then delivers nothing.
                    if (total != null && itemLists != null) {
                        // 取得済みのアイテムを頭に追加して新Listにする
                        beforeItems?.let { itemLists.addAll(0, it) }
                        // The next key is start + result - 1, plus one, and is set only while that
                        // last index is below maxCount (or below total when maxCount is null) and
                        // the list is non-empty. For example, start 1, result 20 and total 50 give
                        // 21, but with maxCount 20 they give null. itemCount also counts the
                        // prepended beforeItems.
                        ret = buildResults(start, result, total, itemLists)
                    }
                    ret
                }
    }

    /**
     * Makes the same request as getFirstPageList without prepending beforeItems, and is used for
     * every later page.
     */
    fun getList(geohash: String, start: Int, result: Int)
            : Single<Results?>? {
        return appInfoModel
                .first()
                .toSingle()
                .observeOn(Schedulers.io())
                .map { e -> e.getAppInfoUrl(WebApi.AppInfo.MASS_THEMEMAPS) }
                .flatMap { t -> createApi().get(t, ApiKeys.clientId, geohash, 2000, null, start, result, "distance").toSingle() }
                .map { it ->
                    var ret : Results? = null
                    val total = it.resultInfo?.total
                    val itemLists = it.themeMaps?.toMutableList()
                    if (total != null && itemLists != null) {
                        ret = buildResults(start, result, total, itemLists)
                    }
                    ret
                }
    }

    /**
     * When offline it returns before calling the callback, so no initial page is delivered.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MassThemeMapEntity>) {
        // ネットワーク接続されていなければ表示しない
        if (!NetworkUtils.isConnected()) return
        // 取得済みのアイテムが12件未満なら、APIコール省いてよい
        if (beforeItems != null && beforeItems.isNotEmpty() && beforeItems.size < 12) {
            // Null keys on both sides mean no neighbouring pages, so loadAfter never runs; with 12
            // or more beforeItems the API is queried instead.
            callback.onResult(beforeItems, null, null)
            return
        }
        //seart;位置情報を取得する
        val LocationLat  = MapViewHolder.defaultCenter.latitude()
        val LocationLng = MapViewHolder.defaultCenter.longitude()
        // End: 位置情報を取得する

        // 位置情報をGeoHashへ変換する
        val strgeoHash = GeoHashUtils.encode(LocationLat, LocationLng, 7)
        // A null geohash returns with no callback and leaves geoHash unset, which makes loadAfter
        // do nothing.
        if(strgeoHash == null){
            return
        }else {
            geoHash = strgeoHash
        }

        loadState.postValue(LoadingState.getRunningState())
        // requestedLoadSize becomes the result count, so the first page covers indices startCount
        // through startCount + requestedLoadSize - 1.
        getFirstPageList(strgeoHash, startCount, params.requestedLoadSize)?.subscribe({ it: Results? ->
            if (it == null) return@subscribe
            // このPageのDataCountと、RequestPageNo = startCountを投げる
            loadState.postValue(LoadingState.success(it.total, it.itemCount, startCount))
            callback.onResult(it.list, null, it.nextPageKey)
        }, { _: Throwable -> })
    }

    /**
     * 現在のリストの後ろに取得したリストをつけて返す
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MassThemeMapEntity>) {
        // params.key is the start index that buildResults produced for the previous page.
        geoHash?.let {gh ->
            loadState.postValue(LoadingState.getRunningState())
            getList(gh, params.key, params.requestedLoadSize)?.subscribe({ it: Results? ->
                if (it == null) return@subscribe
                // このPageのDataCountと、RequestPageNo = params.key ＝currentPage を投げる
                loadState.postValue(LoadingState.success(it.total, it.itemCount, params.key))
                // A null nextPageKey stops further loadAfter calls.
                callback.onResult(it.list, it.nextPageKey)
            }, { _: Throwable -> })
        }
    }

    // 前データはなし
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MassThemeMapEntity>) {
    }

    /**
     * geoHash、クエリ、ソート順よりテーママップリストを取得する
     */
    fun getThemeMapList(geoHash: String?, query: String, sort: String?): Single<MassThemeMapEntities>? {
        // Unlike the paged calls, this passes a query and a caller-chosen sort, always asks for
        // start 1 with 20 results, and lets geoHash be null.
        return appInfoModel
                .first()
                .toSingle()
                .observeOn(Schedulers.io())
                .map { appInfo -> appInfo.getAppInfoUrl(WebApi.AppInfo.MASS_THEMEMAPS) }
                .flatMap { appInfoUrl -> createApi().get(appInfoUrl, ApiKeys.clientId, geoHash,2000, query,1, 20, sort).toSingle() }
    }

    /**
     * ThemeIDによりテーママップを取得する
     */
    fun getThemeMap(themeId: String): Single<MassThemeMapEntity?>? {
        // The theme id is appended as a path segment, and only the first entity is returned, or
        // null when the list is null or empty.
        return appInfoModel
                .first()
                .toSingle()
                .observeOn(Schedulers.io())
                .map { appInfo -> appInfo.getAppInfoUrl(WebApi.AppInfo.MASS_THEMEMAPS) }
                .flatMap { appInfoUrl -> createApi().getByThemeId(appInfoUrl + "/" + themeId, ApiKeys.clientId).toSingle() }
                .map {massThemeMapEntities: MassThemeMapEntities ->
                    val themeMaps: List<MassThemeMapEntity>? = massThemeMapEntities.themeMaps
                    if (themeMaps != null && !themeMaps.isEmpty()) {
                        themeMaps[0]
                    } else {
                        null
                    }
                }
    }

    /**
     * ThemeIDとエリアカット条件よりテーママップを取得する
     */
    fun getAreaCutThemeMap(themeId: String, areaCut: Boolean, name: String, areaCutLat: Double, areaCutLng: Double): Single<MassThemeMapEntity?>? {
        // Works like getThemeMap, passing the area-cut flag, the name and the coordinates as named
        // arguments.
        return appInfoModel
                .first()
                .toSingle()
                .observeOn(Schedulers.io())
                .map { appInfo -> appInfo.getAppInfoUrl(WebApi.AppInfo.MASS_THEMEMAPS) }
                .flatMap { appInfoUrl -> createApi().getByAreaCutThemeId(appInfoUrl + "/" + themeId, ApiKeys.clientId, areaCut = areaCut, name = name, areaCutLat = areaCutLat, areaCutLng = areaCutLng).toSingle() }
                .map {massThemeMapEntities: MassThemeMapEntities ->
                    val themeMaps: List<MassThemeMapEntity>? = massThemeMapEntities.themeMaps
                    if (themeMaps != null && !themeMaps.isEmpty()) {
                        themeMaps[0]
                    } else {
                        null
                    }
                }
    }

    companion object
}
