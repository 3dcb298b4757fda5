package jp.co.weltalin.android.haas.storevisit.common.data.sensor

import android.bluetooth.le.ScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/** Activity transitions of the user, delivered to ActRecognitionIntentService while registered. */
internal interface ActRecognitionModel {
    fun registerReceiver()

    fun unregisterReceiver()
}

/** BLE scan results as a channel, while registered. */
internal interface BleModel {
    suspend fun registerReceiver(): ReceiveChannel<List<ScanResult>>

    fun setScope(scope: CoroutineScope)

    fun unregisterReceiver()
}
