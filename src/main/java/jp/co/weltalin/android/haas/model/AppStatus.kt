package jp.co.weltalin.android.haas.model

import jp.co.weltalin.android.haas.HaasJobScheduler

/**
 * What an app with the SDK reports about itself through its MessengerService.
 */
data class AppStatus(
    val packageName: String,
    val sdkVersionCode: Long,
    val isLoggedIn: Boolean,
    val isLocationPermissionGranted: Boolean,
    val isCoarseLocationPermissionGranted: Boolean,
    val isFineLocationPermissionGranted: Boolean,
    val isBackgroundLocationPermissionGranted: Boolean,
    val isLocationOptInNotGranted: Boolean,
    val lastScheduledTime: Long,
    val options: HaasJobScheduler.LaunchOptions
)

/**
 * The apps that may run one feature, best first: location at any time with fine accuracy, at any
 * time with coarse accuracy, and only while in use.
 */
data class FeatureAppsPriority(
    val anyTimeFine: List<AppStatus>,
    val anyTimeCoarse: List<AppStatus>,
    val onlyInUse: List<AppStatus>
) {
    val first: AppStatus?
        get() = anyTimeFine.firstOrNull() ?: anyTimeCoarse.firstOrNull() ?: onlyInUse.firstOrNull()
}

/**
 * The SDK's features, as the force-stop list names them.
 */
enum class FeatureType(val value: String) {
    HAAS("haas"),
    SV("sv"),
    SENSOR("sensor")
}

/**
 * The user's location opt-in as the server last answered it; EXPIRED when no answer is held.
 */
enum class OptInState {
    ENABLED,
    DISABLED,
    EXPIRED
}
