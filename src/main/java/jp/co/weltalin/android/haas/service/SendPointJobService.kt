/*
 * Runs a scheduled job that, when hasN() holds and the job id matches, checks in turn whether the
 * SV feature is force-stopped and whether location opt-in is granted, then sends a point with
 * options read from the job extras. Each use case takes the shared ioScope and a callback, and
 * each branch ends the job with jobFinished(params, false). onCreate must build the state and use
 * cases before onStartJob uses them. onStopJob and onDestroy cancel the supervisor job behind
 * ioScope.
 */
package jp.co.weltalin.android.haas.service

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.hasN
import jp.co.weltalin.android.haas.domain.CheckForceStopUseCase
import jp.co.weltalin.android.haas.domain.CheckLocationOptInUseCase
import jp.co.weltalin.android.haas.model.FeatureType
import jp.co.weltalin.android.haas.storevisit.logging.domain.SendPointUseCase
import jp.co.weltalin.android.haas.storevisit.logging.domain.SendPointUseCaseParameter
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.ServiceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Job Service for location
 */
internal class SendPointJobService : JobService() {

    private lateinit var checkForceStopUseCase: CheckForceStopUseCase
    private lateinit var checkLocationOptInUseCase: CheckLocationOptInUseCase
    private lateinit var sendPointUseCase: SendPointUseCase
    private lateinit var state: HaasSdkState

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
     * cancelling it stops all work launched through ioScope.
     */
    private val job = SupervisorJob()
    internal val ioScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Falls back to "{}" when params, extras or the "option" key is missing, and to an empty map
     * when parsing yields null; "sdk_version" is then always overwritten, so {"a":"b"} becomes
     * {a=b, sdk_version=1.10.0}.
     */
    private fun parseOptions(params: JobParameters?): MutableMap<String, String> {
        val json = params?.extras?.getString("option") ?: "{}"
        val options = MAP_JSON_ADAPTER.fromJson(json)?.toMutableMap() ?: mutableMapOf()
        options["sdk_version"] = "1.10.0"
        return options
    }

    override fun onCreate() {
        super.onCreate()
        state = HaasSdkState(ServiceType.SendPointJobService, HaasJobScheduler.stateListener)
        checkForceStopUseCase = CheckForceStopUseCase(applicationContext, state)
        checkLocationOptInUseCase = CheckLocationOptInUseCase(applicationContext, state)
        sendPointUseCase = SendPointUseCase(applicationContext, state)
    }

    override fun onDestroy() {
        super.onDestroy()
        SdkLog.debug(TAG, "onDestroy")
        job.cancel()
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        SdkLog.debug(TAG, "onStartJob")
        // Returning true tells the system that work continues asynchronously until jobFinished is
        // called from one of the callbacks below.
        if (hasN() && params != null && params.jobId == 1734930003) {
            checkForceStopUseCase(ioScope, FeatureType.SV) { isForceStopped ->
                SdkLog.debug(TAG, "isForceStopped = $isForceStopped")
                if (!isForceStopped) {
                    checkLocationOptInUseCase(ioScope, Unit) { isGranted ->
                        SdkLog.debug(TAG, "isGranted = $isGranted")
                        if (isGranted) {
                            // Parsing runs on the IO dispatcher, inside the opt-in callback.
                            val options = withContext(Dispatchers.IO) {
                                parseOptions(params)
                            }
                            sendPointUseCase(ioScope, SendPointUseCaseParameter(options)) {
                                jobFinished(params, false)
                            }
                        } else {
                            jobFinished(params, false)
                        }
                    }
                } else {
                    jobFinished(params, false)
                }
            }
            return true
        } else {
            // Any other job reaching this service is cancelled by its id, and returning false
            // reports that no work is pending.
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            if (params != null) {
                jobScheduler.cancel(params.jobId)
            }
        }
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        SdkLog.debug(TAG, "onStopJob")
        // After this cancellation ioScope cannot start new coroutines in this instance, and
        // returning false asks the system not to reschedule.
        job.cancel()
        return false
    }

    companion object {
        const val TAG = "SendPointJobService"

        /**
         * The Map<String, String> type for the Moshi adapter, which is built lazily on first
         * parse.
         */
        internal val objectType: ParameterizedType =
            Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)
        private val MAP_JSON_ADAPTER by lazy { OBJECT_MAPPER.adapter<Map<String, String>>(objectType) }
    }
}
