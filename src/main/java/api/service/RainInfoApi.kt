/*
 * One GET on a caller-given, unescaped path with an appid query, emitting the parsed RainInfoData
 * once, or an error, through an RxJava 1 Single.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.entities.raininfo.RainInfoData
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

internal interface RainInfoApi {

    @GET("{appInfoUrl}")
    fun getRainInfo(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @Query("appid") appid: String
    ): Single<RainInfoData>

}
