package jp.co.weltalin.android.haas.location.data.network

import jp.co.weltalin.android.haas.core.util.ApiBuilder
import jp.co.weltalin.android.haas.location.model.SensorDataStorageSendData
import kotlinx.coroutines.Deferred
import retrofit2.Response

object SensorEventStorageApi : SensorEventStorageProtocol {

    private const val URL = "https://dsb.stream.example/"

    /**
     * Posts to /api/v1/stream on this host. Response<Void> means any response body is ignored.
     */
    override fun send(json: SensorDataStorageSendData): Deferred<Response<Void>> =
        ApiBuilder.build(URL)
            .create(SensorEventStorageProtocol::class.java)
            .send(json)
}
