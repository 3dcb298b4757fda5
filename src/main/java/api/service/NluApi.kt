/*
 * Declares one Retrofit POST that sends an NLUPostBody, serialized by the Retrofit converter, to a
 * caller-given unescaped path, with the app id in the User-Agent header, and emits the
 * NLUResultEntity as a Single.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.NLUPostBody
import jp.co.weltalin.android.app.navi.lsp.models.entities.nlu.NLUResultEntity
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import rx.Single

interface NluApi {

    @POST("{appInfoUrl}")
    fun postNluQuery(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @Header("User-Agent") appId: String,
        @Body queries: NLUPostBody
    ): Single<NLUResultEntity>

}
