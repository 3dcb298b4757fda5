package jp.co.weltalin.android.haas.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import kotlinx.coroutines.Deferred
import nj.t_2

/**
 * Force stop api implementation class.
 */
object ForceStopApi : ForceStopApiProtocol {

    private const val URL = "https://storage.example/force_stop/"

    /**
     * Builds a new client on every call and sends ifModifiedSince unchanged as the header value.
     */
    override fun getAsync(ifModifiedSince: String): Deferred<t_2<ForceStopApiResponse>> {
        return ApiBuilder
            .build(URL)
            .b(ForceStopApiProtocol::class.java)
            .getAsync(ifModifiedSince)
    }
}
