/*
 * Binds to the MessengerService class inside each package returned by getInstalledYahooApps and
 * asks each connection for its status. Connections that deliver a status stay bound and are
 * returned with the statuses, so the two lists match index by index. Any other connection is
 * closed and unbound at once.
 */
package jp.co.weltalin.android.haas.data

import android.content.Context
import android.content.Intent
import java.util.concurrent.CancellationException
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.getInstalledYahooApps
import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.service.MessengerService

/**
 * Get app status of installed apps.
 */
class AppStatusDataSource(private val context: Context) {

    companion object {
        private const val TAG = "AppStatusDataSource"
    }

    /**
     * get status.
     * @return Pair(ServiceConnection list, AppStatus list)
     */
    suspend fun getAppStatus(): Pair<List<ServiceConn>, List<AppStatus>> {
        val connList = ArrayList<ServiceConn>()
        val statusList = ArrayList<AppStatus>()

        // Packages are handled one at a time. A Throwable other than cancellation is logged and
        // the package is skipped, so one failure never stops the rest.
        getInstalledYahooApps(context).forEach { packageName ->
            val intent = Intent()
            intent.setClassName(packageName, MessengerService::class.java.name)

            // set only when a status was received; otherwise the connection is released
            var success = false
            var appStatus: AppStatus? = null
            val conn = ServiceConn()
            try {
                // If binding fails, no status is requested, and the finally block still releases
                // the connection.
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    appStatus = conn.getAppStatus()
                    if (appStatus != null) {
                        connList.add(conn)
                        statusList.add(appStatus!!)
                        success = true
                    }
                }
            } catch (e: CancellationException) {
                SdkLog.debug(TAG, "cancellation.")
                // Cancellation releases every connection kept so far before rethrowing, and the
                // finally block releases the current one, so nothing stays bound.
                connList.forEach {
                    it.close()
                    context.unbindService(it)
                }
                throw e
            } catch (e: Throwable) {
                SdkLog.warn(TAG, "schedule error.", e)
            } finally {
                // This covers a bind that failed, a null status or an exception.
                if (!success) {
                    SdkLog.debug(TAG, "unbindService. $packageName")
                    conn.close()
                    context.unbindService(conn)
                }
            }
        }

        return Pair(connList, statusList)
    }
}
