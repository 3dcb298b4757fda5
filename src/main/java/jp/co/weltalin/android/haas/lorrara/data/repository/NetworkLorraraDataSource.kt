/*
 * Sends a key-value payload through HSmartSensor under one fixed event name and records the
 * outcome in the shared HaasSdkLorraraState. The sensor instance defaults to
 * HSmartSensor.getInstance() but can be passed in through the constructor.
 */
package jp.co.weltalin.android.haas.lorrara.data.repository

import jp.co.weltalin.android.haas.lorrara.util.LorraraSendStatusType
import jp.co.weltalin.android.haas.lorrara.util.HaasSdkLorraraState
import jp.co.weltalin.android.hssens.HSmartSensor

/**
 * agoopのデータをHSmartSensorを用いて送信する
 */
internal class NetworkLorraraDataSource(
    private val state: HaasSdkLorraraState,
    private val hSmartSensor: HSmartSensor = HSmartSensor.getInstance()
) {

    companion object {
        private val TAG = NetworkLorraraDataSource::class.java.simpleName
        private const val EVENTNAME_REALTIME = "sensorlocation_realtime_enc"
    }

    internal fun sendData(
        hashMap: HashMap<String, String>
    ): Boolean {
        // The send result is returned unchanged. On success the sigtype entry picks the status:
        // "intensity" sets FinishedNetwork, "speed" sets FinishedThroughput, and a missing or
        // other value sets FinishedUnknown. Any failure sets FailedUltLog, whatever the sigtype.
        return hSmartSensor.send(EVENTNAME_REALTIME, hashMap).also { isSuccess ->
            if (isSuccess) {
                // 送信成功
                when (hashMap["sigtype"]) {
                    "intensity" -> state.changeStatus(LorraraSendStatusType.FinishedNetwork)
                    "speed" -> state.changeStatus(LorraraSendStatusType.FinishedThroughput)
                    else -> state.changeStatus(LorraraSendStatusType.FinishedUnknown)
                }
            } else {
                // 送信失敗
                state.changeStatus(LorraraSendStatusType.FailedUltLog)
            }
        }
    }
}
