package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerTelveVel
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.location.data.database.SecuredHaasGpsTable
import jp.co.weltalin.android.haas.location.data.network.SecureSendApi
import jp.co.weltalin.android.haas.location.model.SecureSendData

/**
 * Sends the encrypted locations to the secure send API, one request per key version; returns the
 * ids of the rows that went out.
 */
internal class NetworkSecureSendDataSource(private val context: Context) {
    private val telvevelLogger = ReflectionLoggerTelveVel(context)

    /** The host app's A-cookie, read through reflection like the SDK's other host libraries. */
    private fun aCookie(): String? =
        try {
            Class.forName("jp.co.weltalin.android.ads.acookie.YJACookieLibrary")
                .getMethod("getValue").invoke(null) as? String
        } catch (e: ReflectiveOperationException) {
            null
        }

    suspend fun addData(data: List<SecuredHaasGpsTable>, serviceKey: String, accessToken: String): List<Int> {
        val sent = mutableListOf<Int>()
        data.groupBy { it.keyVersion }.forEach { (keyVersion, rows) ->
            val body = SecureSendData(
                serviceKey,
                keyVersion,
                rows.map { SecureSendData.Location(it.g, it.acc, it.ts) }
            )
            try {
                val response = SecureSendApi.send(body, accessToken, telvevelLogger.telvevel, aCookie()).await()
                if (response.isSuccessful) {
                    sent.addAll(rows.map { it.id })
                } else {
                    SdkLog.debug(TAG, "error code : ${response.code()}")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                SdkLog.warn(TAG, SdkLog.LOG_REQUEST_FAILED, t)
            }
        }
        return sent
    }

    private companion object {
        const val TAG = "NetworkSecureSendDataSource"
    }
}
