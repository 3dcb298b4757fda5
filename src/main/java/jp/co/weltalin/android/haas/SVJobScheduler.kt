/*
 * Hands check-in requests to CheckInJobService through the system JobScheduler, packing the
 * parameters into the job's extras. Every request uses the single ID JOB_ID_CHECK_IN, so
 * scheduling again replaces a pending check-in, and cancel() removes it. One instance is kept per
 * process, built from the application context.
 */
package jp.co.weltalin.android.haas

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.service.CheckInJobService
import jp.co.weltalin.android.haas.storevisit.checkin.model.CassetteType

internal class SVJobScheduler private constructor(private val context: Context) {

    private val jobScheduler: JobScheduler = run {
        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    fun cancel() {
        SdkLog.debug(TAG, "cancel")
        // not exist does not occur an exception.
        jobScheduler.cancel(JOB_ID_CHECK_IN)
    }

    fun checkIn(gid: String, floor: Int, position: Int, accessToken: String,
                cassette: CassetteType, sendEnabled: Boolean = true) {
        // CheckInJobServiceの実行トリガーを呼び出す
        val builder = JobInfo.Builder(JOB_ID_CHECK_IN,
            ComponentName(context, CheckInJobService::class.java))
        // 非同期にキックするため遅延などを設定する
        builder.setMinimumLatency(1)
        // With both the minimum latency and the deadline at 1 ms, the job runs almost at once,
        // asynchronously from the caller.
        builder.setOverrideDeadline(1)

        val bundle = PersistableBundle()
        bundle.putString("gid", gid)
        bundle.putInt("floor", floor)
        bundle.putInt("position", position)
        bundle.putString("access_token", accessToken)
        // Stored as 1 for true and 0 for false, so the job side must decode send_enabled the same
        // way.
        bundle.putInt("send_enabled", if (sendEnabled) 1 else 0)
        // The cassette travels as its value string, not as the enum itself.
        bundle.putString("cassette", cassette.value)
        builder.setExtras(bundle)

        // Scheduling with an existing ID replaces that job, so if an earlier check-in has not run
        // yet, only the latest parameters survive.
        jobScheduler.schedule(builder.build())
    }

    companion object {
        private const val TAG = "SVJobScheduler"
        const val JOB_ID_CHECK_IN = 1941690001

        @SuppressLint("StaticFieldLeak")
        private var instance: SVJobScheduler? = null

        /**
         * Same double-checked singleton as the launch triggers. The first caller's application
         * context is the one kept.
         */
        fun getInstance(context: Context): SVJobScheduler {
            return instance ?: synchronized(this) {
                instance ?: SVJobScheduler(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
