package jp.co.weltalin.android.haas.location.data.repository

import android.content.Context
import android.location.Location

internal class LastLocationRepository(
    context: Context
) {
    private val networkDataSource = NetworkLastLocationDataSource()
    private val localDataSource = LocalLastLocationDataSource(context)

    suspend fun getLocation(): Location? {
        return localDataSource.getLocation()
    }

    /**
     * The same location is sent twice, first without a key, then with serviceKey.
     */
    fun sendData(location: Location, serviceKey: String) {
        networkDataSource.send(location)
        networkDataSource.send(location, serviceKey)
    }
}
