/*
 * Scans for Bluetooth LE devices and hands the results to a coroutine consumer through a channel.
 * registerReceiver opens a conflated channel and starts a batched scan with this object as the
 * callback. Scan callbacks filter each batch by signal strength, keep the strongest entries and
 * send them from the scope given by setScope. Without a scope, results are dropped.
 * unregisterReceiver stops the scan and closes the channel, after which late sends are caught and
 * logged.
 */
package jp.co.weltalin.android.haas.storevisit.common.data.sensor

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context

import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.hasO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
internal class BleModelImpl(
    var context: Context
) : ScanCallback(), BleModel {
    companion object {
        private const val TAG = "BleModelImpl"
        /**
         * A report delay of 7000 ms makes the scanner hold results and deliver them in batches at
         * roughly this interval.
         */
        private val BLE_REQUEST_INTERVAL = TimeUnit.SECONDS.toMillis(7)
        // 取得するScanResultの個数
        private const val CUT_OFF_COUNT = 30
        // 弱いScanResultをカットするための閾値
        private const val CUT_OFF_RSSI = -100
    }

    /**
     * Replaced on each registerReceiver call; while it is null, sends are skipped.
     */
    private var channel: Channel<List<ScanResult>>? = null
    private var scope: CoroutineScope? = null
    private val adapter: BluetoothAdapter? by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * Keeps the CUT_OFF_COUNT strongest results: the list is sorted by RSSI from high to low and
     * the first 30 are taken, so a list of fewer than 30 is returned whole.
     */
    private fun filterCount(results: List<ScanResult>): List<ScanResult> {
        val sortResults = results.sortedByDescending { it.rssi }
        return sortResults.take(CUT_OFF_COUNT)
    }

    private fun filterRssi(results: List<ScanResult>): List<ScanResult> {
        // RSSIの値が低いデータはカットする
        val result = mutableListOf<ScanResult>()
        for (it in results.iterator()) {
            if (it.rssi >= CUT_OFF_RSSI) result.add(it)
        }
        return result
    }

    private fun getScanSettings(): ScanSettings {
        return ScanSettings.Builder().apply {
            setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            setReportDelay(BLE_REQUEST_INTERVAL)
            if (hasO()) {
                setLegacy(false)
            }
        }.build()
    }

    /**
     * Example: 40 results with 5 below -100 leaves 35, of which the 30 strongest are sent. A null
     * or fully filtered batch sends nothing, so the consumer never receives an empty list.
     */
    override fun onBatchScanResults(results: List<ScanResult>?) {
        super.onBatchScanResults(results)
        SdkLog.debug(TAG, "onBatchScanResults. results=${results?.size}")
        val list = if (null != results) filterRssi(results).run {
            filterCount(this)
        } else return
        if (list.isEmpty()) return
        // Each send runs in its own coroutine because this callback cannot suspend; on the
        // conflated channel, a newer list overwrites an unread older one.
        scope?.launch {
            try {
                channel?.let {
                    it.send(list)
                }
            } catch (throwable: Throwable) {
                // ClosedSendChannelException arises after unregisterReceiver has closed the
                // channel, and CancellationException arises when the scope is cancelled.
                when (throwable) {
                    is ClosedSendChannelException -> SdkLog.debug(TAG, "closed send channel.")
                    is CancellationException -> SdkLog.debug(TAG, "cancellation.")
                    else -> SdkLog.warn(TAG, "sensor error.", throwable)
                }
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        SdkLog.debug(TAG, "onScanFailed. errorCode=$errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        SdkLog.debug(TAG, "onScanResult. result=$result")
        SdkLog.debug(TAG, "FilteringSupported: ${adapter?.isOffloadedFilteringSupported}")
        SdkLog.debug(TAG, "ScanBatchingSupported: ${adapter?.isOffloadedScanBatchingSupported}")
        // Results delivered one at a time go through the same filtering as a batch of one.
        result?.let { onBatchScanResults(listOf(it)) }
    }

    override suspend fun registerReceiver(): ReceiveChannel<List<ScanResult>> {
        // CONFLATED keeps only the latest list, so a slow consumer sees the newest scan rather
        // than a backlog.
        val ch = Channel<List<ScanResult>>(Channel.CONFLATED)
        channel = ch
        try {
            // With Bluetooth off no scan starts, but the open channel is still returned and
            // receives nothing.
            if (adapter?.isEnabled == true) {
                SdkLog.debug(TAG, "startScan")
                // An empty filter matches every device.
                val filter = ScanFilter.Builder().build()
                adapter?.bluetoothLeScanner?.startScan(listOf(filter), getScanSettings(), this)
            }
        } catch (e: Exception) {
            SdkLog.debug(TAG, "failed startScan()")
        }
        return ch
    }

    override fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /**
     * The scan is stopped before the channel is closed, which limits sends that arrive at a closed
     * channel.
     */
    override fun unregisterReceiver() {
        SdkLog.debug(TAG, "unregisterReceiver")
        try {
            adapter?.bluetoothLeScanner?.stopScan(this)
        } catch (e: RuntimeException) {
            SdkLog.debug(TAG, "done stop.")
        }
        channel?.close()
    }
}
