/*
 * Persists DSB logging records to a local database and reads, deletes and prunes them; each method
 * wraps its DAO calls in one DBExecutor.execute block using the held Context.
 */
package jp.co.weltalin.android.haas.lorrara.data.repository

import android.content.Context
import jp.co.weltalin.android.haas.lorrara.data.database.LorraraDsbTable
import jp.co.weltalin.android.haas.lorrara.data.database.DBExecutor
import jp.co.weltalin.android.haas.lorrara.model.LorraraNetworkingLoggingDsbData
import jp.co.weltalin.android.haas.core.model.Result

internal class LocalDsbLorraraDataSource(
    private val context: Context,
) {

    companion object {
        private val TAG = LocalDsbLorraraDataSource::class.java.simpleName
    }

    suspend fun saveRecord(dsbData: LorraraNetworkingLoggingDsbData) {
        DBExecutor.execute(context) { database ->
            val firstData = dsbData.r.first()
            // The timestamp records the save time rather than a value taken from the incoming
            // data.
            val table = LorraraDsbTable(
                d = firstData.d,
                ls = firstData.data.__lsdkv,
                agp_enc = firstData.data.agp_enc,
                agp_data = firstData.data.agp_data,
                service = firstData.data.service,
                timestamp = System.currentTimeMillis(),
                lkv = firstData.data.__lkeyv,
            )
            database.lorraraDsbDao.insertAll(table)
            // Pruning runs right after the insert, inside the same block.
            database.lorraraDsbDao.deleteOldTime()
        }
    }

    suspend fun getData(limit: Long): List<LorraraDsbTable> {
        val result = DBExecutor.execute(context) { database ->
            database.lorraraDsbDao.findWithLimit(limit)
        }
        if (result is Result.Success) {
            // The cast is unchecked; a null list or any non-Success result yields an empty list,
            // so a failure looks the same as no rows.
            return (result.data as List<LorraraDsbTable>?).orEmpty()
        }
        return emptyList()
    }

    suspend fun deleteData(data: LorraraDsbTable) {
        DBExecutor.execute(context) { database ->
            database.lorraraDsbDao.delete(data)
        }
    }

    suspend fun deleteOldKey(currentKeyVersion: String) {
        DBExecutor.execute(context) { database ->
            if (!currentKeyVersion.isBlank()) {
                database.lorraraDsbDao.deleteOldKeyVersion(currentKeyVersion)
            }
        }
    }
}
