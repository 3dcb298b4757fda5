/*
 * Retrofit client for the force-stop list. Each getAsync call builds a new service against the
 * storage base URL and passes along the nullable If-Modified-Since value unchanged.
 */
package jp.co.weltalin.android.haas.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import kotlinx.coroutines.Deferred
import retrofit2.Response

/**
 * Force stop api implementation class.
 */
object ForceStopApi : ForceStopApiProtocol {

    private const val URL = "https://storage.example/force_stop/"

    override fun getAsync(ifModifiedSince: String?): Deferred<Response<ForceStopApiResponse>> {
        return ApiBuilder
            .build(URL)
            .create(ForceStopApiProtocol::class.java)
            .getAsync(ifModifiedSince)
    }
}
