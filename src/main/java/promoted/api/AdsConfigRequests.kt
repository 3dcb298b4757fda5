/*
 * Builds the request that fetches the promotions config file. Its URL comes from the
 * promoted.server system property when that is set, and otherwise from the environment.
 */
package promoted.api

import com.mapbox.promoted.config.AdsEnvironment
import com.mapbox.promoted.service.api.APIMethod

internal class AdsConfigRequests {

  fun configRequest(env: AdsEnvironment) = APISource(
    path = "",
    method = APIMethod.GET,
    queries = emptyMap(),
    requestData = null,
    headers = emptyMap(),
    buildURL = {
      // The setting "promoted.server" serves the config file from a server of the caller's choice.
      System.getProperty("promoted.server")?.let { return@APISource "$it/promotions-config-android.json" }
      when (env) {
        AdsEnvironment.PRODUCTION -> "https://config.example/promotions-config-android.json"
        // Staging and develop share one file; any other environment makes buildURL return null.
        AdsEnvironment.STAGING, AdsEnvironment.DEVELOP -> "https://config.example/promotions-config-android-stg.json"
        else -> null
      }
    }
  )
}
