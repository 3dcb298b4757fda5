package jp.co.weltalin.android.haas.domain

import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.android.haas.model.AppStatus
import jp.co.weltalin.android.haas.model.FeatureAppsPriority

/**
 * Picks, for each feature, the one app among those with the SDK that runs it: the first app the
 * feature's selector ranks highest. Each picked app gets options with only its features enabled
 * (1) and the others off (0).
 */
internal class JobAppSelector(
    private val storeVisitSelector: Selector,
    private val haasSelector: Selector,
    private val sensorSelector: Selector
) {
    interface Selector {
        fun isEnabled(app: AppStatus): Boolean

        fun select(
            all: List<AppStatus>,
            anyTimeFine: List<AppStatus>,
            anyTimeCoarse: List<AppStatus>,
            onlyInUse: List<AppStatus>
        ): FeatureAppsPriority
    }

    private fun pick(selector: Selector, apps: List<AppStatus>): AppStatus? {
        val enabled = apps.filter { selector.isEnabled(it) && !it.isLocationOptInNotGranted }
        val located = enabled.filter { it.isLocationPermissionGranted }
        val anyTime = located.filter { it.isBackgroundLocationPermissionGranted }
        return selector.select(
            apps,
            anyTime.filter { it.isFineLocationPermissionGranted },
            anyTime.filter { !it.isFineLocationPermissionGranted && it.isCoarseLocationPermissionGranted },
            located.filter { !it.isBackgroundLocationPermissionGranted }
        ).first
    }

    fun select(apps: List<AppStatus>): List<AppStatus> {
        val storeVisitApp = pick(storeVisitSelector, apps)
        val haasApp = pick(haasSelector, apps)
        val sensorApp = pick(sensorSelector, apps)
        return listOfNotNull(storeVisitApp, haasApp, sensorApp).distinctBy { it.packageName }.map { app ->
            val options = HaasJobScheduler.LaunchOptions().apply {
                storeVisitEnabled = if (app.packageName == storeVisitApp?.packageName) 1 else 0
                haasEnabled = if (app.packageName == haasApp?.packageName) 1 else 0
                sensorDataRetrieveEnabled = if (app.packageName == sensorApp?.packageName) 1 else 0
                storeVisitSendOptions = app.options.storeVisitSendOptions
                serviceKey = app.options.serviceKey
            }
            app.copy(options = options)
        }
    }
}

/**
 * Sensor data is collected only by apps with sensorDataRetrieveEnabled == 1.
 */
internal open class SensorSelector : JobAppSelector.Selector {
    override fun isEnabled(app: AppStatus) = app.options.sensorDataRetrieveEnabled == 1

    override fun select(
        all: List<AppStatus>,
        anyTimeFine: List<AppStatus>,
        anyTimeCoarse: List<AppStatus>,
        onlyInUse: List<AppStatus>
    ) = FeatureAppsPriority(anyTimeFine, anyTimeCoarse, onlyInUse)
}
