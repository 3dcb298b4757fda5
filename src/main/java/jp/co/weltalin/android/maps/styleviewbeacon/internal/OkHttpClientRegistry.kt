/*
 * Holds one OkHttpClient for beacon sending, built on first use. The builder is passed to
 * StethoHelper.addStethoInterceptor before build(). Kotlin's default lazy is synchronized, so
 * concurrent first calls still share a single instance.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import debug.stetho.StethoHelper
import okhttp3.OkHttpClient

internal object OkHttpClientRegistry {
    private val client by lazy {
        OkHttpClient.Builder()
            .apply {
                StethoHelper.addStethoInterceptor(this)
            }
            .build()
    }

    fun getHttpClient(): OkHttpClient = client
}
