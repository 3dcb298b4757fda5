/*
 * Fetches ad features for a map quad key on one background thread: the tracker first supplies a
 * session id, which is written into the shared configuration, and then the request is built, sent,
 * parsed with Gson and handed to the callback. The callback gets both the raw JSON text and the
 * parsed collection. On any error it gets an empty string and the throwable instead. restart drops
 * pending work and installs a fresh executor so that later fetches still run.
 */
package app.promo2

import ads.AdsLogger
import app.util.logThrowable
import app.view.DisplayInfo
import com.google.gson.Gson
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.model.AdFeatureCollection
import com.mapbox.promoted.pme.model.PMESDKLogType
import welmenex.PmeTracker
import promoted.api.ApiRequester
import promoted.api.QuadFeatureRequests
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AdManager(
    private val config: PromotionRootConfiguration,
    private val pmeClient: PmeTracker?,
) {
    private val gson: Gson = Gson()
    private val sdkClientLazy = lazy { QuadFeatureRequests(config) }
    private val apiClientLazy = lazy { ApiRequester() }
    /**
     * This is a var because restart swaps in a new executor, and later calls use whichever
     * executor is current when they run.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private fun resolveSdkClient() = sdkClientLazy.value
    private fun resolveApiClient() = apiClientLazy.value

    fun restart() {
        // shutdownNow interrupts the running fetch and discards queued ones, so their callbacks
        // may never fire.
        executor.shutdownNow()
        resolveApiClient().clearRequestedUrls()
        executor = Executors.newSingleThreadExecutor()
    }

    fun fetchAdsForQuadKey(
        quadKey: String,
        callback: ((jsonString: String, AdFeatureCollection?, Throwable?) -> Unit)?
    ) {
        // Returning here avoids calling execute on an executor that would reject the task.
        if(executor.isShutdown) return
        // If there is no tracker, this block never runs, so neither a fetch nor a callback
        // happens.
        pmeClient?.requestSessionId {
            config.sdk.sessionId = it
            executor.execute { fetchAds(quadKey, callback) }
        }
    }

    private fun fetchAds(
        quadKey: String,
        callback: ((jsonString: String, AdFeatureCollection?, Throwable?) -> Unit)?
    ) {
        var delivered = false
        try {
            AdsLogger.logInfo("mbox: start fetchAdsFromQuadKey: $quadKey")
            val quadFeaturesRequest = resolveSdkClient().quadFeatures(quadKey, DisplayInfo.densityBucket)
            val requestResult = resolveApiClient().request(quadFeaturesRequest)
            // The message of this throwable names the request rather than carrying the requester's
            // own failure.
            if (requestResult.isFailure) {
                throw Throwable("Ad API failed: $quadFeaturesRequest")
            }
            val responseBytes = requestResult.getOrThrow()
            val jsonString = String(responseBytes)
            AdsLogger.logInfo("mbox: AdS server Response: $jsonString")
            val adServerResponse = gson.fromJson(jsonString, AdFeatureCollection::class.java)
            // The callback runs on the executor thread. If it throws, the catch below logs that
            // error without calling it a second time.
            delivered = true
            callback?.invoke(jsonString, adServerResponse, null)
        } catch (e: Throwable) {
            AdsLogger.logError(e)
            e.logThrowable(pmeClient, type = PMESDKLogType.errorInternal)
            if (!delivered) callback?.invoke("", null, e)
        }
    }
}
