/*
 * Serves the stored force-stop response only while the last check is at most one hour old.
 */
package jp.co.weltalin.android.haas.data.repository

import android.content.Context
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.haas.data.ForceStopApiResponse
import jp.co.weltalin.android.haas.data.SdkPreferences

internal class LocalForceStopDataSource(val context: Context) {
    private val preferences = SdkPreferences(context)

    fun get(): ForceStopApiResponse? {
        // Example: a check 59 minutes ago returns the stored value, even if it is null; a check 61
        // minutes ago returns null.
        if (System.currentTimeMillis() - preferences.lastForceStopCheckedTime <= TIMEOUT_FORCE_STOP_CHECK) {
            return preferences.forceStopJson
        }
        return null
    }

    companion object {
        private val TIMEOUT_FORCE_STOP_CHECK = TimeUnit.HOURS.toMillis(1)
    }
}
