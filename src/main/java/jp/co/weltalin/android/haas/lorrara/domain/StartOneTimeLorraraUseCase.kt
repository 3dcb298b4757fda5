/*
 * Use case that asks NetworkConnectivity to log connectivity a single time; it takes no parameter
 * and returns nothing.
 */
package jp.co.weltalin.android.haas.lorrara.domain

import jp.co.lorrara.networkreachability.NetworkConnectivity
import jp.co.weltalin.android.haas.core.domain.UseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartOneTimeLorraraUseCase : UseCase<Unit, Unit>() {
    companion object {
        private const val TAG = "StartOneTimeLorraraUseCase"
    }

    override suspend fun execute(parameter: Unit) {
        // Switches to the main dispatcher for the call and suspends the caller until logOnce
        // returns.
        withContext(Dispatchers.Main) {
            NetworkConnectivity.logOnce()
        }
    }
}
