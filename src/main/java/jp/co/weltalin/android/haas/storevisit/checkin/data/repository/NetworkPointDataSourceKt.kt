/*
 * Provides follow-up calls for an existing check-in: deleting it, and moving it to a new gid. Both
 * are keyed by its uuid and carry the cassette value. Each awaits the API call and reports success
 * as a Boolean, logging any thrown error under the NetworkPointDataSource tag and returning false.
 */
@file:JvmName("NetworkPointDataSourceKt")

package jp.co.weltalin.android.haas.storevisit.checkin.data.repository

import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.checkin.data.network.CheckInApi
import jp.co.weltalin.android.haas.storevisit.checkin.data.network.CheckInApiDeleteParameter
import jp.co.weltalin.android.haas.storevisit.checkin.data.network.CheckInApiPutParameter
import jp.co.weltalin.android.haas.storevisit.checkin.model.CassetteType

internal suspend fun removeData(uuid: String, cassette: CassetteType): Boolean {
    return try {
        CheckInApi.deleteAsync(
            uuid,
            "YOUR_CLIENT_ID",
            CheckInApiDeleteParameter(cassette.value)
        ).await().run {
            // A check-in that no longer exists counts as removed
            isSuccessful || code() == 404
        }
    } catch (e: Throwable) {
        SdkLog.warn(NetworkPointDataSource.TAG, "request failed.", e)
        false
    }
}

/**
 * Returns true only for a successful response. Any other HTTP status, including 404, counts as
 * failure, unlike in removeData.
 */
internal suspend fun updateData(uuid: String, newGid: String, cassette: CassetteType): Boolean {
    return try {
        CheckInApi.putAsync(
            uuid,
            "YOUR_CLIENT_ID",
            CheckInApiPutParameter(newGid, cassette.value)
        ).await().isSuccessful
    } catch (e: Throwable) {
        SdkLog.warn(NetworkPointDataSource.TAG, "request failed.", e)
        false
    }
}
