/*
 * Posts one beacon payload as UTF-8 JSON to the URL returned by WebApi.toLocalServer for the
 * configured url. By default it uses the shared client from OkHttpClientRegistry.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal class BeaconSender(
    private val url: String,
    private val client: OkHttpClient = OkHttpClientRegistry.getHttpClient(),
) {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * The call runs synchronously on the calling thread and returns the open Response, which the
     * caller must close. Non-2xx statuses come back as responses, while network failures throw
     * IOException.
     */
    fun sendBeacon(duid: String, auid: String, appname: String, type: String, timestamp: Long): Response {
        val payload = BeaconPayload(duid, auid, appname, type, timestamp)
        val requestBody = RequestBody.create(JSON_MEDIA_TYPE, payload.toJson())
        val request: Request = Request.Builder()
            .url(WebApi.toLocalServer(url))
            .post(requestBody)
            .build()
        return client.newCall(request).execute()
    }
}
