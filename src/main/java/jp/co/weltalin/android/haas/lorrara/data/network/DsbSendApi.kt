package jp.co.weltalin.android.haas.lorrara.data.network

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import jp.co.weltalin.android.haas.lorrara.model.LorraraNetworkingLoggingDsbData
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DsbSendApiProtocol {
    @Headers("Content-Type: application/json")
    @POST("/api/v1/stream")
    fun send(@Body json: LorraraNetworkingLoggingDsbData): Deferred<Response<Void>>
}

/**
 * Sends network measurements to the data storage (DSB) stream.
 */
object DsbSendApi : DsbSendApiProtocol {
    private const val URL = "https://dsb.stream.example/"

    override fun send(json: LorraraNetworkingLoggingDsbData): Deferred<Response<Void>> =
        ApiBuilder.build(URL)
            .create(DsbSendApiProtocol::class.java)
            .send(json)
}
