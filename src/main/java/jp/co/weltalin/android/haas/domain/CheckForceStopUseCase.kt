/*
 * Decides whether one SDK feature must be force-stopped for the host app, based on a remote
 * force-stop response fetched through ForceStopRepository. execute first compares the SDK's
 * built-in version with the response's minimum enabled version. It then checks the response's
 * disable entries against this version, the requested feature and the app's package, and reports
 * the outcome through the shared HaasSdkState. versionToDouble turns dotted version strings into
 * numbers so the minimum-version check can compare them.
 */
package jp.co.weltalin.android.haas.domain

import android.content.Context
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.haas.core.domain.UseCase
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.data.repository.ForceStopRepository
import jp.co.weltalin.android.haas.model.FeatureType
import jp.co.weltalin.android.haas.util.ForceStopStatusType
import jp.co.weltalin.android.haas.util.HaasSdkState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.pow

internal class CheckForceStopUseCase(context: Context, private val state: HaasSdkState) :
    UseCase<FeatureType, Boolean>() {

    private val forceStopRepository = ForceStopRepository(context)
    private val currentSdkVersion = "1.10.0"
    private val packageName = context.packageName

    companion object {
        private const val TAG = "CheckForceStopUseCase"
        /**
         * Held in the companion, so all instances share it and only one force-stop check runs at a
         * time in the process.
         */
        private val MUTEX = Mutex()
    }

    override suspend fun execute(parameter: FeatureType): Boolean {
        MUTEX.withLock {
            SdkLog.debug(TAG, "execute.")
            // If the built-in version string does not parse, the feature is treated as
            // force-stopped, and no status change is reported.
            val currentVersion = versionToDouble(currentSdkVersion) ?: return true
            return when (val response = forceStopRepository.getForceStop()) {
                // A null response means the request failed, so the feature is not stopped.
                null -> {
                    state.changeStatus(ForceStopStatusType.ForceStopApiRequestFailed)
                    false
                }

                else -> {
                    // If enableMinVersion does not parse, let yields null and the elvis below
                    // returns false without a status change.
                    versionToDouble(response.enableMinVersion)?.let {
                        if (currentVersion < it) {
                            state.changeStatus(ForceStopStatusType.ForceStopped)
                            true
                        } else {
                            // Matching uses the exact version string rather than its numeric
                            // value, and all three conditions must hold within a single disable
                            // entry.
                            val isForceStopped = response.disable.any { disable ->
                                disable.targetVersion == currentSdkVersion
                                        && disable.disableFeature.contains(parameter.value)
                                        && disable.disableApp.contains(packageName)
                            }
                            if (isForceStopped) {
                                state.changeStatus(ForceStopStatusType.ForceStopped)
                            }
                            isForceStopped
                        }
                    } ?: false
                }
            }
        }
    }

    /**
     * version文字列を数値に変換する
     *
     * @param version 変換する
     * @return 数値変換されたバージョン
     */
    @VisibleForTesting
    internal fun versionToDouble(version: String): Double? {
        val regex = "([0-9]{1,3})(\\.[0-9]{1,3})(\\.[0-9]{1,3})".toRegex()
        if (!regex.matches(version)) {
            SdkLog.debug(TAG, "Invalid version format. version=$version")
            return null
        }
        // Parts are weighted by powers of 1000, which keeps the order correct because the regex
        // caps each part at three digits: "1.10.0" gives 0 + 10*1000 + 1*1000000 = 1010000, above
        // "1.9.0" at 1009000.
        return version.split("\\.".toRegex()).reversed().mapIndexed { index, number ->
            number.toInt() * 1000.0.pow(index)
        }.sum()
    }
}
