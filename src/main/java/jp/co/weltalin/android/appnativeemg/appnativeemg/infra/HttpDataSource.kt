/*
 * Fetches the alert text over HTTP with OkHttp, reusing one lazily built client with 10-second
 * timeouts and a small disk cache. Non-success statuses, a missing body and any transport error
 * all become NETWORK EmgExceptions, so callers see one exception type.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import app.logging2.Logging
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpDataSource(context: Context, private val url: String) : DataSource2<String> {
    private val cacheDir = File(context.cacheDir, "http")

    private var client: OkHttpClient? = null

    @Throws(EmgException::class)
    override fun get(): String {
        val logger = Logging.logger
        // The client is built on the first get and then kept, so later calls share its connection
        // pool and cache.
        val client = this.client ?: buildClient(cacheDir).also { this.client = it }

        return try {

            // maxAge 600 lets a cached response up to ten minutes old answer the request without
            // contacting the server.
            val request = Request.Builder()
                .url(url)
                .cacheControl(CacheControl.Builder().maxAge(600, TimeUnit.SECONDS).build())
                .build()

            // execute blocks the calling thread until the response arrives or the timeouts expire,
            // so get must not run on the main thread.
            val response = client.newCall(request).execute()

            // When isSuccessful is false, the status code is reported as the status.
            if (!response.isSuccessful) {
                val code = response.code
                logger.logWarning("HTTP request failed or empty body, status code: $code")
                response.close()
                throw EmgException.networkError(code, null)
            }

            val body = response.body
            if (body == null) {
                val code = response.code
                response.close()
                throw EmgException.networkError(code, null)
            }

            val result = body.string()
            logger.logInfo("HTTP request success: $url")
            logger.logInfo(result)
            body.close()
            result
        } catch (e: EmgException) {
            throw e
        } catch (e: Exception) {
            logger.logError("Network Request Failed", e)
            // Every other exception from the request path leaves here as NETWORK with status 0.
            throw EmgException.networkError(0, e)
        }
    }

    companion object {
        private fun buildClient(cacheDir: File): OkHttpClient {
            val builder = OkHttpClient.Builder()
                .connectTimeout(10_000, TimeUnit.MILLISECONDS)
                .readTimeout(10_000, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)

            // If the folder can neither be found nor created, the client is built without a cache.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                // The cache is capped at 1024 × 1024 = 1,048,576 bytes.
                builder.cache(Cache(cacheDir, 1024L * 1024L))
            }
            return builder.build()
        }
    }
}
