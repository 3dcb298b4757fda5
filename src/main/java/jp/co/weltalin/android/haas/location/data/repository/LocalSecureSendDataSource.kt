/*
 * Stores location fixes as encrypted rows, and reads or deletes those rows, with each call running
 * its DAO work through DBExecutor.execute with the held context. addData encodes latitude and
 * longitude into one string per fix. The read and delete methods unwrap a Result.Success and fall
 * back to an empty list or 0 on any other result.
 */
package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import android.location.Location
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.core.network.TextEncoder
import jp.co.weltalin.android.haas.location.data.database.DBExecutor
import jp.co.weltalin.android.haas.location.data.database.SecuredHaasGpsTable

/**
 * 暗号化した位置情報を保存するローカルデータソース
 */
internal class LocalSecureSendDataSource(private val context: Context) {
    companion object {
        /**
         * Both constants are passed to every TextEncoder built in addData, and the key version it
         * returns is stored with each row.
         */
        private const val KEYSTORE_ALIAS = "yssens.yssenslocation.haas_sdk"
        private const val API_KEY_NAME = "hs"
    }

    suspend fun addData(locations: List<Location>) {
        DBExecutor.execute(context) {
            // Each row gets 0 first, then the encoded text, accuracy, the fix time in whole
            // seconds (1712345678901 ms gives 1712345678), the time in milliseconds and the key
            // version.
            it.secureHaasGpsDao.insertAll(*locations.map { location ->
                TextEncoder(
                    context,
                    KEYSTORE_ALIAS,
                    API_KEY_NAME
                ).encode("lat=${location.latitude},lon=${location.longitude}").let { encryptData ->
                    SecuredHaasGpsTable(
                        0,
                        encryptData.text,
                        location.accuracy,
                        location.time / 1000,
                        location.time,
                        encryptData.keyVersion
                    )
                }
            }.toTypedArray())
        }
    }

    suspend fun deleteBySent(idList: List<Int>): Int {
        return (DBExecutor.execute(context) {
            it.secureHaasGpsDao.deleteById(idList)
        } as? Result.Success)?.data ?: 0
    }

    suspend fun deleteExpiredCache(expire: Int): Int {
        return (DBExecutor.execute(context) {
            it.secureHaasGpsDao.deleteExpiredCache(expire)
        } as? Result.Success)?.data ?: 0
    }

    suspend fun getData(): List<SecuredHaasGpsTable> {
        return (DBExecutor.execute(context) {
            it.secureHaasGpsDao.find()
        } as? Result.Success)?.data ?: listOf()
    }

}
