/*
 * Declares one GET whose lat and lon are nullable; Retrofit drops a query parameter whose value is
 * null, so passing null leaves out that coordinate.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.entities.StationSearchEntity
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

interface StationSearchApi {
    /**
     * Each other query has a Kotlin default that is sent unless overridden, for example time=20,
     * route=1, s_count=1 and output=json.
     */
    @GET("{appInfoUrl}")
    fun request(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @Query("appid") appid: String,
            @Query("lat") lat: Double?,
            @Query("lon") lon: Double?,
            @Query("duplicate") dupli: Int = 0,
            @Query("time") time: Int = 20,
            @Query("route") route: Int = 1,
            @Query("s_count") s_count: Int = 1,
            @Query("e_count") e_count: Int = 1,
            @Query("output") output: String = "json"
    ): Single<StationSearchEntity>
}
