package jp.co.weltalin.android.haas.location.data.repository

import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.location.data.database.HaasGpsTable
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState
import jp.co.weltalin.android.haas.location.util.HaasSendStatusType
import jp.co.weltalin.android.hssens.HSmartSensor
import java.util.Date
import java.util.HashMap

internal class NetworkLocationDataSource(private val state: HaasSdkHaasState) {
    private val hSmartSensor = HSmartSensor.getInstance()

    fun addData(data: List<HaasGpsTable>) {
        val isStarted = hSmartSensor.isStarted
        val canConnect = hSmartSensor.appSpaceId.isNotEmpty()
        val isLogin = hSmartSensor.isLoggedIn

        // Every failing precondition is reported, not just the first. Nothing is sent and the data
        // is left as is.
        if (!isStarted || !canConnect || !isLogin) {
            if (!isStarted) {
                state.changeStatus(HaasSendStatusType.SSensNotStart)
            }
            if (!canConnect) {
                state.changeStatus(HaasSendStatusType.InvalidSpaceId)
            }
            if (!isLogin) {
                state.changeStatus(HaasSendStatusType.NotLoggedIn)
            }

            return
        }

        // Checked after the connection checks, so DataEmpty is reported only when sending was
        // otherwise possible.
        if (data.isEmpty()) {
            state.changeStatus(HaasSendStatusType.DataEmpty)
            return
        }

        // Grouping by key version
        val sorted = data.sortedByDescending { it.time }
        val keyVersionGroupedList = sorted.groupBy { it.keyVersion }.values.toList()

        keyVersionGroupedList.forEach { entries ->
            val keyVersion = entries.firstOrNull()?.keyVersion ?: ""
            SdkLog.debug(TAG, "key version = $keyVersion")

            // Batches of at most 15; 32 entries go out as 15, 15 and 2. Keys restart at __all1 in
            // every batch.
            entries.chunked(15).forEach { list ->
                val params = list.foldIndexed(HashMap<String, String>()) { index, result, item ->
                    val number = index + 1
                    result["__all$number"] = item.data
                    result
                }.let { allParams ->
                    // merge common parameters
                    HashMap<String, String>().apply {
                        putAll(allParams)
                        put("__lsdkv", "4.0.0")
                        put("__lkeyv", keyVersion)
                    }
                }

                val isSuccess = hSmartSensor.send("sensorlocation_realtime_enc", params)
                // Only batches that succeed record send times. A failed batch is not retried here.
                if (isSuccess) {
                    list.forEach {
                        state.sendLocation(Date(it.time))
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "NetworkLocationDataSource"
    }
}
