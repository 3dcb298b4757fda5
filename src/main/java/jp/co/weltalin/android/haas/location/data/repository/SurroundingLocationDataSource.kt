/*
 * Collects device locations for up to nine minutes and hands each batch to a callback. getData
 * marks the surrounding status as started and builds a balanced-power location request. It then
 * creates a GpsModelImpl with that request and reads location results from the channel the model
 * returns, until the channel ends or the time limit passes. The receiver is unregistered in the
 * finally block, and the status is set to completed unless an error other than cancellation ends
 * the collection.
 */
package jp.co.weltalin.android.haas.location.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import jp.co.weltalin.android.haas.core.data.sensor.GpsModel
import jp.co.weltalin.android.haas.core.data.sensor.GpsModelImpl
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.location.util.HaasSdkHaasState
import jp.co.weltalin.android.haas.location.util.HaasSurroundingStatusType
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class SurroundingLocationDataSource(
    private val context: Context,
    private val state: HaasSdkHaasState
) {

    companion object {
        private const val TAG = "SurroundingLocationDataSource"
        private val MEASUREMENT_TIME = TimeUnit.MINUTES.toMillis(9)
    }

    /**
     * This is reassigned on each getData call, and clear reads it, so clear only works after
     * getData has set it.
     */
    lateinit var gpsModel: GpsModel

    private fun clear() {
        SdkLog.debug(TAG, "clear")
        gpsModel.unregisterReceiver()
    }

    @SuppressLint("MissingPermission")
    suspend fun getData(callback: suspend (List<Location>) -> Unit) {
        SdkLog.debug(TAG, "get surrounding location data...")

        state.changeStatus(HaasSurroundingStatusType.EventStarted)

        val request = LocationRequest().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            interval = TimeUnit.MINUTES.toMillis(5)
            fastestInterval = TimeUnit.MINUTES.toMillis(3)
            smallestDisplacement = 0f
        }

        gpsModel = GpsModelImpl(context, request)

        val startTime = System.currentTimeMillis()

        try {
            // withTimeout throws TimeoutCancellationException, a subclass of
            // CancellationException. Reaching the limit is therefore swallowed by the catch below,
            // and execution goes on to the elapsed-time log and the completed status.
            withTimeout(MEASUREMENT_TIME) {
                gpsModel.setScope(this)
                // Registration runs on the main dispatcher. A null channel means there is nothing
                // to read, so the block returns early, and the method still clears the receiver
                // and reports completion.
                val channel: ReceiveChannel<LocationResult>? = withContext(Dispatchers.Main) {
                    gpsModel.registerReceiver()
                }

                if (channel == null) {
                    return@withTimeout
                }

                // The loop ends only when the channel is closed or the timeout cancels it. Each
                // result's locations are delivered in the order the results arrive.
                for (locationResult in channel) {
                    val locationList = locationResult.locations
                    callback.invoke(locationList)
                }
            }
        } catch (c: CancellationException) {
            /* NOP */
        } catch (t: Throwable) {
            throw t
        } finally {
            // This runs on timeout, early return and rethrown errors alike, so the receiver is
            // unregistered even when the completed status is never set.
            clear()
        }

        val endTime = System.currentTimeMillis()
        val elapsedTime = endTime - startTime
        SdkLog.debug(TAG, "elapsed time : $elapsedTime")

        state.changeStatus(HaasSurroundingStatusType.EventCompleted)
    }
}
