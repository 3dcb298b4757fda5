/*
 * Performs one blocking HttpURLConnection call for a PMECoreAPISource and reports it as a Result
 * holding the response body. Status codes below 400 yield success. Codes of 400 and above, and any
 * thrown exception, yield a failure carrying an SdkError API error. Every call, whatever its
 * outcome, logs the status code and elapsed milliseconds.
 */
package com.mapbox.promoted.pme.module.api

import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.service.api.APIMethod
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import pme.event.SdkError

internal class PMEHttpExecutor(
    private val config: PMEConfig
) {

    companion object {
        private const val TAG = "[DrateFen] API "


    }

    fun execute(source: PMECoreAPISource): Result<ByteArray> {
        // Stays -1 when no response code was read, so the final log shows -1 for failures before a
        // response.
        var code = -1
        val beginTime = System.nanoTime()
        val url = source.buildUrl()
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = source.method.name
            // Config holds seconds, so 15 becomes 15000 ms for both connecting and reading.
            connection.connectTimeout = config.networkTimeoutSec * 1000
            connection.readTimeout = config.networkTimeoutSec * 1000
            source.headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
            val bytes = source.requestData
            // A body is written only for non-GET methods with data present, so a GET never sends
            // its bytes.
            if ((bytes != null) && (source.method != APIMethod.GET)) {
                if (PMELogger.isDebugEnabled) {
                    PMELogger.debug("$TAG request:${String(bytes)}")
                }
                connection.doOutput = true
                BufferedOutputStream(connection.outputStream).use {
                    it.write(bytes)
                }
            }
            code = connection.responseCode
            // Error responses arrive on errorStream, so the stream is chosen by the same 400
            // threshold as the result.
            val inputStream = if (code < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            val temp = BufferedInputStream(inputStream).use {
                it.readBytes()
            }
            return if (code >= 400) {
                val string = String(temp)
                Result.failure(SdkError.apiError("code:${code} msg:${string} url:${url}"))
            } else {
                Result.success(temp)
            }
        } catch (e: MalformedURLException) {
            return Result.failure(SdkError.apiError("invalid url: $url"))
        } catch (e: SocketTimeoutException) {
            return Result.failure(SdkError.apiError("socket timeout: $url"))
        } catch (e: Throwable) {
            return Result.failure(SdkError.apiError(e.message.toString()))
        } finally {
            // Nanoseconds divided by 1,000,000 give milliseconds, and this block also runs after
            // each return above.
            val time = (System.nanoTime() - beginTime) / 1000000
            PMELogger.info("$TAG code:${code} time(ms):$time $url")
        }
    }

}
