package jp.co.weltalin.android.haas.location.data.network

import jp.co.weltalin.android.haas.location.model.SensorDataStorageSendData
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Same path as SecureSendApiProtocol, but sends no auth or identifier headers.
 */
interface SensorEventStorageProtocol {
    @Headers("Content-Type: application/json")
    @POST("/api/v1/stream")
    fun send(@Body json: SensorDataStorageSendData)
            : Deferred<Response<Void>>
}
