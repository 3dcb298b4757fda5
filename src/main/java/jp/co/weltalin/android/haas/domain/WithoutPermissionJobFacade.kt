/*
 * Schedules the periodic UserBasicInfoJobService job when hasN() is true and cancels it otherwise.
 * It uses the scheduleJob and cancelJob helpers inherited from JobFacade.
 */
package jp.co.weltalin.android.haas.domain

import android.content.Context
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.hasN
import jp.co.weltalin.android.haas.service.UserBasicInfoJobService

internal class WithoutPermissionJobFacade(context: Context) : JobFacade(context) {
    private fun needSchedule(): Boolean {
        return hasN()
    }

    override fun schedule() {
        if (needSchedule()) {
            SdkLog.debug(TAG, "schedule")
            scheduleJob(
                1734930006,
                UserBasicInfoJobService::class.java,
                HaasJobScheduler.USER_BASIC_INFO_JOB_INTERVAL
            )
        } else {
            SdkLog.debug(TAG, "cancel")
            // Uses the same id as the scheduleJob call, so this removes that job if it was
            // scheduled earlier.
            cancelJob(1734930006)
        }
    }
}
