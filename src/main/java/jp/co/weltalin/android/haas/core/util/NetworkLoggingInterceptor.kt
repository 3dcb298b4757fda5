package jp.co.weltalin.android.haas.core.util

import ti.c0_2
import ti.w_2

internal class NetworkLoggingInterceptor: w_2 {

    companion object {
        private const val TAG = "NetworkLoggingInterceptor"
    }

    /**
     * The request is logged before it is forwarded and the response after, and the response is
     * returned unchanged.
     */
    override fun intercept(chain: w_2.a_2): c0_2 {
        val request = chain.q()
        SdkLog.debug(TAG, "${request.h()} ${request.k()}")
        val response = chain.a(request)
        SdkLog.debug(TAG, response.E().toString())
        return response
    }

}
