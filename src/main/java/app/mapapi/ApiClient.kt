/*
 * Performs authenticated HTTP GET requests and returns the response body bytes as a Result.
 * fetchUrl fills the timestamp placeholder into a URL and otherwise sends it as is. fetchConfig
 * takes the URL, bearer token and optional query from a player config. Both go through execute,
 * which appends any query pairs, opens the connection, logs the request and response, and records
 * how long the call took.
 */
package app.mapapi

import app.debug.DebugUtil
import app.util2.toIso8601String
import app.util2.urlEncode
import pmv.PMVPlayerConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class ApiClient {
    private val tag = "[API]"

    /**
     * Appends each pair to the query as "&key=value".
     */
    private fun buildQueryString(params: List<Pair<String, String>>) =
        params.fold("") { acc, pair ->
            acc + "&" + pair.first + "=" + pair.second
        }

    /*
     * Substitutes the current time for the "[TIMESTAMP]" placeholder.
     */
    private fun replaceTimestamp(url: URL): String {
        return url.toString().replace("[TIMESTAMP]", Date().toIso8601String().urlEncode())
    }

    /**
     * Every IOException becomes Result.failure, including a malformed URL or an error status
     * raised when inputStream is read; other exceptions propagate.
     */
    private fun execute(url: String, token: String, query: PmvApiQuery?): Result<ByteArray> {
        val startMillis = DebugUtil.nowMillis()
        // Stays -1 in the duration log when the request fails before a response code is read.
        var statusCode = -1
        try {
            var newUrlString = URL(url)
            if (query != null) {
                val params = mutableListOf<Pair<String, String>>()
                params.add("session_id" to query.getSessionId())
                params.add("zoom_level" to query.getZoomLevel())
                val sb = StringBuilder(url)
                sb.append(buildQueryString(params))
                DebugUtil.recordValue("mbx: request: $sb")
                newUrlString = URL(sb.toString())
            }
            return with(newUrlString.openConnection() as HttpURLConnection) {
                requestMethod = "GET"
                setRequestProperty("Authorization", "Bearer $token")
                statusCode = responseCode
                // responseCode is read before the body, so statusCode is already set if reading
                // the body then throws.
                val bytes = inputStream.buffered().use { it.readBytes() }
                DebugUtil.recordValue("mbx: response: ${String(bytes)}")
                Result.success(bytes)
            }
        } catch (e: IOException) {
            DebugUtil.logThrowable(e)
            return Result.failure(e)
        } finally {
            DebugUtil.recordDuration("$tag: $url statusCode:$statusCode", startMillis)
        }
    }

    fun fetchUrl(url: URL, token: String): Result<ByteArray> {
        val newUrlString = replaceTimestamp(url)
        return execute(newUrlString, token, null)
    }

    fun fetchConfig(config: PMVPlayerConfig): Result<ByteArray> {
        return execute(config.vastUrl, config.token, config.query)
    }

    companion object
}
