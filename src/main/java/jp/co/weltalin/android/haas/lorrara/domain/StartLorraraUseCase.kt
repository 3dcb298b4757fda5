/*
 * Use case that starts periodic network connectivity logging through NetworkConnectivity, using
 * the minute interval fixed when the use case is built.
 */
package jp.co.weltalin.android.haas.lorrara.domain

import jp.co.lorrara.networkreachability.NetworkConnectivity
import jp.co.weltalin.android.haas.core.domain.UseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartLorraraUseCase(private val intervalMinute: Int) : UseCase<Unit, Unit>() {
    companion object {
        private const val TAG = "StartLorraraUseCase"
    }

    override suspend fun execute(parameter: Unit) {
        // The call runs on the main dispatcher, and execute suspends until it returns;
        // intervalMinute is passed on unchecked.
        withContext(Dispatchers.Main) {
            NetworkConnectivity.logPeriodic(intervalMinute)
        }
    }
}
