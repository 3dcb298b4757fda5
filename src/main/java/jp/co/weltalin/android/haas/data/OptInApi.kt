package jp.co.weltalin.android.haas.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import kotlinx.coroutines.Deferred
import nj.t_2

/**
 * Opt-in api implementation class.
 */
object OptInApi : OptInApiProtocol {

    private const val URL = "https://api.example/"

    /**
     * Callers pass the bare token. The Bearer prefix is added here, so don't include it.
     */
    override fun getAsync(accessToken: String): Deferred<t_2<OptinResponse>> {
        return ApiBuilder
            .build(URL)
            .b(OptInApiProtocol::class.java)
            .getAsync("Bearer $accessToken")
    }
}
