package jp.co.weltalin.android.haas.data

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * Opt-in api.
 */
internal interface OptInApiProtocol {

    /**
     * optin状態の取得
     */
    @GET("optin")
    fun getAsync(
        @Header("Authorization") accessToken: String
    ): Deferred<Response<OptinResponse>>
}
