package promoted.api

import app.promo.defaultQueries
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.config.apiBaseURL
import com.mapbox.promoted.service.api.APIMethod

/**
 * Encapsulates the quad feature request which fetches data from quad api.
 *
 * @param config Promotion SDK configuration for quad feature request.
 */
internal class QuadFeatureRequests(private val config: PromotionRootConfiguration) {
  /**
   * Without an ad server the base is empty, so request URLs hold only the path.
   */
  private val apiBaseUrl = config.sdk.adServer?.apiBaseURL() ?: ""
  /**
   * A missing token becomes empty, and the Authorization header is still sent with it.
   */
  private val token = config.sdk.token.orEmpty()

  /**
   * @param quadKey Quad key in which we look for promotions.
   * @param scale Quad key scale.
   */
  fun quadFeatures(quadKey: String, scale: Int) = APISource(
    path = "/loc/v2/features/quad/$quadKey/",
    method = APIMethod.GET,
    queries = config.defaultQueries().apply { put("scale", scale.toString()) },
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )
}
