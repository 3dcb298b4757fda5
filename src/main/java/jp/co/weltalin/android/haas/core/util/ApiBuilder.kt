/*
 * Builds a Retrofit instance for one base URL. The OkHttp client gets the logging interceptor
 * before any caller settings, and the URL passes through WebApi.toLocalServer. Responses are
 * parsed with the shared Moshi instance and exposed as coroutine-based calls.
 */
package jp.co.weltalin.android.haas.core.util

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiBuilder private constructor(){
    companion object {
        fun build(baseUrl: String, configure: ((OkHttpClient.Builder) -> Unit)? = null): Retrofit {
            val bld = OkHttpClient.Builder()
            bld.addInterceptor(NetworkLoggingInterceptor())
            configure?.invoke(bld)
            val client = bld.build()
            // A local-server setting (WebApi) stands in for the scheme and host.
            val local = WebApi.toLocalServer(baseUrl)
            // Retrofit's baseUrl must end in a slash, so a value ending in "/api" becomes
            // ".../api/" and one that already ends in "/" stays as it is.
            val url = if (local.endsWith("/")) {
                local
            } else {
                "$local/"
            }
            return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(MoshiConverterFactory.create(OBJECT_MAPPER))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(client)
                .build()
        }
    }
}
