package jp.co.weltalin.android.haas.data

import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * Force stop api.
 */
interface ForceStopApiProtocol {

    /**
     * This API is used to retrieve a list of parameters for app disabling.
     * @return ForceStopApiResponse
     */
    @GET("v1/force_stop_android.json")
    fun getAsync(
        @Header("If-Modified-Since") ifModifiedSince: String?
    ): Deferred<Response<ForceStopApiResponse>>
}
