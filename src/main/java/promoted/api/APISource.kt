/*
 * Describes one HTTP request; buildURL receives the source itself and returns its URL or null.
 */
package promoted.api

import com.mapbox.promoted.service.api.APIMethod

data class APISource(
  val path: String,
  val method: APIMethod,
  val queries: Map<String, Any>,
  val requestData: ByteArray?,
  val headers: Map<String, String>,
  val buildURL: (APISource) -> String?
)
