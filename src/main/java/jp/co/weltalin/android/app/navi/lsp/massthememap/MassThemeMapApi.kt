/*
 * Declares Retrofit GET calls that each return an RxJava Observable of MassThemeMapEntities, sent
 * to a path given per call rather than fixed in the annotation. Every call carries appid and a
 * .src tag that defaults to maps-android, and Retrofit leaves out query values passed as null.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface MassThemeMapApi
{
    // encoded = true inserts appInfoUrl as given, so slashes and existing escapes in it reach the
    // URL unchanged.
    @GET("{appInfoUrl}")
    fun getByThemeId(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @Query("appid") appId: String,
            @Query(".src") source: String = "maps-android"
    ): Observable<MassThemeMapEntities>

    // areaCut and the parameters after it have no defaults but follow the defaulted source, so
    // callers that skip source must pass them by name.
    @GET("{appInfoUrl}")
    fun getByAreaCutThemeId(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @Query("appid") appId: String,
            @Query(".src") source: String = "maps-android",
            @Query("areaCut") areaCut: Boolean,
            @Query("name") name: String?,
            @Query("areaCutLat") areaCutLat: Double?,
            @Query("areaCutLng") areaCutLng: Double?
    ): Observable<MassThemeMapEntities>

    /**
     * 一斉検索API
     *
     * @param appInfoUrl リクエスト先のパス
     * @param appId アプリID
     * @param geoHash 地点情報を表すgeohash。
     * @param range 周辺範囲を指定。
     * @param query 検索キーワードを指定。
     * @param start 取得開始位置を指定。
     * @param results 取得件数を指定。
     * @param sort ソート順を指定。
     * @param includeNational 日本国外の場所も含めるフラグを指定。
     * @param source リクエスト元アプリ
     */
    @GET("{appInfoUrl}")
    fun get(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @Query("appid") appId: String,
            @Query("geohash") geoHash: String?,
            @Query("range") range: Int?,
            @Query("query") query: String? = null,
            @Query("start") start: Int?,
            @Query("results") results: Int?,
            @Query("sort") sort: String?,

            @Query("includeNational") includeNational: Boolean? = null,
            @Query(".src") source: String = "maps-android"
    ): Observable<MassThemeMapEntities>
}
