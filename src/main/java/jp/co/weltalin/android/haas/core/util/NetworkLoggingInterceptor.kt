/*
 * OkHttp interceptor that sends each request's method and URL, and then the response status code,
 * to SdkLog.debug, returning the response unchanged.
 */
package jp.co.weltalin.android.haas.core.util

import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkLoggingInterceptor: Interceptor {

    companion object {
        private const val TAG = "NetworkLoggingInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        SdkLog.debug(TAG, "${request.method} ${request.url}")
        val response = chain.proceed(request)
        SdkLog.debug(TAG, response.code.toString())
        return response
    }

}
