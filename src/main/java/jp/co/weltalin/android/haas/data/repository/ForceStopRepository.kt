/*
 * Returns the force-stop response cached within the last hour, and falls back to a network fetch
 * when the cache is stale or empty.
 */
package jp.co.weltalin.android.haas.data.repository

import android.content.Context
import jp.co.weltalin.android.haas.data.ForceStopApiResponse

internal class ForceStopRepository(val context: Context) {
    private val localDataSource = LocalForceStopDataSource(context)
    private val remoteDataSource = NetworkForceStopDataSource(context)

    suspend fun getForceStop(): ForceStopApiResponse? {
        return localDataSource.get() ?: remoteDataSource.get()
    }
}
