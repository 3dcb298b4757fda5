package jp.co.weltalin.android.haas.location.data.network

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import jp.co.weltalin.android.haas.location.model.SecureSendData
import kotlinx.coroutines.Deferred
import retrofit2.Response

object SecureSendApi : SecureSendApiProtocol {

    private const val URL = "https://sdsb.stream.example/api/v1/stream"

    /**
     * The token gets the "Bearer " prefix here. The protocol's leading-slash path replaces any
     * path part of URL.
     */
    override fun send(
        json: SecureSendData,
        accessToken: String?,
        telvevel: String,
        acookie: String?
    ): Deferred<Response<Map<String, String>>> =
        ApiBuilder.build(URL)
            .create(SecureSendApiProtocol::class.java)
            .send(json, accessToken?.let { "Bearer $it" }, telvevel, acookie)
}
