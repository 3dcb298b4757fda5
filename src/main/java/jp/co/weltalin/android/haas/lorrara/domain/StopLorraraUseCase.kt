/*
 * Use case that calls NetworkConnectivity.stopLogPeriodic, the stop call paired by name with the
 * periodic logging that StartLorraraUseCase begins.
 */
package jp.co.weltalin.android.haas.lorrara.domain

import jp.co.lorrara.networkreachability.NetworkConnectivity
import jp.co.weltalin.android.haas.core.domain.UseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StopLorraraUseCase : UseCase<Unit, Unit>() {
    companion object {
        private const val TAG = "StopLorraraUseCase"
    }

    override suspend fun execute(parameter: Unit) {
        // Like both start use cases, this runs on the main dispatcher, so start and stop calls
        // reach NetworkConnectivity on one thread.
        withContext(Dispatchers.Main) {
            NetworkConnectivity.stopLogPeriodic()
        }
    }
}
