/*
 * Builds GET request descriptions for feature and holiday endpoints of the ad server API; nothing
 * is sent here. Each request carries a bearer token and the user agent from the config. Its
 * buildURL joins the base URL, its path and URL-encoded queries.
 */
package promoted.api

import app.promo.defaultQueries
import app.util.addDays
import app.util.formatDate
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.config.apiBaseURL
import com.mapbox.promoted.model.mbp.MBPPublicHolidayCountryCode
import com.mapbox.promoted.service.api.APIMethod
import java.util.Date
import java.util.LinkedHashMap

/**
 * Encapsulates the feature request which fetches data from feature api.
 */
internal class FeatureRequests(private val config: PromotionRootConfiguration) {
  /**
   * With no ad server configured the base is empty, so the URLs become the bare path plus queries.
   */
  private val apiBaseUrl = config.sdk.adServer?.apiBaseURL() ?: ""
  private val token = config.sdk.token.orEmpty()

  /**
   * The trailing slash in the path comes right before the query string, giving a URL ending in
   * media/?key=value.
   */
  fun mediaRequest(featureId: String, categoryId: String?) = APISource(
    path = "/loc/v2/features/$featureId/media/",
    method = APIMethod.GET,
    queries = config.defaultQueries().apply {
      // The category filter is added only for a non-empty id; null or empty leaves the default
      // queries as they are.
      if (!categoryId.isNullOrEmpty()) put("category_id", categoryId)
    },
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )

  fun categoriesRequest(featureId: String) = APISource(
    path = "/loc/v2/features/$featureId/media/categories/",
    method = APIMethod.GET,
    queries = config.defaultQueries(),
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )

  fun newsRequest(featureId: String) = APISource(
    path = "/loc/v2/features/$featureId/news/",
    method = APIMethod.GET,
    queries = config.defaultQueries(),
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )

  fun productsRequest(featureId: String, categoryId: String?) = APISource(
    path = "/loc/v2/features/$featureId/products/",
    method = APIMethod.GET,
    queries = config.defaultQueries().apply {
      // As with media, a null or empty category id adds no filter.
      if (!categoryId.isNullOrEmpty()) put("category_id", categoryId)
    },
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )

  fun productCategoriesRequest(featureId: String) = APISource(
    path = "/loc/v2/features/$featureId/products/categories/",
    method = APIMethod.GET,
    queries = config.defaultQueries(),
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )

  /**
   * The duration is a day count added to targetDate to give the end of the range.
   */
  fun holidaysRequest(
    targetDate: Date,
    countryCode: MBPPublicHolidayCountryCode,
    duration: Int
  ) = APISource(
    path = "/loc/v2/holidays/${countryCode.value}",
    method = APIMethod.GET,
    queries = LinkedHashMap<String, String>().apply {
      // A date that formats to null is sent as an empty value rather than failing.
      put("since", targetDate.formatDate("yyyy-MM-dd").orEmpty())
      put("until", targetDate.addDays(duration).formatDate("yyyy-MM-dd").orEmpty())
    },
    requestData = null,
    headers = mapOf(
      "Authorization" to "Bearer $token",
      "User-Agent" to config.sdk.userAgent
    ),
    buildURL = { source -> source.buildUrl(apiBaseUrl) }
  )
}
