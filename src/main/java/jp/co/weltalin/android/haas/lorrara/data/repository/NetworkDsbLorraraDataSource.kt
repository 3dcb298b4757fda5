/*
 * Sends a DSB logging payload via DsbSendApi and reports whether the awaited response was
 * successful.
 */
package jp.co.weltalin.android.haas.lorrara.data.repository

import jp.co.weltalin.android.haas.lorrara.data.network.DsbSendApi
import jp.co.weltalin.android.haas.lorrara.model.LorraraNetworkingLoggingDsbData
import jp.co.weltalin.android.haas.core.util.SdkLog

internal class NetworkDsbLorraraDataSource {

    companion object {
        private val TAG = NetworkDsbLorraraDataSource::class.java.simpleName
    }

    internal suspend fun sendData(
        dsbData: LorraraNetworkingLoggingDsbData
    ): Boolean {
        // Any Throwable from send or await is logged and turned into false, so callers only ever
        // see a Boolean.
        try {
            return DsbSendApi.send(
                dsbData
            ).await().isSuccessful
        } catch (e: Throwable) {
            SdkLog.warn(TAG, "request failed.", e)
        }
        return false
    }
}
