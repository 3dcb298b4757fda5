package app.util

import android.content.Context
import android.os.Build
import com.mapbox.promoted.config.AdsEnvironment
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.pme.model.PMEConfig
import pme.event.AndroidAppContext
import pme.event.UserInfo
import pme.event.createUserInfo
import welmenex.PmeTracker

/**
 * Builds what the promotion controller needs from the app and the promotion configuration: the
 * event tracker and the device description sent as user agent.
 */
object AdConfigHelper {

    private const val SDK_ID = "promoted-sdk"

    /** The app and device that the ad requests are sent from. */
    class DeviceInfo(
        private val appId: String,
        private val appVersion: String,
        private val osVersion: String,
        private val model: String
    ) {
        /** For example "com.example.app/1.2 (Android 14; Pixel 8)". */
        fun userAgent(): String = "$appId/$appVersion (Android $osVersion; $model)"
    }

    fun deviceInfo(context: Context): DeviceInfo {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return DeviceInfo(context.packageName, versionName ?: "", Build.VERSION.RELEASE ?: "", Build.MODEL ?: "")
    }

    /**
     * The tracker for the configuration's event environment, token and media id. A current tracker
     * with the same settings is kept, so its session and queued events carry on.
     */
    fun createTracker(context: Context, current: PmeTracker?, config: PromotionRootConfiguration): PmeTracker {
        val pmeConfig = PMEConfig(
            env = environment(config.sdk.eventTrack?.env),
            token = config.sdk.token.orEmpty(),
            cacheRootDir = context.cacheDir.absolutePath,
            mediaID = config.public.mediaID
        )
        if (current != null && current.config == pmeConfig) return current
        val userInfo = UserInfo.createUserInfo(AndroidAppContext(context), SDK_ID, config.sdk.sdkVersion)
        return PmeTracker(pmeConfig, userInfo)
    }

    private fun environment(env: String?): PMEConfig.Environment = when (env) {
        AdsEnvironment.DEVELOP.value -> PMEConfig.Environment.developPME
        AdsEnvironment.STAGING.value -> PMEConfig.Environment.stagingPME
        else -> PMEConfig.Environment.productionPME
    }
}
