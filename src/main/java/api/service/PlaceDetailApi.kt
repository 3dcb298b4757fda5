/*
 * Declares a GET that returns a plain Retrofit Call, so nothing is sent until the caller executes
 * or enqueues it; each map entry is added as an extra query pair after apiversion, platform and
 * appid.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.Call

interface PlaceDetailApi {

    @GET("{appInfoUrl}")
    fun getPlaceDetail(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @Query("apiversion") apiVersion: String,
        @Query("platform") platform: String,
        @Query("appid") appid: String,
        @QueryMap queries: Map<String, String>
    ): Call<PlaceDetailEntity>
}
