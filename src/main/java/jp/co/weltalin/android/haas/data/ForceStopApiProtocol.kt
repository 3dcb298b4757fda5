package jp.co.weltalin.android.haas.data

import kotlinx.coroutines.Deferred
import nj.t_2
import tj.f_2
import tj.i_2

/**
 * Force stop api.
 */
interface ForceStopApiProtocol {

    /**
     * This API is used to retrieve a list of parameters for app disabling.
     * @return ForceStopApiResponse
     */
    @f_2("v1/force_stop_android.json")
    fun getAsync(
        @i_2("If-Modified-Since") ifModifiedSince: String
    ): Deferred<t_2<ForceStopApiResponse>>
}
