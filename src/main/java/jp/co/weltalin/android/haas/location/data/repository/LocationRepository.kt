package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import android.location.Location
import jp.co.weltalin.android.haas.location.data.database.HaasGpsTable
import jp.co.weltalin.android.haas.location.data.database.SecuredHaasGpsTable
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState

class LocationRepository(context: Context, state: HaasSdkHaasState) {
    private val localDataSource = LocalLocationDataSource(context)
    private val networkDataSource = NetworkLocationDataSource(state)
    private val surroundingDataSource = SurroundingLocationDataSource(context, state)
    private val localSecureSendDataSource = LocalSecureSendDataSource(context)
    private val networkSecureSendDataSource = NetworkSecureSendDataSource(context)

    suspend fun getLocalData(): List<HaasGpsTable> {
        return localDataSource.getData()
    }

    suspend fun getLocalSecuredData(): List<SecuredHaasGpsTable> {
        return localSecureSendDataSource.getData()
    }

    suspend fun postLegacyData(data: List<HaasGpsTable>) {
        networkDataSource.addData(data)
    }

    suspend fun postData(data: List<SecuredHaasGpsTable>, serviceKey: String, accessToken: String): List<Int> {
        return networkSecureSendDataSource.addData(data, serviceKey, accessToken)
    }

    /**
     * Clears only the legacy local store; the secured store is cleaned only through deleteBySent
     * and deleteExpiredCache.
     */
    suspend fun deleteAllData(): Int {
        return localDataSource.deleteAllData()
    }

    suspend fun deleteBySent(idList: List<Int>): Int {
        return localSecureSendDataSource.deleteBySent(idList)
    }

    suspend fun deleteExpiredCache() = localSecureSendDataSource.deleteExpiredCache(200)

    suspend fun getData(callback: suspend (locations: List<Location>) -> Unit) {
        surroundingDataSource.getData(callback)
    }

    /**
     * Each location is written to both local stores, legacy first. If the legacy write throws, the
     * secured store gets nothing.
     */
    suspend fun addData(locations: List<Location>) {
        localDataSource.addData(locations)
        localSecureSendDataSource.addData(locations)
    }
}
