/*
 * Turns prediction results into JSON, encrypts them and uploads them. Encryption and certificate
 * storage go to a local source, while fetching certificates, checking the send limit and sending
 * go to a network source. The repository keeps no state of its own beyond these two sources.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.content.Context

import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerEvent
import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.storevisit.polygon.model.EncryptedData
import jp.co.weltalin.android.haas.storevisit.polygon.model.PredictResult
import jp.co.weltalin.android.haas.storevisit.polygon.model.PublicKeyData

internal class PoiResultRepository(context: Context) {
  private val localDataSource = LocalPoiResultDataSource(SdkPreferences(context))

  private val networkDataSource = NetworkPoiResultDataSource(
    ReflectionLoggerEvent(context),
    SdkPreferences(context)
  )

  /**
   * Serializes with the shared Moshi adapter, then hands the JSON string to the local source and
   * passes its possibly null result through unchanged.
   */
  fun encrypt(result: PredictResult): EncryptedData? {
    val json = ADAPTER.toJson(result)
    return localDataSource.encrypt(json)
  }

  suspend fun getCertificate() = networkDataSource.getCertificate()

  fun isExceedSendLimit() = networkDataSource.isExceedSendLimit()

  fun needUpdateCertificate() = localDataSource.needUpdateCertificate()

  fun saveCertificate(pubkeyData: PublicKeyData) =
    localDataSource.saveCertificate(pubkeyData)

  /**
   * When the send limit is already exceeded, takeUnless yields null and the call returns false
   * without reaching the network source; otherwise the network source's own result is returned.
   */
  fun sendData(encData: EncryptedData) =
    networkDataSource.takeUnless { isExceedSendLimit() }?.sendData(encData) ?: false

  companion object {
    /**
     * Built once on first use and shared by every repository instance.
     */
    private val ADAPTER by lazy {
      OBJECT_MAPPER.adapter(PredictResult::class.java)
    }
  }
}
