package jp.co.weltalin.android.haas.location.data.network

import jp.co.weltalin.android.haas.location.model.SecureSendData
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit fills these headers from the arguments and leaves out a header whose value is null.
 */
interface SecureSendApiProtocol {
    @Headers("Content-Type: application/json")
    @POST("/api/v1/stream")
    fun send(@Body json: SecureSendData,
             @Header("Authorization") accessToken: String?,
             @Header("x-z-equipmentid") telvevel: String,
             @Header("x-z-yahooj-a-cookie") acookie: String?)
            : Deferred<Response<Map<String, String>>>
}
