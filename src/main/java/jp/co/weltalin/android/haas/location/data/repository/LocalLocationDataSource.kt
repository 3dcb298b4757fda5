package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import android.location.Location
import jp.co.weltalin.android.haas.core.model.Result
import jp.co.weltalin.android.haas.location.data.database.DBExecutor
import jp.co.weltalin.android.haas.location.data.database.HaasGpsTable
import jp.co.weltalin.android.haas.core.network.TextEncoder

internal class LocalLocationDataSource(
    private val context: Context
) {

    suspend fun addData( locations: List<Location>) {
        DBExecutor.execute(context) { db ->
            db.haasGpsDao.insertAll(
                *locations.map {
                    // time is in milliseconds and ts is in whole seconds, e.g. 1700000000123
                    // becomes ts=1700000000.
                    val dataString =
                        "ts=${it.time / 1000},lat=${it.latitude},lon=${it.longitude},acc=${it.accuracy}"

                    // Each row records the keyVersion used to encode it.
                    val encodeData =
                        TextEncoder(context, KEYSTORE_ALIAS, API_KEY_NAME)
                            .encode(dataString)
                    // time keeps raw milliseconds, unlike the seconds inside data.
                    HaasGpsTable(
                        data = encodeData.text,
                        time = it.time,
                        keyVersion = encodeData.keyVersion
                    )
                }.toTypedArray()
            )
        }
    }

    /**
     * A failed read gives an empty list, the same as having no rows.
     */
    suspend fun getData(): List<HaasGpsTable> =
        when (
            val result = DBExecutor.execute(context) {
                val dao = it.haasGpsDao
                val data = dao.find()
                data
            }
        ) {
            is Result.Success -> result.data ?: listOf()
            else -> listOf()
        }


    /**
     * Returns the deleted row count, and 0 on failure too.
     */
    suspend fun deleteAllData(): Int =
        when (
            val result = DBExecutor.execute(context) {
                val dao = it.haasGpsDao
                dao.deleteAll()
            }
        ) {
            is Result.Success -> result.data ?: 0
            else -> 0
        }


    companion object {
        private const val KEYSTORE_ALIAS = "yssens.yssenslocation.haas_sdk"
        private const val API_KEY_NAME = "hs"
    }
}
