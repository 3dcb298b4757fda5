/*
 * Sends the usage beacon in the background through WorkManager. enqueue packs a BrokerWork into
 * input data, requires a connected network and appends the request to one unique chain named after
 * this class. doWork later reads those keys back, hashes both device IDs and posts them through
 * BeaconSender.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.util.UUID

class BrokerWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {

    // Sends the beacon once; any failure is ignored and the work still succeeds.
    override fun doWork(): Result {
        try {
            // Without a "url" input, sender is null and nothing is sent, but both IDs are still
            // read and hashed.
            val sender = workerParams.inputData.getString("url")?.let { url -> BeaconSender(url) }
            val hashedDuid = AdvertisingIdHasher(appContext).getHashedId()
            val hashedAuid = AndroidIdHasher(appContext).getHashedId()

            sender?.sendBeacon(
                duid = hashedDuid,
                auid = hashedAuid,
                appname = workerParams.inputData.getString("appname") ?: "",
                type =  workerParams.inputData.getString("type") ?: "",
                timestamp = workerParams.inputData.getLong("timestamp", 0),
            )?.close()
        } catch (e: Exception) {
        }
        // Because the result is always success, WorkManager never retries a failed send.
        return Result.success()
    }

    companion object {
        /**
         * Returns the request ID, so callers can observe the work's status.
         */
        fun enqueue(context: Context, workParams: BrokerWork): UUID {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = OneTimeWorkRequestBuilder<BrokerWorker>()
                .setInputData(
                    workDataOf(
                        "url" to workParams.url,
                        "appname" to workParams.appname,
                        "type" to workParams.type,
                        "timestamp" to workParams.timestamp,
                    ),
                )
                .setConstraints(constraints)
                .build()
            // With APPEND, each new beacon runs after the requests already in this chain, so sends
            // stay in enqueue order.
            WorkManager.getInstance(context).enqueueUniqueWork(
                BrokerWorker::class.java.name,
                ExistingWorkPolicy.APPEND,
                request
            )
            return request.id
        }
    }
}
