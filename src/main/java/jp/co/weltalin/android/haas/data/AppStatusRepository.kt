package jp.co.weltalin.android.haas.data

import android.content.Context
import jp.co.weltalin.android.haas.model.AppStatus

/**
 * Repository for app status.
 */
class AppStatusRepository(
    context: Context
) {

    /**
     * No caching: every getAppStatus call binds each installed app's service again.
     */
    private val dataSource = AppStatusDataSource(context)

    /**
     * get status.
     * @return Pair(ServiceConnection list, AppStatus list)
     */
    suspend fun getAppStatus(): Pair<List<ServiceConn>, List<AppStatus>> = dataSource.getAppStatus()
}
