/*
 * Opt-in status client. Each getAsync call builds a new service and sends the access token with a
 * "Bearer " prefix as the Authorization header.
 */
package jp.co.weltalin.android.haas.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import kotlinx.coroutines.Deferred
import retrofit2.Response

/**
 * Opt-in api implementation class.
 */
object OptInApi : OptInApiProtocol {

    private const val URL = "https://api.example/"

    override fun getAsync(accessToken: String): Deferred<Response<OptinResponse>> {
        return ApiBuilder
            .build(URL)
            .create(OptInApiProtocol::class.java)
            .getAsync("Bearer $accessToken")
    }
}
