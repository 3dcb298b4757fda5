package jp.co.weltalin.android.haas.domain

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context

/**
 * Schedules (or cancels) one periodic job of the SDK on the platform's JobScheduler.
 */
internal abstract class JobFacade(protected val context: Context) {
    protected val TAG: String = javaClass.simpleName

    private val jobScheduler: JobScheduler
        get() = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    abstract fun schedule()

    protected fun scheduleJob(jobId: Int, service: Class<out JobService>, intervalMillis: Long) {
        val info = JobInfo.Builder(jobId, ComponentName(context, service))
            .setPeriodic(intervalMillis)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        jobScheduler.schedule(info)
    }

    protected fun cancelJob(jobId: Int) {
        jobScheduler.cancel(jobId)
    }
}
