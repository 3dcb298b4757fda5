package jp.co.weltalin.android.haas

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.accessBackgroundLocation
import jp.co.weltalin.android.haas.core.util.accessCoarseLocation
import jp.co.weltalin.android.haas.core.util.accessFineLocation
import jp.co.weltalin.android.haas.core.util.isBackgroundLocationGranted
import jp.co.weltalin.android.haas.core.util.isCoarseLocationGranted
import jp.co.weltalin.android.haas.core.util.isFineLocationGranted
import jp.co.weltalin.android.haas.core.util.isYahooApp
import jp.co.weltalin.android.haas.data.SdkPreferences
import jp.co.weltalin.android.haas.domain.HaasSelector
import jp.co.weltalin.android.haas.domain.JobAppSelector
import jp.co.weltalin.android.haas.domain.SensorSelector
import jp.co.weltalin.android.haas.domain.SetScheduleUseCase
import jp.co.weltalin.android.haas.domain.SetScheduleUseCaseParameter
import jp.co.weltalin.android.haas.domain.StoreVisitSelector
import jp.co.weltalin.android.haas.domain.WithoutPermissionJobFacade
import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.model.OptInState
import jp.co.weltalin.android.haas.service.SendPointJobService
import jp.co.weltalin.android.haas.util.ServiceType
import jp.co.weltalin.android.haas.util.StatusType
import jp.co.weltalin.android.haas.util.isLoggedIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

/**
 * Entry point of the SDK in the host app. schedule saves the app's launch options; then the apps
 * that carry the SDK agree (SetScheduleUseCase, over each app's MessengerService) which of them runs
 * which feature, and the chosen apps start their jobs (startInternal) while the others stop theirs
 * (cancelInternal).
 */
class HaasJobScheduler private constructor(private val context: Context) {

    /**
     * What the app lets the SDK do; each flag is 1 (on), 0 (off) or 3 (not given).
     */
    class LaunchOptions {
        var haasEnabled: Int = 3
        var storeVisitEnabled: Int = 3
        var sensorDataRetrieveEnabled: Int = 3
        var storeVisitSendOptions: Map<String, String> = emptyMap()
        var serviceKey: String? = null
    }

    /**
     * Receives the statuses the SDK's services report.
     */
    fun interface StateListener {
        fun onStatusChanged(serviceType: ServiceType, status: StatusType)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val jobScheduler: JobScheduler
        get() = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /**
     * Saves the options and schedules the jobs. After a login (isLogin) the opt-in held for the
     * previous user is dropped, so the next job asks the server again.
     */
    fun schedule(options: LaunchOptions, isLogin: Boolean) {
        SdkLog.debug(TAG, "schedule. isLogin=$isLogin")
        val preferences = SdkPreferences(context)
        if (isLogin) {
            preferences.resetOptIn()
        }
        preferences.saveLaunchOptions(
            options,
            accessFineLocation(context),
            accessCoarseLocation(context),
            accessBackgroundLocation(context)
        )
        val parameter = SetScheduleUseCaseParameter(StoreVisitSelector(), HaasSelector(), SensorSelector())
        // The apps agree over their MessengerService, which only apps signed with the SDK apps' key
        // find and answer; an app signed otherwise takes no part and chooses as the only app with
        // the SDK: it starts the features it is picked for and stops the rest.
        if (!runCatching { isYahooApp(context, context.packageName) }.getOrDefault(false)) {
            val picked = JobAppSelector(parameter.storeVisitSelector, parameter.haasSelector, parameter.sensorSelector)
                .select(listOf(status()))
            cancelInternal()
            picked.firstOrNull()?.let { startInternal(it.options) }
            return
        }
        SetScheduleUseCase(context)(scope, parameter)
    }

    /**
     * What this app reports about itself to the apps that agree on the jobs.
     */
    internal fun status(): AppStatus {
        val preferences = SdkPreferences(context)
        val fine = isFineLocationGranted(context)
        val coarse = isCoarseLocationGranted(context)
        return AppStatus(
            context.packageName,
            SDK_VERSION_CODE,
            runCatching { isLoggedIn(context) }.getOrDefault(false),
            fine || coarse,
            coarse,
            fine,
            isBackgroundLocationGranted(context),
            preferences.isOptInEnabled == OptInState.DISABLED,
            preferences.lastScheduledTime,
            LaunchOptions().apply {
                haasEnabled = preferences.isHaasEnabled
                storeVisitEnabled = preferences.isStoreVisitEnabled
                sensorDataRetrieveEnabled = preferences.isSensorEnabled
                storeVisitSendOptions = preferences.storeVisitSendOption
                serviceKey = preferences.serviceKey
            }
        )
    }

    /**
     * Starts the jobs of the features that this app was chosen for.
     */
    internal fun startInternal(options: LaunchOptions) {
        SdkLog.debug(TAG, "start jobs.")
        SdkPreferences(context).haasJobVersion = SDK_VERSION
        if (options.haasEnabled == 1 || options.sensorDataRetrieveEnabled == 1) {
            LaunchTrigger.HaasLaunchTrigger.getInstance(context).start()
        } else {
            LaunchTrigger.HaasLaunchTrigger.getInstance(context).stop()
        }
        if (options.storeVisitEnabled == 1) {
            LaunchTrigger.SVLaunchTrigger.getInstance(context).start()
            val extras = PersistableBundle().apply {
                putString("option", JSONObject(options.storeVisitSendOptions).toString())
            }
            jobScheduler.schedule(
                JobInfo.Builder(JOB_ID_SEND_POINT, ComponentName(context, SendPointJobService::class.java))
                    .setPeriodic(SEND_POINT_JOB_INTERVAL)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(extras)
                    .build()
            )
        } else {
            LaunchTrigger.SVLaunchTrigger.getInstance(context).stop()
            jobScheduler.cancel(JOB_ID_SEND_POINT)
        }
        WithoutPermissionJobFacade(context).schedule()
    }

    /**
     * Stops every job of the SDK in this app.
     */
    fun cancelInternal() {
        SdkLog.debug(TAG, "cancel jobs.")
        LaunchTrigger.HaasLaunchTrigger.getInstance(context).stop()
        LaunchTrigger.SVLaunchTrigger.getInstance(context).stop()
        jobScheduler.cancel(JOB_ID_SEND_POINT)
        jobScheduler.cancel(JOB_ID_USER_BASIC_INFO)
    }

    companion object {
        private const val TAG = "HaasJobScheduler"

        /** The SDK's version, and its code (each part weighted by 1000) that the apps compare. */
        internal const val SDK_VERSION = "1.10.0"
        internal const val SDK_VERSION_CODE = 1_010_000L

        internal const val JOB_ID_SEND_POINT = 1734930003
        internal const val JOB_ID_USER_BASIC_INFO = 1734930006

        internal val SEND_POINT_JOB_INTERVAL = TimeUnit.HOURS.toMillis(1)
        internal val USER_BASIC_INFO_JOB_INTERVAL = TimeUnit.HOURS.toMillis(24)

        /** Set by the host (or a debug screen) to follow what the SDK does. */
        @JvmStatic
        var stateListener: StateListener? = null

        @SuppressLint("StaticFieldLeak")
        private var instance: HaasJobScheduler? = null

        @JvmStatic
        fun getInstance(context: Context): HaasJobScheduler =
            instance ?: synchronized(this) {
                instance ?: HaasJobScheduler(context.applicationContext).also { instance = it }
            }
    }
}
