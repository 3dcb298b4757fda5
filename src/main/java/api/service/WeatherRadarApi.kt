/*
 * A suspend GET that returns a WeatherRadarEntity and throws when the request fails or the status
 * is not 2xx.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar.WeatherRadarEntity
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WeatherRadarApi {

    /**
     * coordinates goes out as one preformatted string, while past and future default to 0 and 1.
     */
    @GET("{appInfoUrl}")
    suspend fun get(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @Query("appid") appid: String,
        @Query("coordinates") coordinates: String,
        @Query("past") past: Int = 0,
        @Query("future") future: Int = 1,
        @Query("output") output: String = "json",
    ): WeatherRadarEntity

}
