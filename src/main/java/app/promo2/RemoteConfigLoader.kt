/*
 * Loads configuration from the server on a lazily created background thread, picks variant A or B
 * by weight, writes server, tracking and style settings into the configuration, and posts the
 * result to the main thread. When remote config is disabled, or any step fails, the callback still
 * receives the current configuration. Changes are made in place, so the stored config field and
 * the object handed to the callback both reflect them.
 */
package app.promo2

import ads.AdsLogger
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.mapbox.promoted.config.AdServerConfiguration
import com.mapbox.promoted.config.EventTrackConfiguration
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.config.findEnvironment
import com.mapbox.promoted.model.RemoteConfigResponse
import promoted.api.AdsConfigRequests
import promoted.api.ApiRequester
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

class RemoteConfigLoader(
    private var config: PromotionRootConfiguration,
) {
    private val executorLazy = lazy { Executors.newSingleThreadExecutor() }
    private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private val configApiLazy = lazy { AdsConfigRequests() }
    private val apiClientLazy = lazy { ApiRequester() }
    private val executor: ExecutorService by executorLazy
    private val mainHandler by mainHandlerLazy
    private val configApi by configApiLazy
    private fun resolveApiClient() = apiClientLazy.value

    private val gson: Gson = Gson()

    /**
     * fetch remote config on background thread
     */
    fun loadRemoteConfig(callback: ((newConfig: PromotionRootConfiguration) -> Unit)?) {
        executor.execute {
            fetchRemoteConfig(callback)
        }
    }

    /**
     * fetch remote config
     */
    private fun fetchRemoteConfig(callback: ((newConfig: PromotionRootConfiguration) -> Unit)?) {
        try {
            // When remote config is switched off, no request is made, but the callback is still
            // posted so callers always hear back.
            if (!config.backend.applyRemoteConfig) {
                mainHandler.post { callback?.invoke(config) }
                return
            }
            val requestResult = resolveApiClient().request(configApi.configRequest(config.sdk.findEnvironment()))
            if (requestResult.isFailure) {
                // Throwing here sends control to the catch block, which delivers the unchanged
                // config.
                throw Throwable("Ad API failed: $configApi")
            }
            val responseBytes = requestResult.getOrThrow()
            val jsonString = String(responseBytes)
            val remoteConfig = gson.fromJson(jsonString, RemoteConfigResponse::class.java)
            AdsLogger.logInfo("[RemoteConfig] $remoteConfig")
            val newConfig = applyRemoteConfig(config, remoteConfig)
            // applyRemoteConfig returns the same instance it was given, so this keeps the field on
            // the object that has already been modified.
            config = newConfig
            mainHandler.post { callback?.invoke(newConfig) }
        } catch (e: Throwable) {
            AdsLogger.logError(e)
            mainHandler.post { callback?.invoke(config) }
        }
    }

    fun applyRemoteConfig(
        config: PromotionRootConfiguration,
        remoteConfig: RemoteConfigResponse,
    ): PromotionRootConfiguration {
        // Weight acts as the percentage for variant A: randomhit is 0 to 99, so weight 30 picks A
        // for hits 0 to 29, about 30 percent of loads. Weight 0 or less always picks B, and weight
        // 100 or more always picks A.
        val randomhit = Random.nextInt(0, 100)
        val variant = if (randomhit in 0 until remoteConfig.weight) {
            remoteConfig.variantA
        } else {
            remoteConfig.variantB
        }
        val environment = config.sdk.findEnvironment()
        // The ad server and event tracking settings are rebuilt from the environment on every
        // apply, whichever variant was chosen.
        config.sdk.adServer = AdServerConfiguration(environment.value)
        config.sdk.eventTrack = EventTrackConfiguration(environment.value)
        variant.textFontSizeTransition?.let {
            // Only an even-sized list is accepted; an odd-sized one is ignored and the current
            // transition stays.
            if (it.size % 2 == 0) {
                config.backend.styleProperty.textFontSizeTransition = it
            }
        }
        variant.iconScaleTransition?.let {
            if (it.size % 2 == 0) {
                config.backend.styleProperty.iconScaleTransition = it
            }
        }
        variant.textOpacity?.let {
            config.backend.styleProperty.textOpacityZoom = it.toInt()
        }
        // The variant id is recorded even when the variant carries no style values.
        config.backend.variantID = variant.id
        return config
    }
}
