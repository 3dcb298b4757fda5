/*
 * Fetches the force-stop response conditionally using the stored Last-Modified value, then writes
 * the header, body and check time back to preferences. getForceStop wraps the request and turns
 * any thrown error into code 0 with no header or body. get keeps the previous cached body for
 * every code other than 200.
 */
package jp.co.weltalin.android.haas.data.repository

import android.content.Context
import java.net.HttpURLConnection
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.data.ForceStopApi
import jp.co.weltalin.android.haas.data.ForceStopApiResponse
import jp.co.weltalin.android.haas.data.SdkPreferences

internal class NetworkForceStopDataSource(val context: Context) {
    private val preferences = SdkPreferences(context)

    suspend fun get(): ForceStopApiResponse? {
        // Without a cached body a 304 would leave nothing to return, so the header is cleared to
        // force a full response.
        if (preferences.forceStopJson == null) {
            // There is no cache data, do a new GET request.
            preferences.forceStopLastModifiedHeader = null
        }

        val (code, modified, body) = getForceStop(preferences.forceStopLastModifiedHeader)
        var json = body
        when (code) {
            HttpURLConnection.HTTP_OK -> {
            }
            else -> {
                // failure(network error, 304 not modified etc..): keep the cached data
                json = preferences.forceStopJson
            }
        }

        // update
        preferences.forceStopLastModifiedHeader = modified
        preferences.forceStopJson = json
        // The header above is overwritten even on failure, so a failed request makes the next one
        // unconditional. Recording the time on every outcome makes LocalForceStopDataSource serve
        // the kept cache for the next hour instead of retrying.
        preferences.lastForceStopCheckedTime = System.currentTimeMillis()
        return json
    }

    internal suspend fun getForceStop(ifModifiedSince: String?): Triple<Int, String?, ForceStopApiResponse?> {
        val response = try {
            ForceStopApi.getAsync(ifModifiedSince).await()
        } catch (l: Throwable) {
            SdkLog.warn(TAG, "request failed.", l)
            return Triple(0, null, null)
        }
        val code = response.code()
        val json = response.body()
        val lastModified = response.headers()["last-modified"]
        SdkLog.debug(TAG, "code $code, modified = $lastModified, body=$json")
        return Triple(code, lastModified, json)
    }

    companion object {
        private val TAG = NetworkForceStopDataSource::class.java.simpleName
    }
}
